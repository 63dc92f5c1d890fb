package com.oblebex.rider.ui.fragment

import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import cn.leancloud.AVFile
import com.oblebex.rider.base.BaseBindingFragment
import com.oblebex.rider.databinding.FragmentDeviceDetailBinding
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.model.AppGlobalValue
import com.oblebex.rider.model.SegmentType
import com.oblebex.rider.ui.activity.WifiListActivity
import com.oblebex.rider.ui.activity.pageconfig.M5PageConfigMenuActivity
import com.oblebex.rider.ui.device.course.DeviceCoursesActivity
import com.oblebex.rider.ui.device.segments.DeviceSegmentsActivity
import com.oblebex.rider.ui.device.setting.OtherSettingActivity
import com.oblebex.rider.utils.LogHelper
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

/**
 * Device screen whose menu actions need a connected, enabled device. It refreshes the menu on UI
 * state, device events and Wi-Fi name changes.
 */
class DeviceDetailFragment : BaseBindingFragment<FragmentDeviceDetailBinding>() {

    private var deviceEnabled = false

    private lateinit var otherSettingLauncher: ActivityResultLauncher<Intent>

    override fun initEvent() {
        mDeviceViewModel.registerDfuListener()

        mBinding.imgAdd.setOnClickListener(debounce(500L) {
            startAnimation("add")
            InstrumentsSettingActivity.launcher().start(requireActivity())
        })

        mBinding.imgMenu.setOnClickListener(debounce(500L) {
            startAnimation("menu")
            // Closing the sheet hides the blur placeholder again.
            mBinding.credenza.addCancelListener { mBinding.blurPlaceholder.isVisible = false }
            mBinding.credenza.addSheetStateListener(object : SheetStateListener {
                override fun onStateChanged(sheet: Sheet<Any?>, newState: Int) {
                }

                override fun onSlide(sheet: Sheet<Any?>, slideOffset: Float) {
                }
            })
            mBinding.credenza.show()
        })
        mBinding.tvReconnect.setOnClickListener(debounce(500L) {
            LogHelper.logd(TAG, "click reconnect.")
            // The flag is cleared before scanning because the user chose to connect again.
            AppGlobalValue.isUserAbandonConnect = false
            mGlobalViewModel.scanAndConnect()
        })
        mBinding.llHardwareSoftware.setOnClickListener(debounce(500L) {
            // The wheel number is fetched before the hardware screen opens.
            mWheelInfoViewModel.fetchWheelNumberFromFile()
            HardwareSoftwareActivity.launcher().start(requireActivity())
        })

        mBinding.betaVersionContainer.setOnClickListener(debounce(500L) {
            // Device-bound actions are ignored while deviceEnabled is false.
            if (!deviceEnabled) return@debounce
            // With no beta update info, the tap does nothing.
            val remoteVersionLiveData = mDeviceViewModel.betaUpdateInfo.value ?: return@debounce
            showUpgradeDialog(
                remoteVersionInfo = remoteVersionLiveData.let { info ->
                    RemoteVersionInfo(
                        file = AVFile(info.name, info.url),
                        fileSize = info.fileSize,
                        version = info.version
                    )
                },
                changeLog = remoteVersionLiveData.info ?: "",
                isBeta = true,
            )
        })
        mBinding.llRecord.setOnClickListener(debounce(500L) {
            RiderManageActivity.launcher().start(requireActivity())
        })
        mBinding.tvRoadBook.setOnClickListener(debounce(500L) {
            if (!deviceEnabled) return@debounce
            DeviceSegmentsActivity.launcher(SegmentType.ROUTE)
                .start(requireActivity())
        })
        mBinding.tvStage.setOnClickListener(debounce(500L) {
            if (!deviceEnabled) return@debounce
            DeviceSegmentsActivity.launcher(SegmentType.STAGE)
                .start(requireActivity())
        })
        mBinding.llAntDeviceBind.setOnClickListener(debounce(500L) {
            //ANT+绑定设备
            val activity = requireActivity() as BaseActivity
            // The bind screen opens only when the ANT+ permission check passes.
            if (activity.checkPermissions(ProfileConfig.AntPlus.PERMISSIONS)) {
                AntDeviceBindActivity.launcher().start(requireActivity())
            }
        })
        mBinding.llSettings.setOnClickListener(debounce(500L) {
            //设置
            MoreSettingsActivity.launcher().also {
                // When the fragment is detached, activity is null and nothing is started.
                activity?.let { it1 -> startActivity(Intent(it1, it), null) }
            }
        })
        mBinding.llPositionSync.setOnClickListener(debounce(500L) {
            //位置同步
            PushedFragment.newInstance().show(childFragmentManager, PushedFragment.TAG)
        })
        mBinding.tvRecord.setOnClickListener(debounce(500L) {
            onRecordClick()
        })
        mBinding.tvMenuTrainCourse.setOnClickListener(debounce(500L) {
            if (!deviceEnabled) return@debounce
            val intent = Intent(requireActivity(), DeviceCoursesActivity::class.java)
            activity?.startActivity(intent)
        })
        mBinding.tvMenuOfflineMap.setOnClickListener(debounce(500L) {
            if (!deviceEnabled) return@debounce
            handleMenuOfflineMap()
        })
        mBinding.tvMenuPageConfig.setOnClickListener(debounce(500L) {
            if (!deviceEnabled) return@debounce
            M5PageConfigMenuActivity.startActivity(requireActivity())
        })
        mBinding.tvMenuOtherSetting.setOnClickListener(debounce(500L) {
            if (!deviceEnabled) return@debounce
            // otherSettingLauncher is lateinit, so it must be assigned before this tap. Otherwise
            // the launch throws UninitializedPropertyAccessException.
            otherSettingLauncher.launch(Intent(requireActivity(), OtherSettingActivity::class.java))
        })
        mBinding.llWifi.setOnClickListener(debounce(500L) {
            if (!deviceEnabled) return@debounce
            // Unless Wi-Fi info exists, the tap does nothing. A stored Wi-Fi name means the device
            // notify is registered first and the list opens only from its callback. With no name,
            // the list opens directly.
            val m5DeviceInfo = AppGlobalValue.m5BaseInfo ?: return@debounce
            if (m5DeviceInfo.deviceInfo.wifi_name.isNotEmpty()) {
                val wifiName = m5DeviceInfo.deviceInfo.wifi_name
                // Without a connected stopwatch device, the tap is dropped even though a Wi-Fi
                // name is known.
                val device = mGlobalViewModel.mStopWatchDevice.value?.device ?: return@debounce
                if (mGlobalViewModel.isSyncingFit()) {
                    // FIT sync must be paused before talking to the device over BLE
                    mGlobalViewModel.pauseSyncFitFiles {
                        mWifiListViewModel.registerNotify(device) {
                            LogHelper.logd(TAG, "registerNotify, wifiName: $wifiName")
                            WifiListActivity.startActivity(requireActivity())
                        }
                    }
                } else {
                    mWifiListViewModel.registerNotify(device) {
                        LogHelper.logd(TAG, "registerNotify, wifiName: $wifiName")
                        WifiListActivity.startActivity(requireActivity())
                    }
                }
            } else {
                WifiListActivity.startActivity(requireActivity())
            }
        })
        mBinding.tvShareLog.setOnClickListener(debounce(500L) {
            if (!deviceEnabled) return@debounce
            if (mGlobalViewModel.isSyncingFit()) {
                // The log is shared from the pause callback, and the return keeps it from being
                // shared a second time.
                mGlobalViewModel.pauseSyncFitFiles { onShareLog() }
                return@debounce
            }
            onShareLog()
        })
        // launchIn(lifecycleScope) keeps collecting while the fragment is stopped, so the name is
        // still written into m5BaseInfo. Updates that arrive while m5BaseInfo is null are dropped,
        // not stored.
        mGlobalViewModel.wifiNameState.onEach {
            LogHelper.logd(TAG, "wifiName: $it")
            AppGlobalValue.m5BaseInfo?.let { m5Info ->
                m5Info.deviceInfo.wifi_name = it
                refreshDeviceMenu()
            }
        }.launchIn(lifecycleScope)
        mGlobalViewModel.chargeStatue.onEach {
            LogHelper.logd(TAG, "chargeStatus: $it")
        }.launchIn(lifecycleScope)
        lifecycleScope.launch {
            // Collection stops below STARTED and restarts on each return to STARTED, so the menu
            // refreshes again on every resume.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mDeviceViewModel.uiState.collect { refreshDeviceMenu() }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mGlobalViewModel.deviceEvent.collect { refreshDeviceMenu() }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): DeviceDetailFragment {
            return DeviceDetailFragment()
        }

        private const val TAG = "DeviceDetailFragment"
    }
}
