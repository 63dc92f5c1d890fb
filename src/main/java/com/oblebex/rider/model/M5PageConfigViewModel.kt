/*
 * Runs page editing and user settings on a connected BLE device as a series of requests and
 * replies. editEnter must run first: it stores the device and registers the notify callback, and
 * replies reach onReceivedRep only through that callback. Each public suspend method launches a
 * send in viewModelScope, passing its own CommandTracker and the caller's continuation. The reply
 * parsers complete the matching tracker from the notified frame: 0xa3 frames go through
 * parseResponseInfo to the page handlers, and 0xa1 frames go to parseOtherSetting. onCleared
 * unregisters the callback and cancels all ten trackers.
 */
package com.oblebex.rider.model

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.MyApplication
import com.oblebex.rider.base.ContextProvider
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.entity.pageconfig.M5PageConfig
import com.oblebex.rider.entity.pageconfig.M5PageEditUiConfig
import com.oblebex.rider.extensions.readInt
import com.oblebex.rider.extensions.resumeWithExceptionWhenActive
import com.oblebex.rider.extensions.runCatchingWithTimeout
import com.oblebex.rider.repo.BLERepo
import com.oblebex.rider.utils.ByteUtil
import com.oblebex.rider.utils.CommandTracker
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.P6Helper
import com.clj.fastble.callback.BleNotifyCallback as NotifyCallback
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.nio.ByteBuffer
import java.nio.ByteOrder

class M5PageConfigViewModel : ViewModel() {
    companion object {
        private const val TAG = "M5PageConfigViewModel"
    }

    private val repo: BLERepo by lazy {
        RepositoryFactory.getRepository(BLERepo::class.java)
    }
    /**
     * Only editEnter assigns this. unregisterNotify reads it only when a callback is stored, and
     * editEnter stores the callback after assigning the device, so that read always finds it
     * initialized.
     */
    private lateinit var mDevice: BleDevice
    /**
     * Non-null from a registration in editEnter until unregisterNotify clears it. It is the handle
     * that must be passed back to unregister.
     */
    private var mBleNotifyCallback: NotifyCallback? = null

    /**
     * The application acts as the ViewModelStoreOwner here, so this instance is shared with any
     * other code that fetches GlobalViewModel from the same store. It must be declared before
     * _uiConfig, because Kotlin runs property initializers in order and _uiConfig reads
     * mStopWatchDevice.
     */
    private val mGlobalViewModel: GlobalViewModel =
        ViewModelProvider(
            ContextProvider.getApplicationContext() as MyApplication,
            ViewModelProvider.NewInstanceFactory()
        )
            .get(GlobalViewModel::class.java)

    /**
     * Internal rather than private, so code in the same module that receives this view model, such
     * as editEnterBlock's caller chain, can reach it.
     */
    internal val editEnterTracker = CommandTracker<Boolean>()
    /**
     * Each tracker's type argument is what its reply handler completes it with: a Boolean for
     * most, the raw status byte for paramEdit, and the page count plus layout list for pageChange.
     */
    private val editExitTracker = CommandTracker<Boolean>()
    private val goToXPageTracker = CommandTracker<Boolean>()
    private val paramEditTracker = CommandTracker<Int>()
    private val layoutSetTracker = CommandTracker<Pair<Int, List<Int>>>()
    private val pageAddDeleteTracker = CommandTracker<Boolean>()
    private val pageSortTracker = CommandTracker<Boolean>()
    private val setWeightTracker = CommandTracker<Boolean>()
    private val setFTPTracker = CommandTracker<Boolean>()
    private val setMHRTracker = CommandTracker<Boolean>()

    /**
     * Chosen once at construction. A missing device or an unknown type falls back to the M5
     * config, and nothing in this class changes the value later.
     */
    private val _uiConfig = MutableStateFlow<M5PageEditUiConfig>(
        when (mGlobalViewModel.mStopWatchDevice.value?.deviceType?.type) {
            DeviceType.M6 -> M5PageConfig.M6_CONFIG
            DeviceType.M7 -> M5PageConfig.M7_CONFIG
            DeviceType.M50 -> M5PageConfig.M50_CONFIG
            else -> M5PageConfig.M5_CONFIG
        }
    )
    val uiConfig: StateFlow<M5PageEditUiConfig> = _uiConfig.asStateFlow()

