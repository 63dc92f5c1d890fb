/*
 * Describes one stage entry shown for a connected device, with its sync and remote state and
 * display text for distance and climb.
 */
package com.oblebex.rider.ui.device.segments

data class DeviceStageItem(
    override val id: Long,
    override val name: String,
    override val syncState: SyncState,
    override val remoteState: RemoteState,
    override val sourceType: SourceType,
    override val distance: String,
    override val climb: String,
) : DeviceSegmentItem {
    /**
     * Every stage uses the .crbs suffix and the /stage directory.
     */
    override val fileSuffix: String = ".crbs"
    override val fileDir: String
        get() = "/stage"
}
