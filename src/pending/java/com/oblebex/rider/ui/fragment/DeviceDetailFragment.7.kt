package com.oblebex.rider.ui.fragment

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Build
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import cn.leancloud.AVFile
import com.oblebex.rider.base.BaseBindingFragment
import com.oblebex.rider.data.default
import com.oblebex.rider.databinding.FragmentDeviceDetailBinding
import com.oblebex.rider.domain.FileTransferScheduler
import com.oblebex.rider.domain.awaitSuccess
import com.oblebex.rider.extensions.negativeBtn
import com.oblebex.rider.extensions.positiveBtn
import com.oblebex.rider.extensions.subTitle
import com.oblebex.rider.extensions.title
import com.oblebex.rider.extensions.viewLifecycleScope
import com.oblebex.rider.extensions.visible
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.ui.dialog.FirmwareUpgradeDialog
import com.oblebex.rider.ui.dialog.WifiDisconnectDialog
import com.oblebex.rider.usecase.CompareUserProfileUseCase
import com.oblebex.rider.utils.DeviceTypeHelper
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ToastUtil
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import permissions.dispatcher.RuntimePermissions

@SuppressLint("NeedOnRequestPermissionsResult", "NotifyDataSetChanged")
@RuntimePermissions
class DeviceDetailFragment : BaseBindingFragment<FragmentDeviceDetailBinding>() {

    private var rotateAnimator: ObjectAnimator? = null

    private var upgradeDialog: FirmwareUpgradeDialog? = null
    private var sendEphemerisJob: Job? = null

