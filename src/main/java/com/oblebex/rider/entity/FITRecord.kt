package com.oblebex.rider.entity

/**
 * A ride (FIT) file listed by the device: its name, its size in KB as shown, and its size in
 * bytes, with its sync state and the server's record once it is uploaded.
 */
data class FITRecord(
    val name: String,
    val size: String,
    val byteSize: Int
) {
    var state: SyncState? = null
    var manualSync = false
    var badFit = false
    var uploadProgress = 0
    var appActivity: Record? = null
    var fitFilePath: String? = null
}