    private fun handleBaseInfo(subCmd: Int, data: ByteArray) {
        // Byte 8 of the raw frame is the status, and only 0x06 counts as success. A failing status
        // completes the tracker with false rather than with an exception.
        val success = ByteUtil.getUnsigned8Bit(data[8]) == 0x06
        when (subCmd) {
            1 -> {
                //0xa3 X页面类型
                goToXPageTracker.complete(success)
            }

            2 -> {
                editExitTracker.complete(success)
            }

            3 -> {
                //0xa3的0x03命令，并没有返回页面布局信息
                editEnterTracker.complete(success)

            }
        }
    }

    private fun handleEditInfo(subCmd: Int, data: ByteArray) {
        val success = ByteUtil.getUnsigned8Bit(data[8]) == 0x06
        when (subCmd) {
            3 -> {
                // 添加、删除的回复
                pageAddDeleteTracker.complete(success)
            }

            1 -> {
                // 编辑page
                paramEditTracker.complete(ByteUtil.getUnsigned8Bit(data[8]))
            }

            2 -> {
                // 页面布局表
                if (success) {
                    val isSupportRow6 = _uiConfig.value.isSupportRow6
                    // The layout block starts at byte 9: layoutSize slot bytes followed by one
                    // page-count byte. Without row 6 this is bytes 9–18 plus byte 19. With row 6
                    // it is bytes 9–20 plus byte 21.
                    val startIndex = 9
                    val footerSize = if (isSupportRow6) 13 else 11
                    val layoutSize = if (isSupportRow6) 12 else 10
                    val layoutData = data.drop(startIndex).take(footerSize)
                    // the last byte of the block holds the total page count
                    val totalPage = ByteUtil.getUnsigned8Bit(layoutData.takeLast(1).first())
                    // A slot byte of 0xFF (-1 as a signed byte) is dropped. For example, slots 3,
                    // 5, 0xFF, … yield [3, 5].
                    val layoutList =
                        layoutData.take(layoutSize).filter { it != (-1).toByte() }
                            .map(ByteUtil::getUnsigned8Bit).toMutableList()
                    layoutSetTracker.complete(totalPage to layoutList)
                } else {
                    // A non-0x06 status fails the tracker instead of returning an empty layout.
                    layoutSetTracker.completeExceptionally(Exception("layoutSet failed"))
                }
            }

            4 -> {
                // 排序
                pageSortTracker.complete(success)
            }

            else -> {}
        }
    }

    /**
     * The entry point for every frame notified by the device. It is wired only by editEnter's
     * registerNotify.
     */
    private fun onReceivedRep(data: ByteArray) {
        LogHelper.logd(TAG, "uart notify:" + ByteUtil.byteArrayToHexString(data))
        when (P6Helper.getP6Id(data)) {
            0x0a3 -> parsePageConfig(data)
            0x0a1 -> parseOtherSetting(data)
        }
    }

    private fun parseOtherSetting(data: ByteArray) {
        // Byte 6 is the setting id, matching the nextCmd passed by setWeight (3), setFTP (5) and
        // setMHR (6). Byte 7 equal to 0x06 means success, and other ids are ignored. These reads
        // sit outside runCatching.
        val result = ByteUtil.getUnsigned8Bit(data[7]) == 0x06
        when (ByteUtil.getUnsigned8Bit(data[6])) {
            3 -> setWeightTracker.complete(result)

            5 -> setFTPTracker.complete(result)

            6 -> setMHRTracker.complete(result)
        }
    }

    private fun parsePageConfig(data: ByteArray) {
        // Compares the signed byte directly. Only values 1 and 2 are forwarded, and all other
        // frames with id 0xa3 are dropped.
        when (data[6]) {
            0x01.toByte(), 0x02.toByte() -> {
                parseResponseInfo(data)
            }

            else -> {}
        }
    }

