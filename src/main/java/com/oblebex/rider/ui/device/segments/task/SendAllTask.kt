package com.oblebex.rider.ui.device.segments.task

import com.clj.fastble.data.BleDevice
import com.oblebex.rider.ui.device.segments.DeviceSegmentItem
import com.oblebex.rider.ui.device.segments.RemoteState
import com.oblebex.rider.utils.ITaskManager
import java.io.File
import kotlinx.coroutines.CancellationException

/**
 * Replaces the route or stage on the unit with the server's newer file: the url of its
 * RemoteUpdated or RemotePRChanged state (the first one inside a MultiChanged), downloaded and
 * sent under the item's file name (<id><suffix>).
 */
class SendAllTask(
    override val device: BleDevice,
    override val item: DeviceSegmentItem,
) : SegmentTask() {

    override suspend fun execute(updater: ITaskManager.TaskUpdater): Result<Unit> {
        val url = urlOf(item.remoteState)
            ?: return Result.failure(IllegalStateException("no file to send for ${item.remoteState}"))
        val file = try {
            download(url, File(item.filePath, "${item.id}${item.fileSuffix}"))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return Result.failure(e)
        }
        return sendWithUpdater(file, updater)
    }

    private fun urlOf(state: RemoteState): String? = when (state) {
        is RemoteState.RemoteUpdated -> state.url
        is RemoteState.RemotePRChanged -> state.url
        is RemoteState.MultiChanged -> state.states.firstNotNullOfOrNull(::urlOf)
        else -> null
    }

    override val id: String
        get() = "SendAllTask#${item.id}"
}
