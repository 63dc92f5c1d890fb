/*
 * Describes a stage or route entry held on the device, with its sync and remote states, and
 * derives display values from them. shallowCopy branches on the concrete class and returns a copy
 * of that same type. filePath, progress and stateIcon are recomputed on every read from the
 * current properties.
 */
package com.oblebex.rider.ui.device.segments

import com.oblebex.rider.base.ContextProvider
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.Icon

/**
 * 设备阶段段或路书段数据
 */
sealed interface DeviceSegmentItem {

    val id: Long
    val name: String
    val syncState: SyncState
    val remoteState: RemoteState
    val sourceType: SourceType
    val fileSuffix: String
    val fileDir: String

    val distance: String
    val climb: String

    /**
     * Default arguments keep any field that is not passed; id and sourceType are never changed.
     */
    fun shallowCopy(syncState: SyncState = this.syncState,
                    remoteState: RemoteState = this.remoteState,
                    name: String = this.name,
                    distance: String = this.distance,
                    climb: String = this.climb): DeviceSegmentItem = when(this) {
        is DeviceRouteItem -> this.copy(syncState = syncState, remoteState = remoteState, name = name, distance = distance, climb = climb)
        is DeviceStageItem -> this.copy(syncState = syncState, remoteState = remoteState, name = name, distance = distance, climb = climb)
    }

    /**
     * Joins the app files directory with fileDir, so a route resolves to the files directory
     * followed by /route.
     */
    val filePath: String
        get() = (ContextProvider.applicationContext.filesDir.absolutePath) + fileDir

    val progress : Int?
        get() =  (syncState as? SyncState.Progressing)?.progress

    /**
     * For Finished, remote states are checked in the order Synced, send, upload, and any other
     * remote state gets no icon.
     */
    val stateIcon: Icon?
        get() = when(syncState) {
            is SyncState.Finished -> if (remoteState is RemoteState.Synced) {
                Icon.DrawableIcon(R.drawable.ic_list_next)
            } else if (remoteState.isSendState()) {
                Icon.DrawableIcon(R.drawable.ic_list_update_to_device)
            } else if (remoteState.isUploadState()) {
                Icon.DrawableIcon(R.drawable.ic_list_record_upload)
            } else null
            is SyncState.Failed -> Icon.DrawableIcon(R.drawable.ic_list_record_upload_fail)
            is SyncState.Waiting -> Icon.DrawableIcon(R.drawable.ic_list_await_upload)
            is SyncState.Sending -> Icon.LottieIcon("uploading.json", 180F)
            is SyncState.Uploading -> Icon.LottieIcon("uploading.json")
        }
}
