/*
 * Every default() call returns the same singleton scheduler, so all callers share one task slot.
 */
package com.oblebex.rider.data

import com.oblebex.rider.domain.FileTransferScheduler

fun FileTransferScheduler.Companion.default(): FileTransferScheduler {
    return FileTransferSchedulerImpl
}