    /**
     * The buffer is used only to read the two type bytes, while the handlers index the raw array
     * directly. Any exception, including one from a short frame, is logged, and no tracker is
     * completed.
     */
    private fun parseResponseInfo(data: ByteArray) =
        kotlin.runCatching {
            val buffer: ByteBuffer = ByteBuffer.wrap(data)
                .order(ByteOrder.LITTLE_ENDIAN)
            // Skips the header plus two further bytes to land on the info type and then the
            // sub-command.
            buffer.position(P6Helper.getDATA_HEADER_SIZE() + 2)

            //1 for basic info, 2 for edit info
            val infoType = buffer.readInt(1)
            val subCmd = buffer.readInt(1)

            when (infoType) {
                1 -> handleBaseInfo(subCmd, data)
                2 -> handleEditInfo(subCmd, data)
            }
        }.onSuccess {
            LogHelper.logd(TAG, "parseResponseInfo succeed $it")
        }.onFailure {
            LogHelper.loge(TAG, "parseResponseInfo failed ${Log.getStackTraceString(it)}")
        }

    /**
     * If sendCommandBlock fails or runCatchingWithTimeout reports a failure, the continuation is
     * resumed with that exception when still active, so the suspended caller throws. Callers here
     * ignore the returned Result.
     */
    private suspend fun <T> sendCommand(
        continuation: CancellableContinuation<T>,
        commandTracker: CommandTracker<T>,
        encoder: (ByteBuffer) -> Unit,
        nextCmd: Int
    ): Result<Unit> {
        return runCatchingWithTimeout {
            sendCommandBlock(encoder, commandTracker, nextCmd, continuation)
        }.onFailure {
            LogHelper.loge(TAG, "sendCommand failed:${Log.getStackTraceString(it)}")
            continuation.resumeWithExceptionWhenActive(it)
        }
    }

    /**
     * The nextCmd is the setting id that parseOtherSetting later matches at byte 6 of the 0xa1
     * reply.
     */
    private suspend fun sendUserSetting(
        commandTracker: CommandTracker<Boolean>,
        nextCmd: Int,
        byteArray: ByteArray,
    ): Boolean =
        suspendCancellableCoroutine { continuation ->
            viewModelScope.launch {
                sendUserSettingBlock(byteArray, commandTracker, continuation, nextCmd)
            }
        }

    /**
     * Suspends until editEnterBlock or the registration-failure path resumes the continuation.
     */
    suspend fun editEnter(
        device: BleDevice,
        pageId: Int,
        totalPage: Int,
        pageIndex: Int
    ): Boolean =
        suspendCancellableCoroutine { continuation ->
            mDevice = device
            mBleNotifyCallback = repo.registerNotify(
                "6E400003-B5A3-F393-E0A9-E50E24DCCA9E",
                "6E400001-B5A3-F393-E0A9-E50E24DCCA9E",
                mDevice,
                {
                    onReceivedRep(it)
                }, {
                    // Only after registration succeeds is the enter command sent, so its reply
                    // cannot arrive before onReceivedRep is wired.
                    viewModelScope.launch {
                        editEnterBlock(
                            viewModel = this@M5PageConfigViewModel,
                            continuation = continuation,
                            totalPage = totalPage,
                            pageIndex = pageIndex,
                            pageId = pageId,
                        )
                    }
                }, {
                    LogHelper.loge(TAG, "registerNotify fail")
                    // Clears the stored callback before failing the caller, so nothing is left
                    // registered.
                    unregisterNotify()
                    if (continuation.isActive)
                        continuation.resumeWith(Result.failure(Exception(it)))
                }
            )
        }

    suspend fun editExit(totalPage: Int, pageIndex: Int) =
        suspendCancellableCoroutine<Boolean> { continuation ->
            viewModelScope.launch {
                // 163 is 0xa3, the id that onReceivedRep routes to parsePageConfig. Every page
                // command here passes it.
                sendCommand(
                    continuation,
                    editExitTracker,
                    editExitCommand(totalPage, pageIndex),
                    163,
                )
            }
        }