    private fun showPermissionExplanationDialog(titleText: String, subTitleText: String) {
        BaseCommonDialog.create(requireContext()).title(titleText).subTitle(subTitleText)
            .negativeBtn(null).positiveBtn(getString(R.string.permission_grant)) {
                // Android 12 and later take a separate permission-check path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    checkPermissionStateAndroid12WithPermissionCheck()
                } else {
                    checkPermissionStateWithPermissionCheck()
                }
            }.show()
    }

    private fun showRecordSyncAnimation() {
        val ivLoading = mBinding.ivRecordLoading
        startRotateAnimation(ivLoading)
        ivLoading.visible()
    }

    private fun showSyncDialog(result: CompareUserProfileUseCase.CompareResult) {
        val dialog = BaseCommonDialog.create(requireContext()).title(R.string.sync_user_profile_title)
            .subTitle(R.string.sync_user_profile_tips).negativeBtn(R.string.btn_cancel)
            .positiveBtn(R.string.sync) {
                startSyncCompareResult(result)
            }
        dialog.show()
    }

    private fun showUpgradeDialog(
        afterAction: String? = null,
        remoteInfo: RemoteVersionInfo = getRemoteVersionInfo(mDeviceViewModel),
        currentVersion: String = mDeviceViewModel.softwareVersionInfo,
        displayOrder: Boolean = false,
        onCancel: (() -> Unit)? = null,
    ) {
        // P2 devices use their own upgrade dialog and ignore the remote info and version
        // arguments.
        if (!mGlobalViewModel.isP2Type()) {
            val softwareVersion = DeviceTypeHelper.getShowVersionName(
                mGlobalViewModel.mStopWatchDevice.value!!.deviceType.type.value,
                mDeviceViewModel.softwareVersion.value.orEmpty()
            )
            val isM5Series = mGlobalViewModel.isM5Series()
            FirmwareUpgradeDialog(
                context = requireContext(),
                newVersion = remoteInfo.versionNum,
                softwareVersion = softwareVersion,
                hardwareVersion = currentVersion,
                force = !isM5Series,
                displayOrder = displayOrder,
                {
                    LogHelper.logd("DeviceDetailFragment", "step4 check device upgrade end cancel upgrade")
                    afterVersionUpgrade(afterAction)
                },
            ) { dialog ->
                onCancel?.invoke()
                // M5 devices continue through a suspending flow scoped to the view; other devices
                // start the BLE upgrade directly.
                if (isM5Series) {
                    viewLifecycleOwner.lifecycleScope.launch {
                        continueUpgradeWithDialog(
                            dialog,
                            afterAction,
                            remoteInfo
                        )
                    }
                } else {
                    startBleUpgrade(remoteInfo.avFile, dialog)
                }
            }.also { upgradeDialog = it }.show()
        } else {
            showP2UpgradeDialog(afterAction)
        }
    }


    fun showWifiDisconnectDialog(afterVersionSettingAction: String) {
        val dialog = WifiDisconnectDialog(requireActivity(), afterVersionSettingAction, {
            viewLifecycleOwner.lifecycleScope.launch {
                handleWifiDisconnect(afterVersionSettingAction)
            }
        })
        dialog.show()
    }

    private fun startBleUpgrade(fwFile: AVFile, dialog: FirmwareUpgradeDialog) {
        // Screen stays on during download and flashing; each failure path below turns it off
        // again.
        setKeepScreenOnEnable()
        mDeviceViewModel.downloadFile(avFile = fwFile, doOnSuccess = { firmwareBinPath ->
            if (mGlobalViewModel.stopWatchConnected()) {
                // View.post runs the progress update on the UI thread; 10 marks the download as
                // finished.
                mBinding.llHardwareSoftware.post { dialog.setProgress(10) }

                if (mGlobalViewModel.isM5Series()) {
                    val bleDevice = mGlobalViewModel.mStopWatchDevice.value!!.device!!
                    mDeviceViewModel.startM5Upgrade(bleDevice, firmwareBinPath)
                } else {
                    mDeviceViewModel.startFirmwareUpgrade(
                        firmwareBinPath, mGlobalViewModel.mStopWatchDevice.value!!.deviceAddress
                    )
                }
            } else {
                setKeepScreenOnDisable()
                ToastUtil.showShort(getString(R.string.common_disconnected))
            }
        }, doOnError = {
            setKeepScreenOnDisable()
            dialog.downLoadError {
                disconnectBikeComputer()
            }
        })
    }

    // Spins the view endlessly, one full turn per second
    private fun startRotateAnimation(view: ImageView) {
        val animator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f)
        animator.duration = 1000L
        // -1 is ObjectAnimator.INFINITE.
        animator.repeatCount = -1
        animator.interpolator = LinearInterpolator()
        animator.start()
        rotateAnimator = animator
    }

    companion object {
        @JvmStatic
        fun newInstance(): DeviceDetailFragment {
            return DeviceDetailFragment()
        }
    }

    private fun startSendEphemerisJob(s: String) {
        // Tied to the view lifecycle, so destroying the view cancels the download and retry loop.
        sendEphemerisJob = viewLifecycleScope.launch {
            runCatching {
                mGlobalViewModel.downloadFile(s)
            }.onFailure {
                LogHelper.loge("DeviceDetailFragment", "startSendEphemerisJob failed:${it.message}")
            }.onSuccess { localFile ->
                // Retry every 5 seconds until the ephemeris file has been sent once
                while (isActive) {
                    // The delay comes first, so even the first send attempt starts 5 seconds after
                    // the download finishes.
                    delay(5 * 1000L)
                    try {
                        LogHelper.logi("DeviceDetailFragment", "start silent sendEphemeris")
                        if (mGlobalViewModel.isSyncingFit()) {
                            // Thrown only to land in the generic catch below, so a send is never
                            // started during a fit sync and is tried again 5 seconds later.
                            throw IllegalStateException("syncing fit")
                        }
                        // java.util.concurrent.CancellationException is the type coroutines use
                        // for cancellation on the JVM, so a missing device is rethrown below and
                        // ends the whole job instead of being retried.
                        val task = FileTransferScheduler.SendTask(mGlobalViewModel.mStopWatchDevice.value?.device ?: throw CancellationException("device is null"), localFile, true)
                        FileTransferScheduler.default()
                            .submit(task)
                            .awaitSuccess()
                        mGlobalViewModel.saveGNSSInfo().let { resp ->
                            updateEphemerisInfo(resp)
                        }
                        // Leaves the coroutine after the first successful send and GNSS save,
                        // ending the retry loop.
                        return@launch
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        LogHelper.logi("DeviceDetailFragment", "silent sendEphemeris failed:${e.message}")
                    }
                }
            }
        }.also { job ->
            job.invokeOnCompletion { handleEphemerisJobCompletion(it) }
        }
    }
}
