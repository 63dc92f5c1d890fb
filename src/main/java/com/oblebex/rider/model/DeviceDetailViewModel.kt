/*
 * Wraps a BLE device's detail operations as suspend functions. Feedback flushes the log, gathers
 * files from the cache log directory and uploads one through DeviceRepo. readBaseInfo reads
 * base_info.txt from the device and parses it as JSON. sync2Device runs a profile update use case
 * in a fixed init, sync, unregister order. readBaseInfo returns failures inside a Result, while
 * sync2Device logs them and rethrows.
 */
package com.oblebex.rider.model

import androidx.lifecycle.ViewModel
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.base.ContextProvider
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.entity.BaseInfo
import com.oblebex.rider.entity.SettingInfo
import com.oblebex.rider.entity.UserInfo
import com.oblebex.rider.extensions.ignoreCancellation
import com.oblebex.rider.extensions.resumeWhenActive
import com.oblebex.rider.repo.BLERepo
import com.oblebex.rider.repo.DeviceRepo
import com.oblebex.rider.ui.dialog.LogFile
import com.oblebex.rider.usecase.CompareUserProfileUseCase
import com.oblebex.rider.usecase.SyncUnifiedInfoUseCase
import com.oblebex.rider.usecase.UpdateDeviceProfileUseCase
import com.oblebex.rider.utils.AppInfoUtil
import com.oblebex.rider.utils.FileReadHelper
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.MoshiHelper
import com.tencent.mars.xlog.Log
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.suspendCancellableCoroutine

class DeviceDetailViewModel : ViewModel() {
    companion object {
        private const val TAG = "DeviceDetailViewModel"
    }

    /**
     * Lazy, so the first call to sync2Device or syncUnifiedInfo fetches this repository;
     * DeviceRepo below is fetched when the view model is built.
     */
    private val repo: BLERepo by lazy { RepositoryFactory.getRepository(BLERepo::class.java) }
    private val deviceRepo: DeviceRepo = RepositoryFactory.getRepository(DeviceRepo::class.java)

    suspend fun compareUserProfile(remoteInfo: SettingInfo, local: UserInfo?) =
        CompareUserProfileUseCase(remoteInfo, local).invoke()

    /**
     * Resumes with true from the repository's success callback, and with false if no log file
     * exists or from the failure callback.
     */
    suspend fun feedback(composite: RxAppCompatActivity?) = suspendCancellableCoroutine<Boolean> { coroutine ->
        LogHelper.logd(TAG, "固件升级失败, deviceInfo:${AppInfoUtil.getDeviceInfoLog(ContextProvider.applicationContext)}")
        // Flushes buffered log output before the directory is listed, so the files read hold the
        // newest entries.
        Log.appenderFlush()
        val files = mutableListOf<LogFile>()
        val dir = ContextProvider.applicationContext.cacheDir.absolutePath + "/log"
        File(dir).run {
            if (exists() && isDirectory) {
                listFiles()?.forEach {
                    files.add(LogFile(it.name, it.absolutePath))
                }
                // Sorting by absolute path makes files.last() the greatest path, so of a.xlog and
                // b.xlog only b.xlog is uploaded.
                if (files.size > 1) {
                    files.sortBy { it.path }
                }
            }
            // A missing directory and an empty one both end here, before last() is reached.
            if (files.isEmpty()) {
                coroutine.resumeWhenActive(false)
                return@suspendCancellableCoroutine
            }
        }
        deviceRepo.feedback(
            composite,
            "固件升级失败",
            "",
            files.last().path,
            emptyList(),
            {
                coroutine.resumeWhenActive(true)
            },
            {
                coroutine.resumeWhenActive(false)
            }
        )
    }

    suspend fun readBaseInfo(device: BleDevice) = runCatching {
        FileReadHelper.readFile("wifi", "base_info.txt", device)
    }.mapCatching {
        // require throws inside mapCatching, so an empty file becomes a failed Result rather than
        // an exception.
        val (fileName, empty) = it
        require(!empty) { "base_info.txt is empty" }
        val json = File(fileName).readText()
        val info = if (json.isNotBlank()) {
            try {
                MoshiHelper.getMoshi().adapter(BaseInfo::class.java).fromJson(json)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
        // A blank file or a parse error leaves info null, so this throws and the Result fails;
        // both nested parts must also be present.
        info!!
        requireNotNull(info.deviceInfo)
        requireNotNull(info.settingInfo)
        info
    }.ignoreCancellation().onFailure {
        it.printStackTrace()
        LogHelper.loge(TAG, "readBaseInfo failed:${it.message}")
    }

    suspend fun sync2Device(device: BleDevice, info: SyncInfo) {
        runCatching {
            // Runs init before syncInfo and unregisterNotify after it, but unregisterNotify is
            // skipped if an earlier step throws.
            UpdateDeviceProfileUseCase(repo, device).run {
                init()
                syncInfo(device, info)
                unregisterNotify()
            }
        }.ignoreCancellation().onFailure {
            it.printStackTrace()
            LogHelper.loge(TAG, "sync2Device $info failed:${it.message}")
        }.getOrThrow()
    }

    /**
     * Not suspending; returns whatever the use case's invoke returns.
     */
    fun syncUnifiedInfo(bleDevice: BleDevice) = SyncUnifiedInfoUseCase(repo, bleDevice).invoke()
}
