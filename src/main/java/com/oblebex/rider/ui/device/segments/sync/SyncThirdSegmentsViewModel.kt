package com.oblebex.rider.ui.device.segments.sync

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.base.ContextProvider
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.data.default
import com.oblebex.rider.domain.FileTransferScheduler
import com.oblebex.rider.domain.awaitSuccess
import com.oblebex.rider.entity.RoadBook
import com.oblebex.rider.model.SegmentType
import com.oblebex.rider.repo.DeviceRepo
import com.oblebex.rider.ui.device.segments.SourceType
import com.oblebex.rider.ui.device.segments.task.SegmentTask
import io.reactivex.functions.Function
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Brings the rider's routes or stages ([segmentType]) of a third-party app ([sourceType]) to the
 * bike computer: each one's file is downloaded from the server and sent to the unit.
 */
class SyncThirdSegmentsViewModel(
    val segmentType: SegmentType,
    val sourceType: SourceType,
) : ViewModel() {

    private val deviceRepo = RepositoryFactory.getRepository(DeviceRepo::class.java)

    /** The third-party app's routes or stages the server holds for the rider (first page). */
    suspend fun fetchSegments(): List<RoadBook> {
        val appId = if (sourceType == SourceType.XINGZHE) 2 else 1
        return when (segmentType) {
            SegmentType.ROUTE -> deviceRepo.fetchThirdRoutes(1, PAGE_SIZE, appId).records
            SegmentType.STAGE -> suspendCancellableCoroutine { continuation ->
                deviceRepo.ownSegmentsThird(null, 1, PAGE_SIZE, appId, Function {
                    if (continuation.isActive) continuation.resume(it.data?.records.orEmpty())
                }, Function {
                    if (continuation.isActive) continuation.resumeWithException(it)
                })
            }
        }
    }

    /** Downloads the file at [url] and sends it to [device] under the url's file name. */
    suspend fun downloadAndSend(device: BleDevice, url: String): Result<Unit> = try {
        val folder = if (segmentType == SegmentType.ROUTE) "route" else "stage"
        val file = File(ContextProvider.getApplicationContext().filesDir, "$folder/${url.substringAfterLast('/')}")
        SegmentTask.download(url, file)
        FileTransferScheduler.default().submit(FileTransferScheduler.SendTask(device, file.absolutePath)).awaitSuccess()
        Result.success(Unit)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }

    companion object {
        private const val PAGE_SIZE = 100

        class ViewModelFactory(
            private val segmentType: SegmentType,
            private val sourceType: SourceType,
        ) : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                SyncThirdSegmentsViewModel(segmentType, sourceType) as T
        }
    }
}
