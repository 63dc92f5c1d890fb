/*
 * Lists the routes or stages stored on a BLE device, compares each with the server and runs the
 * upload, send, rename and delete jobs that bring them in line. init must run first: it sets the
 * segment type, the repository and a serial priority task manager whose busy flag feeds
 * processingState, and registers this object as that manager's status listener. initData reads the
 * device table file, parses its records, asks the server which ones changed, publishes the
 * resulting rows through dataFlow and returns item counts per source. Clicks and deletes become
 * SegmentTasks on the manager, and their status callbacks come back through onTaskStatusChanged,
 * which rewrites rows in dataFlow, shows toasts and emits events.
 */
package com.oblebex.rider.ui.device.segments

import androidx.lifecycle.viewModelScope
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.base.BaseViewModel
import com.oblebex.rider.base.ContextProvider
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.entity.NoteInfo
import com.oblebex.rider.entity.ThirdAppType
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.SegmentType
import com.oblebex.rider.repo.DeviceRepo
import com.oblebex.rider.repo.network.api.entity.CheckRouteSegmentsReq
import com.oblebex.rider.repo.network.api.entity.RouteRspItem
import com.oblebex.rider.repo.network.api.entity.RouteSegmentReqItem
import com.oblebex.rider.repo.network.api.entity.RouteSegmentRspItem
import com.oblebex.rider.repo.network.api.entity.StageRspItem
import com.oblebex.rider.ui.device.segments.task.ChangeNameTask
import com.oblebex.rider.ui.device.segments.task.CustomTask
import com.oblebex.rider.ui.device.segments.task.DeleteTask
import com.oblebex.rider.ui.device.segments.task.MultiTask
import com.oblebex.rider.ui.device.segments.task.SegmentTask
import com.oblebex.rider.ui.device.segments.task.SendAllTask
import com.oblebex.rider.ui.device.segments.task.UploadTask
import com.oblebex.rider.usecase.FetchNoteInfoFromDeviceUseCase
import com.oblebex.rider.usecase.FetchNoteInfoUseCase
import com.oblebex.rider.usecase.ParseSendNameUseCase
import com.oblebex.rider.utils.FileReadHelper
import com.oblebex.rider.utils.IPriorityTaskManager
import com.oblebex.rider.utils.ITaskManager
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ToastUtil
import com.oblebex.rider.utils.newSerialTaskManager
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import java.io.File
import kotlin.coroutines.resume
import kotlin.text.Charsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import okio.buffer
import okio.source

