/*
 * Loads a road-book note (a route by note id or a stage by stage id) through DeviceRepo and
 * publishes it in noteInfo, then builds the elevation and slope chart in chartData in a separate
 * coroutine. The builder methods read both values and turn them into data for the slope list,
 * slope editing and slope detail screens. When either value is missing they show a generic toast,
 * log the reason and return null, so they only give results once a load has produced chart data.
 * Collect, uncollect and delete calls report their outcome by setting the matching id LiveData to
 * the id on success or to null on failure.
 */
package com.oblebex.rider.model

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.oblebex.rider.base.ContextProvider
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.base.livedata.UnPeekLiveData
import com.oblebex.rider.entity.Elevation
import com.oblebex.rider.entity.NoteInfo
import com.oblebex.rider.entity.SlopChartData
import com.oblebex.rider.entity.SlopData
import com.oblebex.rider.entity.SlopEditData
import com.oblebex.rider.entity.SlopFullData
import com.oblebex.rider.entity.SlopListData
import com.oblebex.rider.entity.SlopSlice
import com.oblebex.rider.entity.resp.RemoteSlopSliceData
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.resumeWhenActive
import com.oblebex.rider.extensions.resumeWithExceptionWhenActive
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.repo.DeviceRepo
import com.oblebex.rider.repo.network.BaseResponse
import com.oblebex.rider.repo.network.CustomException
import com.oblebex.rider.usecase.ParseNoteGpxUseCase
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ToastUtil
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class RoadBookDetailViewModel : ViewModel() {
    companion object {
        private const val TAG = "RoadBookDetailViewModel"

        /**
         * 允许编辑的最大长度
         */
        const val MAX_EDITABLE_DISTANCE = 500_000.0F
    }

    /**
     * The same repository serves every network call in this class and is also handed to
     * parseGpxUrl.
     */
    private val deviceRepo = RepositoryFactory.getRepository(DeviceRepo::class.java)
    /**
     * Used by loadChartData only as a fallback, to turn the note's GPX file into elevations when
     * the note carries none.
     */
    internal val parseGpxUrl = ParseNoteGpxUseCase(deviceRepo)

    /**
     * The current note. Fetch methods set it to the parsed note on success and to null on any
     * failure, readOnly posts it, and updateData replaces it. Null values are allowed so that
     * observers also receive failures.
     */
    var noteInfo = UnPeekLiveData
        .Builder<NoteInfo?>()
        .setAllowNullValue(true)
        .create()

    /**
     * Receives the deleted id on success and null on failure from both noteDelete and
     * segmentDelete, so a value here does not tell a note from a stage.
     */
    var deleteId = UnPeekLiveData
        .Builder<Long?>()
        .setAllowNullValue(true)
        .create()

    /**
     * Set to the note id when collecting succeeds and to null when it fails.
     */
    var collectId = UnPeekLiveData
        .Builder<Long?>()
        .setAllowNullValue(true)
        .create()

    /**
     * Set to the note id when cancelling a collect succeeds and to null when it fails.
     */
    var unCollectId = UnPeekLiveData
        .Builder<Long?>()
        .setAllowNullValue(true)
        .create()

    /**
     * 海拔和坡度数据
     */
    var chartData = UnPeekLiveData
        .Builder<SlopChartData?>()
        .setAllowNullValue(true)
        .create()

    /**
     * 构造坡度分段编辑数据
     */
    fun buildEditListData(index: Int): SlopEditData? {
        // Needs both noteInfo and chartData. The index is checked against the elevation list, not
        // the slope list: with 100 elevations, index 99 is accepted, while 100 or -1 gives null
        // with a toast.
        return noteInfo.value.let {
            if (it == null) {
                buildEditListDataNullWithInfo("null noteInfo")
            } else {
                chartData.value.let { chart ->
                    if (chart == null) {
                        buildEditListDataNullWithInfo("null elevations")
                    } else {
                        if (index >= 0 && index < chart.elevations.size) {
                            SlopEditData(index, it, chart.elevations)
                        } else {
                            buildEditListDataNullWithInfo("unexpected index $index size:${chart.elevations.size}")
                        }
                    }
                }
            }
        }
    }

    /**
     * 构造坡度分段详情数据
     */
    suspend fun buildSlopFullData(activity: RxAppCompatActivity, index: Int): SlopFullData? {
        // Checks in this order: chart present, slope list not empty, note present, then chart
        // present again. Only after all four does it fetch the slices of the chosen slope over the
        // network.
        chartData.value.let { slopChart ->
            if (slopChart == null) {
                return buildSlopFullDataNullWithInfo("null noteInfo")
            }
            slopChart.slopData.let { check1 ->
                if (check1.isNullOrEmpty()) {
                    return buildSlopFullDataNullWithInfo("null noteInfo")
                }
                return noteInfo.value.let { it ->
                    if (it == null) {
                        return buildSlopFullDataNullWithInfo("null noteInfo")
                    }
                    return chartData.value.let { chart ->
                        if (chart == null) {
                            buildSlopFullDataNullWithInfo("null elevations")
                        } else {
                            //从坡度列表中获取坡度的分段列表id，网络请求获取对应的分段列表

                            // 请求坡度详情数据
                            val slopId = check1[index].id
                            // A null from fetchSlopSlice leaves the inner let with null, so the
                            // whole method returns null. fetchSlopSlice has already shown its own
                            // toast, so none is added here.
                            val slopSlice = fetchSlopSlice(activity, slopId) ?: return@let null
                            // Any mismatch throws IllegalStateException. It is not caught in this
                            // method, so callers must handle it, and also the CustomException that
                            // fetchSlopSlice rethrows.
                            checkSliceValid(chart.elevations, check1[index], slopSlice)
                            SlopFullData(index, slopSlice, it, chart.elevations).apply {
                                LogHelper.logd(TAG, "buildSlopFullData $index success")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据正确性检查坡度分段是否改变
     */
    private fun checkSliceValid(
        elevations: List<Elevation>,
        originSlop: SlopData,
        slopSlices: List<SlopSlice>,
    ) {
        // error() throws IllegalStateException carrying the given message. A server reply with no
        // slices therefore fails instead of returning an empty result.
        if (slopSlices.isEmpty()) {
            error("empty Slice")
        }
        // Only the index spans are compared, not their positions. A slope from 10 to 50 has span
        // 40: slices running 10..50 or 12..52 both pass, while slices ending at 48 fail with
        // "count changed".
        if (slopSlices.last().endIndex - slopSlices.first().startIndex !=
            originSlop.endIndex - originSlop.startIndex
        ) {
            error("count changed")
        }
        // The distances must match exactly, with no tolerance. The first slice's start distance is
        // compared with the elevation at the slope's start index.
        if (slopSlices.first().slopeStartDistance.compareTo(elevations[originSlop.startIndex].dis) != 0) {
            error("start changed")
        }
        // The slope's end index is used directly into elevations, so it must lie inside the
        // current elevation list.
        if (slopSlices.last().slopeEndDistance.compareTo(elevations[originSlop.endIndex].dis) != 0) {
            error("end changed")
        }
    }

    /**
     * 该路线，分段列表所有信息
     */
    fun buildSlopListData(): SlopListData? {
        // Both the note and the chart data are required. The list is built from the note together
        // with the chart's elevations.
        noteInfo.value.let {
            if (it == null) {
                return buildSlopListDataNullWithInfo("null noteInfo")
            }
            return chartData.value.let { chart ->
                if (chart == null) {
                    buildSlopListDataNullWithInfo("null elevations")
                } else {
                    return SlopListData(it, chart.elevations)
                }
            }
        }
    }

    /**
     * Runs on the IO dispatcher and copies each remote slice field by field into a SlopSlice. A
     * CustomException with error code "1002003" is rethrown to the caller. Any other
     * CustomException shows the server message, or the generic one if that message is empty, and
     * returns null. Any other Exception shows the generic message and returns null.
     */
    private suspend fun fetchSlopSlice(
        mActivity: RxAppCompatActivity,
        slopId: Long,
    ): List<SlopSlice>? =
        withContext(Dispatchers.IO) {
            try {
                val remoteData: BaseResponse<List<RemoteSlopSliceData>> =
                    deviceRepo.fetchSlopSlices(mActivity, slopId)
                // An empty data list maps to an empty result, which checkSliceValid then rejects
                // as "empty Slice".
                remoteData.data.map {
                    SlopSlice(
                        id = it.sliceId,
                        startIndex = it.startIndex,
                        slopeStartDistance = it.slopeStartDistance,
                        endIndex = it.endIndex,
                        slopeEndDistance = it.slopeEndDistance,
                        value = it.value,
                    )
                }
            } catch (e: CustomException) {
                LogHelper.loge(TAG, "fetchSlopSlices $slopId error:${e.message}")
                if (e.errorCode == "1002003") {
                    throw e
                } else {
                    if (e.errorMessage.isEmpty()) {
                        ToastUtil.showShortFail(ResUtil.getString(R.string.code_unknown))
                    } else {
                        ToastUtil.showShortFail(e.errorMessage)
                    }
                }
                null
            } catch (e: Exception) {
                LogHelper.loge(TAG, "fetchSlopSlices $slopId error:${e.message}")
                ToastUtil.showShortFail(ResUtil.getString(R.string.code_unknown))
                null
            }
        }

    /**
     * Turns the callback-based noteGet into a suspend call, resuming with the parsed note or with
     * its error. noteGet still updates noteInfo and starts the chart load as side effects.
     */
    private suspend fun fetchRoute(
        mActivity: RxAppCompatActivity,
        noteId: Long,
    ): NoteInfo =
        suspendCancellableCoroutine<NoteInfo> { continuation ->
            noteGet(mActivity, noteId, { continuation.resumeWhenActive(it) }, {
                continuation.resumeWithExceptionWhenActive(it)
            })
        }

    /**
     * The stage counterpart of fetchRoute, built on segmentGet. It resumes with the parsed note or
     * with the error passed to onError.
     */
    private suspend fun fetchStage(
        mActivity: RxAppCompatActivity,
        stageId: Long,
    ): NoteInfo =
        suspendCancellableCoroutine<NoteInfo> { continuation ->
            segmentGet(mActivity, stageId, { continuation.resumeWhenActive(it) }, {
                continuation.resumeWithExceptionWhenActive(it)
            })
        }

    /**
     * These three helpers share one failure path: a generic toast, a warning log naming the
     * reason, and null. They differ only in return type and log prefix.
     */
    private fun buildEditListDataNullWithInfo(info: String): SlopEditData? {
        ToastUtil.showShort(ResUtil.getString(R.string.code_unknown))
        LogHelper.logw(TAG, "buildEditListData Failed $info")
        return null
    }

    private fun buildSlopFullDataNullWithInfo(info: String): SlopFullData? {
        ToastUtil.showShort(ResUtil.getString(R.string.code_unknown))
        LogHelper.logw(TAG, "buildSlopFullData Failed $info")
        return null
    }

    private fun buildSlopListDataNullWithInfo(info: String): SlopListData? {
        ToastUtil.showShort(ResUtil.getString(R.string.code_unknown))
        LogHelper.logw(TAG, "buildSlopListData Failed $info")
        return null
    }

    /**
     * Returns the note's merge URL, or null after a toast on any failure. On success it also
     * republishes the note and starts a chart reload.
     */
    suspend fun generateMergeUrl(
        mActivity: RxAppCompatActivity,
        noteId: Long,
        type: SegmentType,
    ): String? {
        // 记录创建请求本身是否成功，用于失败日志
        var createSuccess = true
        return kotlin.runCatching {
            deviceRepo.createNoteCrbById(noteId.toString(), type)
        }.onFailure {
            // This runs only when the create request itself fails. mapCatching is then skipped and
            // the same failure reaches the second onFailure, so the log shows (noteId,false).
            // Parse or load errors log (noteId,true).
            createSuccess = false
        }.mapCatching {
            val remoteNote = NoteInfo.formRemote(it)
            noteInfo.value = remoteNote
            // The chart load is launched, not awaited, so the URL is returned before chartData
            // updates.
            loadChartData(mActivity, remoteNote)
            remoteNote.mergeUrl
        }.onFailure { e ->
            LogHelper.loge(TAG, "generateMergeUrl ($noteId,$createSuccess) fail ${e.message}")
            ToastUtil.showShortFail(ResUtil.getString(R.string.code_unknown))
        }.getOrNull()
    }

    /**
     * Not awaited by any caller. chartData therefore lags behind noteInfo, and if several loads
     * overlap, the one that finishes last wins. Elevations come from the note if it has them;
     * otherwise the GPX file is parsed on IO.
     */
    private fun loadChartData(activity: RxAppCompatActivity, remoteNote: NoteInfo) {
        viewModelScope.launch {
            val elevations = kotlin.runCatching {
                withContext(Dispatchers.IO) {
                    remoteNote.elevations ?: parseGpxUrl(
                        activity,
                        remoteNote.gpxUrl,
                        remoteNote.gpxFileNamePath,
                    )
                }
            }.getOrElse {
                // Any error while reading elevations falls back to an empty list, so the chart is
                // still published with the note's show flag and slope list.
                emptyList()
            }
            chartData.value = SlopChartData(
                remoteNote.showElevation,
                remoteNote.slopeDataList,
                elevations
            )
        }
    }

    /**
     * Keeps only the text after the last slash and places it in the cache directory. For
     * "a/b/route.gpx" the result is cacheDir/route.gpx. A URL ending in "/" yields the cache
     * directory path followed by a slash.
     */
    fun getGpxFilePath(url: String): String {
        val fileList = url.split("/")
        return "${ContextProvider.applicationContext.cacheDir.absolutePath}/${if (fileList.isEmpty()) {
            ""
        } else {
            fileList.last()
        }}"
    }

    /**
     * Inserts "2" before the last dot of the file name, so the shared copy gets a different name
     * from the file built by getGpxFilePath. "a/b/route.gpx" becomes route2.gpx, "x.tar.gz"
     * becomes x.tar2.gz, and a name with no dot, such as "track", becomes track2.
     */
    fun getGpxFileSharePath(url: String): String {
        val fileName = url.substringAfterLast("/")
        val lastDotIndex = fileName.lastIndexOf('.')

        val newFileName = if (lastDotIndex != -1) {
            val name = fileName.substring(0, lastDotIndex)
            val extension = fileName.substring(lastDotIndex)
            "$name" + "2" + "$extension"
        } else {
            "${fileName}2"
        }

        return File(ContextProvider.applicationContext.cacheDir, newFileName).absolutePath
    }

    fun noteCollect(
        mActivity: RxAppCompatActivity,
        noteId: Long,
    ) {
        viewModelScope.launch {
            try {
                // A failure reported through the callback and an exception thrown by the call both
                // end with collectId set to null and a toast. The toast shows the server message,
                // or the generic one when that message is empty.
                deviceRepo.noteCollect(mActivity, noteId, {
                    collectId.value = noteId
                }, { e ->
                    LogHelper.loge(TAG, "noteGet fail ${e.errorMessage}")

                    collectId.value = null
                    if (e.errorMessage.isEmpty()) {
                        ToastUtil.showShortFail(ResUtil.getString(R.string.code_unknown))
                    } else {
                        ToastUtil.showShortFail(e.errorMessage)
                    }
                })
            } catch (e: Exception) {
                collectId.value = null
                LogHelper.loge(TAG, Log.getStackTraceString(e))
                ToastUtil.showShortFail(ResUtil.getString(R.string.code_unknown))
            }
        }
    }

    fun noteCollectCancel(
        mActivity: RxAppCompatActivity,
        noteId: Long,
    ) {
        viewModelScope.launch {
            try {
                // Same outcome handling as noteCollect, but reported through unCollectId.
                deviceRepo.noteCollectCancel(mActivity, noteId, {
                    unCollectId.value = noteId
                }, { e ->
                    LogHelper.loge(TAG, "noteGet fail ${e.errorMessage}")

                    unCollectId.value = null
                    if (e.errorMessage.isEmpty()) {
                        ToastUtil.showShortFail(ResUtil.getString(R.string.code_unknown))
                    } else {
                        ToastUtil.showShortFail(e.errorMessage)
                    }
                })
            } catch (e: Exception) {
                unCollectId.value = null
                LogHelper.loge(TAG, Log.getStackTraceString(e))
                ToastUtil.showShortFail(ResUtil.getString(R.string.code_unknown))
            }
        }
    }

    fun noteDelete(
        mActivity: RxAppCompatActivity,
        noteId: Long,
    ) {
        viewModelScope.launch {
            try {
                // Same outcome handling as noteCollect, but reported through deleteId.
                deviceRepo.noteDelete(mActivity, noteId, {
                    deleteId.value = noteId
                }, { e ->
                    LogHelper.loge(TAG, "noteGet fail ${e.errorMessage}")

                    deleteId.value = null
                    if (e.errorMessage.isEmpty()) {
                        ToastUtil.showShortFail(ResUtil.getString(R.string.code_unknown))
                    } else {
                        ToastUtil.showShortFail(e.errorMessage)
                    }
                })
            } catch (e: Exception) {
                deleteId.value = null
                LogHelper.loge(TAG, Log.getStackTraceString(e))
                ToastUtil.showShortFail(ResUtil.getString(R.string.code_unknown))
            }
        }
    }

    /**
     * On success the response is parsed, published, the chart load is started, and onSuccess
     * receives the note. A parse error, a server error or a thrown exception each set noteInfo to
     * null, show a toast and call onError.
     */
    fun noteGet(
        mActivity: RxAppCompatActivity,
        noteId: Long,
        onSuccess: (NoteInfo) -> Unit = {},
        onError: (Throwable) -> Unit = {},
    ) {
        viewModelScope.launch {
            try {
                deviceRepo.noteGet(mActivity, noteId, {
                    try {
                        val remoteNote = NoteInfo.formRemote(it.data)
                        noteInfo.value = remoteNote
                        loadChartData(mActivity, remoteNote)
                        onSuccess.invoke(remoteNote)
                    } catch (e: Exception) {
                        LogHelper.loge(TAG, "noteGet parse fail ${e.message}")
                        noteInfo.value = null
                        ToastUtil.showShortFail(ResUtil.getString(R.string.code_unknown))
                        onError.invoke(e)
                    }
                }, { e ->
                    LogHelper.loge(TAG, "noteGet fail ${e.errorMessage}")

                    noteInfo.value = null
                    // This error code gets the specific "note does not exist" message instead of
                    // the server text.
                    if (e.errorCode == "1002003") {
                        ToastUtil.showShortFail(ResUtil.getString(R.string.note_not_exists))
                    } else {
                        if (e.errorMessage.isEmpty()) {
                            ToastUtil.showShortFail(ResUtil.getString(R.string.code_unknown))
                        } else {
                            ToastUtil.showShortFail(e.errorMessage)
                        }
                    }
                    onError.invoke(e)
                })
            } catch (e: Exception) {
                noteInfo.value = null
                LogHelper.loge(TAG, Log.getStackTraceString(e))
                ToastUtil.showShortFail(ResUtil.getString(R.string.code_unknown))
                onError.invoke(e)
            }
        }
    }

    /**
     * Publishes a note the caller already has, with no network call. postValue is used because
     * this coroutine runs on IO. loadChartData then launches its own coroutine in viewModelScope.
     */
    fun readOnly(activity: RxAppCompatActivity, noteInfo: NoteInfo) {
        viewModelScope.launch(Dispatchers.IO) {
            this@RoadBookDetailViewModel.noteInfo.postValue(noteInfo)
            loadChartData(activity, noteInfo)
        }
    }

    fun segmentDelete(
        mActivity: RxAppCompatActivity,
        stageId: Long,
    ) {
        viewModelScope.launch {
            try {
                deviceRepo.segmentDelete(mActivity, stageId, {
                    deleteId.value = stageId
                }, { e ->
                    LogHelper.loge(TAG, "noteGet fail ${e.errorMessage}")

                    deleteId.value = null
                    if (e.errorMessage.isEmpty()) {
                        ToastUtil.showShortFail(ResUtil.getString(R.string.code_unknown))
                    } else {
                        ToastUtil.showShortFail(e.errorMessage)
                    }
                })
            } catch (e: Exception) {
                deleteId.value = null
                LogHelper.loge(TAG, Log.getStackTraceString(e))
                ToastUtil.showShortFail(ResUtil.getString(R.string.code_unknown))
            }
        }
    }

    /**
     * Mirrors noteGet for stages. Error code "1002003" shows the "stage does not exist" message,
     * and on every failure noteInfo becomes null and onError is called.
     */
    fun segmentGet(
        mActivity: RxAppCompatActivity,
        stageId: Long,
        onSuccess: (NoteInfo) -> Unit = {},
        onError: (Throwable) -> Unit = {},
    ) {
        viewModelScope.launch {
            try {
                deviceRepo.segmentGet(mActivity, stageId, {
                    try {
                        val remoteNote = NoteInfo.formRemote(it.data)
                        noteInfo.value = remoteNote
                        loadChartData(mActivity, remoteNote)
                        onSuccess.invoke(remoteNote)
                    } catch (e: Exception) {
                        LogHelper.loge(TAG, "segmentGet parse fail ${e.message}")
                        noteInfo.value = null
                        ToastUtil.showShortFail(ResUtil.getString(R.string.code_unknown))
                        onError.invoke(e)
                    }
                }, { e ->
                    LogHelper.loge(TAG, "segmentGet fail ${e.errorMessage}")
                    if (e.errorCode == "1002003") {
                        ToastUtil.showShortFail(ResUtil.getString(R.string.stage_not_exists))
                    } else if (e.errorMessage.isEmpty()) {
                        ToastUtil.showShortFail(ResUtil.getString(R.string.code_unknown))
                    } else {
                        ToastUtil.showShortFail(e.errorMessage)
                    }
                    noteInfo.value = null
                    onError.invoke(e)
                })
            } catch (e: Exception) {
                noteInfo.value = null
                LogHelper.loge(TAG, Log.getStackTraceString(e))
                ToastUtil.showShortFail(ResUtil.getString(R.string.code_unknown))
                onError.invoke(e)
            }
        }
    }

    /**
     * Replaces both values at once and starts no chart load, so the chart given is exactly the one
     * shown for this note.
     */
    fun updateData(noteInfo: NoteInfo, chartData: SlopChartData) {
        this.noteInfo.value = noteInfo
        this.chartData.value = chartData
    }
}
