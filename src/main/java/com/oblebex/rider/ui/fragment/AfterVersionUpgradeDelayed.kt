/*
 * Waits 500 milliseconds, then continues with afterVersionUpgrade for the given version.
 */
package com.oblebex.rider.ui.fragment

import kotlinx.coroutines.delay

private suspend fun DeviceDetailFragment.afterVersionUpgradeDelayed(hardwareVersion: String) {
    delay(500)
    afterVersionUpgrade(hardwareVersion)
}