class DeviceSegmentsViewModel : BaseViewModel(),
    ITaskManager.TaskStatusListener {

    companion object {
        private const val TAG = "DeviceRouteSegmentViewModel"

        private const val KEY_SHOW_TRANSFERRING_TIPS = "key_show_transferring_tips"
    }

    /**
     * Chosen once in init; it picks the device directory and table file, the server check
     * endpoint, the row class and what the name parser is told.
     */
    lateinit var segmentType: SegmentType
    /**
     * Every public method that touches this before init throws
     * UninitializedPropertyAccessException, since it is lateinit.
     */
    private lateinit var taskManager: IPriorityTaskManager<SegmentTask>
    /**
     * No replay and one extra buffer slot with DROP_OLDEST, so tryEmit never fails; events sent
     * while nobody collects are lost.
     */
    private val _eventFlow = MutableSharedFlow<Event>(0, 1, BufferOverflow.DROP_OLDEST)
    val eventFlow: SharedFlow<Event> = _eventFlow.asSharedFlow()

    /**
     * Stays null until initData publishes rows; refreshItem and deleteItem leave a null value
     * null.
     */
    private val _dataFlow = MutableStateFlow<List<DeviceSegmentItem>?>(null)
    val dataFlow: StateFlow<List<DeviceSegmentItem>?> = _dataFlow.asStateFlow()

    /**
     * Written only by the task manager's busy callback set up in init.
     */
    private val _processingState = MutableStateFlow(false)
    val processingState: StateFlow<Boolean> = _processingState.asStateFlow()

    private lateinit var fetchNoteInfo: FetchNoteInfoUseCase
    /**
     * Turns a name string into a RouteSegmentInfo; used both for table records and for the send
     * name after a finished sync.
     */
    internal val parseRouteSegmentInfo = ParseSendNameUseCase()
    private lateinit var deviceRepo: DeviceRepo
    private val parseSegmentFile = FetchNoteInfoFromDeviceUseCase()

    fun init(segmentType: SegmentType) {
        this.segmentType = segmentType
        deviceRepo = RepositoryFactory.getRepository(DeviceRepo::class.java)
        // The callback receives the manager's busy flag each time it changes and mirrors it into
        // processingState.
        val manager = IPriorityTaskManager.newSerialTaskManager<SegmentTask>(viewModelScope) {
            _processingState.value = it
        }
        // Without this registration onTaskStatusChanged never runs and rows would never leave
        // their sync states.
        manager.addListener(this)
        taskManager = manager
        fetchNoteInfo = FetchNoteInfoUseCase(deviceRepo)
    }

    override fun onCleared() {
        super.onCleared()
        LogHelper.logd(TAG, "onCleared")
        // Stops the task manager so queued BLE jobs do not outlive the screen.
        shutDownTask()
    }

    /**
     * Launches a coroutine per event; with a free buffer slot emit returns without waiting for
     * collectors.
     */
    fun sendEvent(event: Event) = viewModelScope.launch {
        _eventFlow.emit(event)
    }

    fun isProcessing(): Boolean {
        return taskManager.isProcessing()
    }

    fun shutDownTask() {
        taskManager.shutdown()
    }

    /**
     * Delete jumps the queue with Immediate priority; the row is not touched here, and
     * LoadFinished follows from onTaskStatusChanged on success or failure.
     */
    fun handleDeleteAction(device: BleDevice, item: DeviceSegmentItem) {
        sendEvent(Event.Loading)
        LogHelper.logd(TAG, "deleteItem ${item.remoteState}")
        taskManager.addTask(DeleteTask(device, item), IPriorityTaskManager.TaskPriority.Immediate)
    }

    private fun setDataItems(list: List<DeviceSegmentItem>) {
        _dataFlow.value = list
    }

    /**
     * Maps a server check result to a row state. isUpdate wins over every other flag; a stage with
     * both name and PR flags set but isUpdate false becomes MultiChanged holding the PR change
     * first, then the name change. Routes ignore the PR flag. A null item, meaning the server
     * returned nothing for that id, gives None, which later leads to an UploadTask; any other
     * subtype counts as Synced.
     */
    private fun getRemoteState(item: RouteSegmentRspItem?): RemoteState {
        return when (item) {
            null -> RemoteState.None
            is StageRspItem -> {
                when {
                    item.isUpdate -> {
                        RemoteState.RemoteUpdated(item.sendName, item.mergeUrl, item.crbVersion)
                    }

                    item.isNameUpdate && item.isPrUpdate -> {
                        RemoteState.MultiChanged(
                            listOf(
                                RemoteState.RemotePRChanged(item.crbUrl),
                                RemoteState.RemoteNameChanged(item.sendName)
                            )
                        )
                    }

                    item.isPrUpdate -> {
                        RemoteState.RemotePRChanged(item.crbUrl)
                    }

                    item.isNameUpdate -> {
                        RemoteState.RemoteNameChanged(item.sendName)
                    }

                    else -> {
                        RemoteState.Synced
                    }
                }
            }

            is RouteRspItem -> {
                when {
                    item.isUpdate -> {
                        RemoteState.RemoteUpdated(item.sendName, item.mergeUrl, item.crbVersion)
                    }

                    item.isNameUpdate -> {
                        RemoteState.RemoteNameChanged(item.sendName)
                    }

                    else -> {
                        RemoteState.Synced
                    }
                }
            }

            else -> {
                RemoteState.Synced
            }
        }
    }

    /**
     * Swaps in the row with the same id and builds a new list with copies of the others; if
     * another writer changed dataFlow between the read and compareAndSet, the loop reads again and
     * retries, so no update is lost.
     */
    private fun refreshItem(item: DeviceSegmentItem) {
        while (true) {
            val current = _dataFlow.value
            val copy = current?.map { if (it.id == item.id) item else it.shallowCopy() }
            if (_dataFlow.compareAndSet(current, copy)) break
        }
    }

    /**
     * Same retry loop as refreshItem, but drops the row with a matching id; the Deleted event is
     * sent after the list is updated.
     */
    private fun deleteItem(item: DeviceSegmentItem) {
        while (true) {
            val current = _dataFlow.value
            val res = current?.mapNotNull { if (it.id == item.id) null else it.shallowCopy() }
            if (_dataFlow.compareAndSet(current, res)) break
        }
        _eventFlow.tryEmit(Event.Deleted(item))
    }

    /**
     * Returns (Strava bound, XingZhe bound); a missing data list throws on !!, and that or any
     * network error is logged and returned as a failure. If two entries share a type the later one
     * wins.
     */
    private suspend fun fetchBoundState(activity: RxAppCompatActivity): Result<Pair<Boolean, Boolean>> {
        try {
            var stravaBound = false
            var xingzheBound = false
            deviceRepo.getThirdList(activity).data!!
                .forEach {
                    val type = ThirdAppType.from(it.name)
                    if (type == ThirdAppType.XING_ZHE) {
                        xingzheBound = it.isBind
                    }

                    if (type == ThirdAppType.STRAVA) {
                        stravaBound = it.isBind
                    }
                }
            return Result.success(Pair(stravaBound, xingzheBound))
        } catch (e: Exception) {
            LogHelper.loge(TAG, "fetchBoundState failed ${e.stackTraceToString()}")
        }
        return Result.failure(IllegalStateException(""))
    }

    /**
     * Joins device records to server results by id; rows keep the device order and all start as
     * SyncState.Finished. With a null remote list every row gets RemoteState.None; duplicate
     * server ids resolve to the last one.
     */
    private fun map2ListItems(
        list: List<RouteSegmentInfo>,
        remoteList: List<RouteSegmentRspItem>?
    ): List<DeviceSegmentItem> {
        val map = remoteList?.associateBy { it.id }
        val dataList = mutableListOf<DeviceSegmentItem>()
        list.forEach {
            val remoteInfo = map?.get(it.id)
            val item = if (segmentType == SegmentType.ROUTE) {
                DeviceRouteItem(it.id, it.name, SyncState.Finished, getRemoteState(remoteInfo), it.sourceType, it.formatDistance, it.formatClimb)
            } else {
                DeviceStageItem(it.id, it.name, SyncState.Finished, getRemoteState(remoteInfo), it.sourceType, it.formatDistance, it.formatClimb)
            }
            dataList.add(item)
        }
        return dataList
    }

    // The table file starts with a little-endian record size; each record holds a zero-terminated UTF-8 name.
    private suspend fun parseDeviceRouteSegments(file: File) = withContext(Dispatchers.IO) {
        try {
            val list = mutableListOf<RouteSegmentInfo>()
            file.source().buffer().use { bufferedSource ->
                var nextSegmentSize = bufferedSource.readShortLe().toLong() and 0xffff
                LogHelper.logd(TAG, "parseDeviceRouteSegments size:$nextSegmentSize")
                while (!bufferedSource.exhausted()) {
                    // If fewer than nextSegmentSize bytes remain this throws EOFException, and the
                    // whole parse returns a failure rather than a partial list.
                    val routeInfoBytes = bufferedSource.readByteArray(nextSegmentSize)
                    // Everything from the first zero byte on is padding; a record with no zero
                    // byte is decoded in full.
                    val utf8EndString = routeInfoBytes.takeWhile { byte ->
                        byte != 0.toByte()
                    }.toByteArray().toString(Charsets.UTF_8)
                    val routeInfo = parseRouteSegmentInfo.invoke(utf8EndString, segmentType)
                    // Records the parser rejects with null are skipped silently.
                    routeInfo?.let { list.add(it) }
                }
            }
            return@withContext Result.success(list)
        } catch (e: Exception) {
            return@withContext Result.failure(e)
        }
    }

    /**
     * Sends id, name version, PR and version of each device record; the endpoint depends on
     * segmentType, and any exception becomes a failure.
     */
    private suspend fun checkUpdate(list: List<RouteSegmentInfo>): Result<List<RouteSegmentRspItem>> {
        try {
            val reqItems = mutableListOf<RouteSegmentReqItem>()
            list.forEach { item ->
                reqItems.add(RouteSegmentReqItem(item.id, item.nameVersion, item.pr, item.version))
            }
            val req = CheckRouteSegmentsReq(reqItems)
            return when (segmentType) {
                SegmentType.ROUTE -> {
                    Result.success(deviceRepo.checkRoutes(req))
                }
                SegmentType.STAGE -> {
                    Result.success(deviceRepo.checkSegments(req))
                }
            }
        } catch (e: Exception) {
            LogHelper.loge(TAG, "checkUpdate failed ${e.message}")
            return Result.failure(e)
        }
    }

    /**
     * Wraps the callback-based file transfer in a suspend call; the result is the local path of
     * the received table file.
     */
    private suspend fun readDeviceSegments(device: BleDevice): Result<String> {
        return suspendCancellableCoroutine { continuation ->
            val fileDir = if (segmentType == SegmentType.ROUTE) "route" else "stage"
            val fileName = if (segmentType == SegmentType.ROUTE) "route_table.txt" else "stage_table.txt"
            FileReadHelper.startReceive(fileDir, fileName, device, object : FileReadHelper.ReceiveCallback {
                override fun onSuccess(filePath: String) {
                    continuation.resume(Result.success(filePath))
                }

                override fun onFailed(error: Throwable) {
                    continuation.resume(Result.failure(error))
                }
            })
        }
    }

    /**
     * Maps a row state to the jobs that sync it: RemoteUpdated and RemotePRChanged resend
     * everything, a name change only renames, None uploads, Synced needs nothing. MultiChanged
     * recurses over its parts, so (PR changed, name changed) yields [SendAllTask, ChangeNameTask].
     */
    private fun createTask(state: RemoteState, device: BleDevice, item: DeviceSegmentItem): List<SegmentTask> {
        return when (state) {
            is RemoteState.RemoteUpdated, is RemoteState.RemotePRChanged -> {
                listOf(SendAllTask(device, item))
            }
            is RemoteState.RemoteNameChanged -> {
                listOf(ChangeNameTask(device, item))
            }
            is RemoteState.None -> {
                listOf(UploadTask(device, item))
            }
            is RemoteState.Synced -> {
                emptyList()
            }
            is RemoteState.MultiChanged -> {
                val tasks = mutableListOf<SegmentTask>()
                state.states.forEach {
                    tasks += createTask(it, device, item)
                }
                tasks
            }
        }
    }

    /**
     * Waiting counts as syncing too, so a queued row cannot be queued again.
     */
    private fun isSyncing(item: DeviceSegmentItem) = when (item.syncState) {
        is SyncState.Sending, is SyncState.Uploading, is SyncState.Waiting -> true
        else -> false
    }

    /**
     * Clicks on rows already queued or transferring are ignored; several jobs for one row are
     * wrapped in one MultiTask so they run as a unit at Normal priority.
     */
    fun handItemClick(device: BleDevice, item: DeviceSegmentItem) {
        if (isSyncing(item)) return
        val tasks = createTask(item.remoteState, device, item)
        if (tasks.isEmpty()) return
        val task = if (tasks.size == 1) tasks.first() else MultiTask(device, item, tasks)
        taskManager.addTask(task, IPriorityTaskManager.TaskPriority.Normal)
    }

    /**
     * Tasks outside the listed kinds, such as CustomTask, get no toast; a MultiTask reports as
     * send or upload according to isSendTask.
     */
    private fun toastSucceed(task: SegmentTask) {
        val stringRes = when (task) {
            is DeleteTask -> R.string.record_detail_delete_succeed
            is SendAllTask, is ChangeNameTask -> R.string.send_succeed
            is UploadTask -> R.string.upload_succeed
            is MultiTask -> if (task.isSendTask()) R.string.send_succeed else R.string.upload_succeed
            else -> null
        }
        stringRes?.let { ToastUtil.showShortSucceed(ContextProvider.getApplicationContext().getString(it)) }
    }

    private fun toastFailed(task: SegmentTask) {
        val stringRes = when (task) {
            is DeleteTask -> R.string.common_delete_fail
            is SendAllTask, is ChangeNameTask -> R.string.send_failed
            is UploadTask -> R.string.upload_failed
            is MultiTask -> if (task.isSendTask()) R.string.send_failed else R.string.upload_failed
            else -> null
        }
        stringRes?.let { ToastUtil.showShortFail(ContextProvider.getApplicationContext().getString(it)) }
    }

    /**
     * After a sync the row shows Synced and, when the state carries a send name, takes name,
     * distance and climb from parsing that name with "_" and the id appended, e.g. send name "abc"
     * with id 12 gives "abc_12". If there is no send name or the parse returns null, the old
     * values stay.
     */
    private fun onTaskFinished(task: SegmentTask) {
        toastSucceed(task)
        val item: DeviceSegmentItem = task.item
        when (task) {
            is SendAllTask, is UploadTask, is ChangeNameTask, is MultiTask -> {
                val sendRemoteName = item.remoteState.getSendNameOrNull()
                val parseResult = sendRemoteName?.let { parseRouteSegmentInfo.invoke("$it" + "_${item.id}", segmentType) }
                refreshItem(
                    item.shallowCopy(
                        syncState = SyncState.Finished,
                        remoteState = RemoteState.Synced,
                        name = parseResult?.name ?: item.name,
                        distance = parseResult?.formatDistance ?: item.distance,
                        climb = parseResult?.formatClimb ?: item.climb
                    )
                )
            }
            is DeleteTask -> {
                deleteItem(item)
            }
        }
    }

    suspend fun fetchDeviceNote(device: BleDevice, item: DeviceSegmentItem): NoteInfo? {
        // The device file name is the item id followed by its fileSuffix.
        val fileName = "${item.id}${item.fileSuffix}"
        // While a task is running the read is queued at Immediate priority as a CustomTask, so it
        // waits for its turn on the serial manager instead of running alongside the current job.
        return if (taskManager.isProcessing()) {
            val task = CustomTask<NoteInfo> {
                parseSegmentFile(device, fileName)
            }
            taskManager.addTask(task, IPriorityTaskManager.TaskPriority.Immediate)
            task.awaitResult()
        } else {
            parseSegmentFile(device, fileName)
        }
    }

    suspend fun fetchRemoteNoteInfo(activity: RxAppCompatActivity, item: DeviceSegmentItem): NoteInfo? {
        // The route or stage endpoint is chosen by the row class, not by segmentType.
        val isRoute = item is DeviceRouteItem
        return fetchNoteInfo(activity, item.id, isRoute)
    }

    /**
     * Any failure yields null instead of an exception.
     */
    suspend fun fetchStructureVersion() = runCatching {
        deviceRepo.getStructureVersion()
    }.getOrNull()

    /**
     * Steps run in order: bound state, table file read, parse, server check. Read and parse
     * failures end early with their own DataResult; a failed server check only shows a toast, and
     * then every row is RemoteState.None.
     */
    suspend fun initData(activity: DeviceSegmentsActivity, device: BleDevice): Result<DataResult> {
        try {

            // The infix pair binds tighter than the elvis operator, so a failed lookup counts as
            // neither account bound.
            val boundState = fetchBoundState(activity).getOrNull() ?: false to false
            val stravaBound = boundState.first
            val xingzheBound = boundState.second

            val file = readDeviceSegments(device).getOrNull()
                ?: return DataResult.ReadDeviceSegmentsFailed.asResult()
            val parseList = parseDeviceRouteSegments(File(file)).getOrNull()
                ?: return DataResult.ParseDeviceSegmentsFailed.asResult()

            val checkResult = checkUpdate(parseList)
            checkResult.exceptionOrNull()?.let {
                ToastUtil.showShortFail(ResUtil.getString(R.string.fetch_device_file_state_failed))
            }
            val listData = map2ListItems(parseList, checkResult.getOrNull())
            setDataItems(listData)
            // Groups rows by sourceType to count them per source below.
            val sourceMap = hashMapOf<SourceType, MutableList<DeviceSegmentItem>>()
            listData.forEach {
                var segments = sourceMap[it.sourceType]
                if (segments == null) {
                    segments = mutableListOf()
                    sourceMap[it.sourceType] = segments
                }
                segments.add(it)
            }

            // SELF is always listed, even with zero rows; XingZhe only appears for routes. With
            // Strava bound, 3 self rows and none from Strava, the result is [(SELF, 3), (STRAVA,
            // 0)].
            val displaySources = mutableListOf<SourceType>()
            displaySources.add(SourceType.SELF)
            if (stravaBound) {
                displaySources.add(SourceType.STRAVA)
            }
            if (xingzheBound && segmentType == SegmentType.ROUTE) {
                displaySources.add(SourceType.XINGZHE)
            }
            return DataResult.Success(displaySources.map { it to sourceMap[it].orEmpty().size }).asResult()
        } catch (e: Exception) {
            return Result.failure(e)
        }
    }

    /**
     * Runs for every task status change. Delete tasks react only to Failed and Success;
     * CustomTasks are ignored; other tasks map their status to a row SyncState. A running
     * MultiTask maps to null, so its row keeps its previous state, and Success maps to null
     * because onTaskFinished already rewrote the row.
     */
    override fun onTaskStatusChanged(task: ITaskManager.Task, status: ITaskManager.TaskStatus) {
        if (task !is SegmentTask) return
        var syncState: SyncState? = null
        if (task is DeleteTask) {
            when (status) {
                is ITaskManager.TaskStatus.Failed -> {
                    toastFailed(task)
                    // A failed delete puts the row back to Finished so it can be tried again.
                    refreshItem(task.item.shallowCopy(SyncState.Finished))
                    sendEvent(Event.LoadFinished)
                }
                is ITaskManager.TaskStatus.Success -> {
                    onTaskFinished(task)
                    sendEvent(Event.LoadFinished)
                }
                else -> {}
            }
        } else if (task !is CustomTask<*>) {
            syncState = when (status) {
                is ITaskManager.TaskStatus.Pending -> {
                    SyncState.Waiting
                }
                is ITaskManager.TaskStatus.Running -> {
                    when (task) {
                        is UploadTask -> SyncState.Uploading(status.progress)
                        is SendAllTask, is ChangeNameTask -> SyncState.Sending(status.progress)
                        else -> null
                    }
                }
                is ITaskManager.TaskStatus.Failed -> {
                    toastFailed(task)
                    SyncState.Failed
                }
                is ITaskManager.TaskStatus.Canceled -> {
                    // A cancelled job returns the row to Finished with no toast, keeping its old
                    // remote state so it can be clicked again.
                    SyncState.Finished
                }
                is ITaskManager.TaskStatus.Success -> {
                    onTaskFinished(task)
                    null
                }
            }
            // The state is applied to the row as the task captured it, replacing whatever the row
            // in dataFlow held.
            syncState?.let { refreshItem(task.item.shallowCopy(it)) }
        }
    }

}
