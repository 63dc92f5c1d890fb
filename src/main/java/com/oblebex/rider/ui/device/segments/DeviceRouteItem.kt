/*
 * Route variant of the device segment item, with a fixed file suffix and directory that the
 * interface uses to build its local path.
 */
package com.oblebex.rider.ui.device.segments

data class DeviceRouteItem(
    override val id: Long,
    override val name: String,
    override val syncState: SyncState,
    override val remoteState: RemoteState,
    override val sourceType: SourceType,
    override val distance: String,
    override val climb: String
) : DeviceSegmentItem {
    override val fileSuffix: String = ".crbr"
    override val fileDir: String
        get() = "/route"
}
