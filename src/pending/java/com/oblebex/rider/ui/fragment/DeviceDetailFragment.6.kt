package com.oblebex.rider.ui.fragment

import android.content.DialogInterface
import android.content.Intent
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.core.util.Consumer
import com.oblebex.rider.R.drawable
import com.oblebex.rider.base.BaseBindingFragment
import com.oblebex.rider.databinding.FragmentDeviceDetailBinding
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.inVisible
import com.oblebex.rider.extensions.negativeBtn
import com.oblebex.rider.extensions.positiveBtn
import com.oblebex.rider.extensions.subTitle
import com.oblebex.rider.extensions.title
import com.oblebex.rider.extensions.visible
import com.oblebex.rider.extensions.visibleGone
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.repo.network.api.entity.GetGNSSInfoResp
import com.oblebex.rider.ui.activity.WifiListActivity
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.ui.dialog.BigFileTransferDialog
import com.oblebex.rider.ui.dialog.EphemerisUpdateDialog
import com.oblebex.rider.ui.dialog.FirmwareUpgradeDialog
import com.oblebex.rider.utils.AppInfoUtil
import com.oblebex.rider.utils.IntentUtil
import com.oblebex.rider.utils.LogHelper
import permissions.dispatcher.RuntimePermissions

// This part of the fragment holds the firmware and Wi-Fi dialog flows, the ephemeris
// update handling, and the connection-state views. Members it relies on, declared in
// other parts of the class:
// private fun onP2UpgradeOkClicked(fragment: DeviceDetailFragment, s: String?, dialog: BaseCommonDialog, view: View)
// internal fun afterVersionUpgrade(s: String?)
// val mGlobalViewModel: GlobalViewModel
// private fun hideEphemerisUpdateDialog()
// internal fun resumeSyncFit()
// private fun sendWifiUpgrade(info: RemoteVersionInfo, s: String?)
// private fun setViewState(deviceEnabled: Boolean)
// private fun startBleUpgrade(file: AVFile, dialog: FirmwareUpgradeDialog)
// private fun updateEphemeris(s: String?)
// class RemoteVersionInfo
@RuntimePermissions
class DeviceDetailFragment :
    BaseBindingFragment<FragmentDeviceDetailBinding>(FragmentDeviceDetailBinding::inflate) {

    private var deviceEnabled = false
    private lateinit var wifiListLauncher: ActivityResultLauncher<Intent>

    companion object {
        // @JvmStatic lets Java callers use DeviceDetailFragment.newInstance() without going
        // through Companion.
        @JvmStatic
        fun newInstance() = DeviceDetailFragment()
    }

    private fun showConnectingStatus() {
        mBinding.imgSearchAnimation.visible()
        mBinding.imgSearchAnimation.l()
        mBinding.imgDeviceBg.inVisible()
        mBinding.tvReconnect.visibleGone()
        mBinding.tvStatus.visible()
        mBinding.imgLoading.visible()
        mBinding.imgLoading.setImageResource(R.drawable.icon_loading)
        // The pivot is 0.5 of the view's own size on both axes, so the icon turns about its
        // centre.
        val animation: Animation = RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        // With a 1000 ms duration, 10000 repeats keep the loading icon spinning for about 10000 s
        // (roughly 2.8 h). showConnectedStatus stops it by clearing the animation.
        animation.repeatCount = 10000
        animation.duration = 1000
        animation.interpolator = LinearInterpolator()
        mBinding.imgLoading.animation = animation
        mBinding.tvStatus.text = getString(R.string.common_connect_ing_point)
        setViewState(false)
    }

    private fun showConnectedStatus() {
        mBinding.imgSearchAnimation.k()
        mBinding.imgSearchAnimation.visibleGone()
        mBinding.imgDeviceBg.visible()
        mBinding.tvReconnect.visibleGone()
        mBinding.imgLoading.visible()
        mBinding.tvStatus.visible()
        mBinding.imgDeviceBg.setImageResource(R.drawable.bg_connect_success)
        mBinding.imgLoading.animation = null
        mBinding.imgLoading.setImageResource(R.drawable.connect_success_point)
        mBinding.tvStatus.text = getString(R.string.common_ble_connected)
        setViewState(true)
    }

    private var mEphemerisUpdateDialog: EphemerisUpdateDialog? = null

    private fun showEphemerisUpdateDialog(oldVersion: String?, newVersion: String) {
        // Any earlier ephemeris dialog is closed first, so only one instance is held and shown at
        // a time.
        hideEphemerisUpdateDialog()

        mEphemerisUpdateDialog = EphemerisUpdateDialog(
            requireActivity(),
            newVersion,
            choice = { isUpdate ->
                if (isUpdate) {
                    updateEphemeris(oldVersion)
                } else {
                    // Declining, or a finished update, must both clear the reference and call
                    // resumeSyncFit, or sync stays paused.
                    mEphemerisUpdateDialog = null
                    resumeSyncFit()
                }
            },
            result = { gnssInfo: GetGNSSInfoResp? ->
                // refresh the shown ephemeris validity once the update has finished
                if (gnssInfo != null) {
                    // Hour-level validity clears the label. Otherwise remainDay fills the days
                    // string.
                    if (gnssInfo.isHour) {
                        mBinding.tvUpdateTime.text = ""
                    } else {
                        mBinding.tvUpdateTime.text =
                            getString(R.string.unit_valid_for_days, gnssInfo.remainDay)
                    }
                }
                mEphemerisUpdateDialog = null
                resumeSyncFit()
            })
        mEphemerisUpdateDialog?.show()
    }

    private fun configureDeniedDialog(receiver: DeviceDetailFragment, builder: AlertDialog.Builder) {
        // The dialog cannot be cancelled, so confirm is the only way out, and it always starts the
        // permission check again.
        builder.setCancelable(false)
        builder.setPositiveButton(
            receiver.getString(R.string.btn_confirm),
            DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                dialog.cancel()
                // This WithPermissionCheck function is generated by PermissionsDispatcher because
                // of @RuntimePermissions.
                receiver.checkPermissionStateWithPermissionCheck()
            }
        )
    }

    private fun configureDeniedAndroid12Dialog(receiver: DeviceDetailFragment, builder: AlertDialog.Builder) {
        builder.setCancelable(false)
        builder.setPositiveButton(
            receiver.getString(R.string.btn_confirm),
            DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                dialog.cancel()
                receiver.checkPermissionStateAndroid12WithPermissionCheck()
            }
        )
    }

    private fun showDeviceWifiDisconnectedDialog() {
        BaseCommonDialog.create(requireActivity())
            .icon(drawable.img_wifi)
            .title(ResUtil.getString(R.string.please_connect_wifi_title))
            .subTitle(ResUtil.getString(R.string.connect_wifi_tips))
            .negativeBtn(ResUtil.getString(R.string.btn_cancel))
            .positiveBtn(ResUtil.getString(R.string.go_to_connect)) {
                // While deviceEnabled is false, the button closes nothing here and opens no Wi-Fi
                // list.
                if (!deviceEnabled) {
                    return@positiveBtn
                }
                WifiListActivity.startActivity(requireActivity())
            }
            .show()
    }

    internal fun showBatteryLowDialog(sourceClassName: String?) {
        BaseCommonDialog(requireContext())
            .title(getString(R.string.battery_too_low))
            .subTitle(getString(R.string.firmwarre_update_battery_check_tips))
            .negativeBtn(null)
            .positiveBtn(getString(R.string.ok_button)) {
                LogHelper.logd("DeviceDetailFragment", "step4 check device upgrade end cancel upgrade")
                // Confirming the low-battery notice ends the upgrade attempt and moves on.
                afterVersionUpgrade(sourceClassName)
            }
            .show()
    }

    internal fun showNoWifiDialog(sourceClassName: String?) {
        BaseCommonDialog.create(requireActivity())
            .icon(drawable.img_info_48_green)
            .title(R.string.no_wifi)
            .subTitle(R.string.no_wifi_tip)
            .negativeBtn(R.string.btn_cancel) {
                afterVersionUpgrade(sourceClassName)
            }
            .positiveBtn(R.string.connect_wifi_title) {
                // If a Wi-Fi name is already known, the list is skipped and the post-upgrade flow
                // continues.
                if (mGlobalViewModel.wifiNameState.value.isNotEmpty()) {
                    afterVersionUpgrade(sourceClassName)
                } else {
                    // wifiListLauncher must be registered before this runs, or the lateinit read
                    // throws.
                    val intent = Intent(activity, WifiListActivity::class.java)
                    // sourceClassName travels under the "hardwareVersion" extra.
                    intent.putExtra("hardwareVersion", sourceClassName)
                    wifiListLauncher.launch(intent)
                }
            }
            .show()
    }

    private fun showBigFileTransferDialog(
        remoteVerInfo: RemoteVersionInfo,
        dialog: FirmwareUpgradeDialog,
        sourceClassName: String? = null,
        beforeShowWifi: (() -> Unit)? = null
    ) {
        BigFileTransferDialog(requireActivity(),
            title = getString(R.string.res_update_wifi),
            leftBtnClick = Consumer {
                // The left button abandons the transfer and continues the flow after the version
                // check.
                afterVersionUpgrade(sourceClassName)
            },
            wifiUpgradeClick = Consumer {
                // beforeShowWifi runs first on both the Wi-Fi and the BLE paths.
                beforeShowWifi?.invoke()
                dialog.dismiss()
                // The Wi-Fi upgrade is sent through runWithFitSyncHandling rather than called
                // directly.
                mGlobalViewModel.runWithFitSyncHandling {
                    sendWifiUpgrade(remoteVerInfo, sourceClassName)
                }

            },
            bleUpgradeClick = Consumer {

                beforeShowWifi?.invoke()
                // When stopWatchConnected returns false, the upgrade dialog is dismissed and no
                // BLE transfer starts.
                if (!mGlobalViewModel.stopWatchConnected()) {
                    dialog.dismiss()
                    return@Consumer
                }
                // The dialog is switched into its BLE-upgrade state before the file transfer
                // begins.
                dialog.startBleUpgrade()
                startBleUpgrade(remoteVerInfo.avFile, dialog)
            }).show()
    }

    private fun showP2UpgradeDialog(sourceClassName: String?) {
        if (AppInfoUtil.isOBLEBEXInstalled(requireActivity())) {
            BaseCommonDialog(requireContext())
                .icon(R.drawable.icon_upgrade)
                .title(getString(R.string.dialog_firmware_update_title))
                .subTitle(getString(R.string.dialog_firmware_update_message))
                .positiveBtn(getString(R.string.dialog_firmware_update_open)) {
                    // The flow continues before the other app is launched. Cancel continues it
                    // too, so both buttons leave the check finished.
                    afterVersionUpgrade(sourceClassName)
                    IntentUtil.launchApp(requireActivity(), AppInfoUtil.OBLEBEX_PKG_NAME)
                }
                .negativeBtn(getString(R.string.btn_cancel)) {
                    afterVersionUpgrade(sourceClassName)
                }
                .show()
        } else {
            BaseCommonDialog(requireContext())
                .icon(R.drawable.icon_upgrade)
                .title(getString(R.string.dialog_firmware_update_title))
                .subTitle(getString(R.string.download_oblebex_app_for_upgrade))
                .positiveBtn(getString(R.string.ok_button)) {
                    // This branch has no cancel button, so handling rests entirely on
                    // onP2UpgradeOkClicked.
                    onP2UpgradeOkClicked(this@DeviceDetailFragment, sourceClassName, this, it)
                }
                .negativeBtn(null)
                .show()
        }
    }
}