    suspend fun goToXPage(totalPage: Int, pageIndex: Int) =
        suspendCancellableCoroutine<Boolean> { continuation ->
            viewModelScope.launch {
                sendCommand(
                    continuation,
                    goToXPageTracker,
                    goToXPageCommand(totalPage, pageIndex),
                    163,
                )
            }
        }

    override fun onCleared() {
        super.onCleared()
        // The callback is unregistered first, so no reply can complete a tracker after it has been
        // cancelled.
        unregisterNotify()
        setWeightTracker.cancel()
        setFTPTracker.cancel()
        setMHRTracker.cancel()
        editEnterTracker.cancel()
        editExitTracker.cancel()
        goToXPageTracker.cancel()
        paramEditTracker.cancel()
        layoutSetTracker.cancel()
        pageAddDeleteTracker.cancel()
        pageSortTracker.cancel()
    }

    suspend fun pageAddDelete(totalPage: Int, pageIndex: Int, pageLayout: Int, isAdd: Boolean) =
        suspendCancellableCoroutine<Boolean> { continuation ->
            viewModelScope.launch {
                sendCommand(
                    continuation,
                    pageAddDeleteTracker,
                    pageAddDeleteCommand(totalPage, pageIndex, pageLayout, isAdd),
                    163,
                )
            }
        }

    /**
     * Returns the page count and the slot list decoded in handleEditInfo's layout branch.
     */
    suspend fun pageChange(totalPage: Int, pageIndex: Int, pageLayout: Int) =
        suspendCancellableCoroutine<Pair<Int, List<Int>>> { continuation ->
            viewModelScope.launch {
                sendCommand(
                    continuation,
                    layoutSetTracker,
                    pageChangeCommand(totalPage, pageIndex, pageLayout),
                    163,
                )
            }
        }

    suspend fun pageSort(totalPage: Int, pageIndex: Int, positions: List<Int>) =
        suspendCancellableCoroutine<Boolean> { continuation ->
            viewModelScope.launch {
                sendCommand(
                    continuation,
                    pageSortTracker,
                    pageSortCommand(totalPage, pageIndex, positions),
                    163,
                )
            }
        }

    suspend fun paramEdit(
        totalPage: Int,
        pageIndex: Int,
        position: Int,
        cmdId: Int,
        position2: Int,
        cmdId2: Int
    ) =
        suspendCancellableCoroutine<Int> { continuation ->
            viewModelScope.launch {
                sendCommand(
                    continuation,
                    paramEditTracker, {
                        // An info type of 2 and a sub-command of 1 are the pair that
                        // handleEditInfo routes back to paramEditTracker.
                        it.put(0x02)
                        it.put(0x01)
                        // Each value is truncated to its low byte, so 300 is sent as 44.
                        it.put(totalPage.toByte())
                        it.put(pageIndex.toByte())
                        it.put(position.toByte())
                        it.put(cmdId.toByte())
                        it.put(position2.toByte())
                        it.put(cmdId2.toByte())
                    }, 163,
                )
            }
        }


    suspend fun setFTP(value: Int) =
        sendUserSetting(
            setFTPTracker,
            5,
            ByteUtil.intTo2ByteArrayLittleEndian(value)
        )

    suspend fun setMHR(value: Int) =
        sendUserSetting(
            setMHRTracker,
            6,
            ByteUtil.intTo2ByteArrayLittleEndian(value)
        )

    suspend fun setWeight(value: Float) =
        sendUserSetting(
            setWeightTracker,
            3,
            ByteUtil.floatTo4ByteArrayLittleEndian(value)
        )

    /**
     * Does nothing when no callback is stored. Clearing the field makes repeat calls from
     * onCleared or the failure path harmless.
     */
    fun unregisterNotify() {
        mBleNotifyCallback?.let {
            repo.unregisterNotify(
                "6E400003-B5A3-F393-E0A9-E50E24DCCA9E", mDevice, it
            )
            mBleNotifyCallback = null
        }
    }
}
