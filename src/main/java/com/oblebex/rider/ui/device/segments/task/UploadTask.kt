package com.oblebex.rider.ui.device.segments.task

import com.clj.fastble.data.BleDevice
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.repo.DeviceRepo
import com.oblebex.rider.ui.device.segments.DeviceSegmentItem
import com.oblebex.rider.usecase.FetchDeviceFileUseCase
import com.oblebex.rider.utils.ITaskManager
import java.io.File
import kotlinx.coroutines.CancellationException

/**
 * Puts a route or stage the server lacks on the server: its file (<id><suffix>) read off the unit
 * and uploaded; the read counts for the first half of the progress, the upload for the second.
 */
class UploadTask(
    override val device: BleDevice,
    override val item: DeviceSegmentItem,
) : SegmentTask() {

    private val fetchDeviceFile = FetchDeviceFileUseCase()

    override suspend fun execute(updater: ITaskManager.TaskUpdater): Result<Unit> {
        return try {
            val path = fetchDeviceFile(device, item.fileDir, "${item.id}${item.fileSuffix}")
            updater.updateProgress(50)
            RepositoryFactory.getRepository(DeviceRepo::class.java).uploadSegment(File(path)) {
                updater.updateProgress(50 + it / 2)
            }
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override val id: String
        get() = "UploadTask#${item.id}"
}
