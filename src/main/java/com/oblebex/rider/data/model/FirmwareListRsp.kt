/*
 * One page of firmware records, with the page number, page count, page size and total.
 */
package com.oblebex.rider.data.model

import androidx.annotation.Keep

@Keep
data class FirmwareListRsp(
    val current: Long,
    val pages: Long,
    val size: Long,
    val total: Long,
    val records: List<FirmwareRecord>
)
