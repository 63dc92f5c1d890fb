/*
 * Provides a debug screen for trying out the app's dialogs and toasts with canned data. The main
 * button assembles a BaseCommonDialog from whichever checkboxes are ticked and the text typed into
 * the edit fields, while the other buttons open fixed dialogs with sample versions and text.
 * Upgrade-style dialogs are driven by mockUpgrade, which runs in lifecycleScope, feeds them
 * progress from 0 to 100 and then a success result, so each dialog's progress and result methods
 * can be seen.
 */
package com.oblebex.rider.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import com.oblebex.rider.base.BaseBindingActivity
import com.oblebex.rider.databinding.ActivityDialogDebugBinding
import com.oblebex.rider.extensions.content
import com.oblebex.rider.extensions.icon
import com.oblebex.rider.extensions.positiveBtn
import com.oblebex.rider.extensions.setThrottleClickListener
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.repo.network.api.entity.GetGNSSInfoResp
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.ui.dialog.EphemerisUpdateDialog
import com.oblebex.rider.ui.dialog.FirmwareUpgradeDialog
import com.oblebex.rider.ui.dialog.LoadingDialog
import com.oblebex.rider.ui.dialog.NoteSendDialog
import com.oblebex.rider.ui.dialog.PrivacyPolicyDialog
import com.oblebex.rider.ui.dialog.RecoverySlopDialog
import com.drakeet.multitype.MultiTypeAdapter

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DebugDialogActivity : BaseBindingActivity<ActivityDialogDebugBinding>() {

    private val adapter = MultiTypeAdapter()

    /**
     * Shows the note-send dialog with its Lottie animation, then lets mockUpgrade move it through
     * progress and into the succeeded state.
     */
    private fun startNoteSend() {
        val dialog = NoteSendDialog(this)
        dialog.show()
        dialog.icon("note_update_animation.json")

        mockUpgrade(
            {
                dialog.updateProgress(it)
            },
            {
                if (it) {
                    dialog.updateSucceed()
                } else {
                    dialog.updateFail()
                }
            }
        )
    }

    /**
     * Dismisses the given dialog one second later; the coroutine is tied to the activity's
     * lifecycle, so it is cancelled if the activity is destroyed first.
     */
    private fun startUpdate(dialog: BaseCommonDialog) {
        lifecycleScope.launch {
            delay(1000L)
            dialog.dismiss()
        }
    }

    private fun startEphemerics() {
        // Declared nullable before construction so the confirm listener can refer to the dialog it
        // belongs to through safe calls.
        var dialog: EphemerisUpdateDialog? = null
        dialog = EphemerisUpdateDialog(
            this,
            "2024.10.13",
            confirmListener = {
                if (!it) {
                    // A false confirmation just returns, so no simulated update runs.
                    return@EphemerisUpdateDialog
                }

                mockUpgrade(
                    onProgress = {
                        dialog?.updateProgress(it)
                    },
                    onFinish = {
                        if (it) {
                            dialog?.updateSucceed(GetGNSSInfoResp(true, "", false, 0, "")) // mock数据
                        } else {
                            dialog?.updateFail()
                        }
                    }
                )
            },
            respListener = {}
        )
        dialog.show()
    }

    private fun startFirmwareUpdate() {
        // Same nullable-first pattern as the ephemeris dialog, with sample version strings and
        // release notes.
        var dialog: FirmwareUpgradeDialog? = null
        dialog = FirmwareUpgradeDialog(
            this,
            "1.2.1",
            "1.1.0",
            "1.码表优化爬升算法\n2.优化弱信号下里程数据",
            cancelListener = {},
            confirmListener = {
                mockUpgrade(
                    onProgress = {
                        dialog?.setProgress(it)
                    },
                    onFinish = {
                        if (it) {
                            dialog?.upgradeSuccess()
                        } else {
                            dialog?.updateError(desc = null, confirmAction = {})
                        }
                    }
                )
            }
        )

        dialog.show()
    }

    // Simulates an upgrade by reporting progress and then a successful finish
    private fun mockUpgrade(onProgress: (Int) -> Unit, onFinish: (Boolean) -> Unit) {
        // Each of the 101 steps, 0 through 100 inclusive, waits 20 ms, so a run takes about two
        // seconds before onFinish(true); leaving the screen cancels the loop.
        lifecycleScope.launch {
            for (progress in 0..100) {
                onProgress(progress)
                delay(20L)
            }
            onFinish(true)
        }
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        // Each tap builds a fresh dialog from the checkboxes and edit fields as they are at that
        // moment; unticked parts are simply not set.
        mBinding.button.setOnClickListener {
            val dialog = BaseCommonDialog(this)
                .autoDismiss(false)

            if (mBinding.icon.isChecked) {
                dialog.icon(R.drawable.send_icon)
            }

            // When both icon boxes are ticked, the animation icon is applied after the drawable.
            if (mBinding.iconLottie.isChecked) {
                dialog.icon("note_update_animation.json")
            }

            if (mBinding.title.isChecked) {
                dialog.title(mBinding.etTitle.text.toString())
            }

            if (mBinding.subTitle.isChecked) {
                dialog.subTitle(mBinding.etSubTitle.text.toString())
            }

            if (mBinding.content.isChecked) {
                dialog.content(mBinding.etContent.text.toString())
            }

            if (mBinding.negativeBtn.isChecked) {
                dialog.negativeBtn("次要操作") {
                    dialog.dismiss()
                }
            }

            if (mBinding.positiveBtn.isChecked) {
                // The positive button dismisses the dialog at once and also schedules
                // startUpdate's delayed dismiss on the same dialog.
                dialog.positiveBtn(text = getString(R.string.upgrade)) {
                    startUpdate(dialog)
                    dialog.dismiss()
                }
            }

            dialog.show()
        }

        mBinding.firmwareUpdate.setThrottleClickListener {
            startFirmwareUpdate()
        }

        mBinding.ephemerics.setThrottleClickListener {
            this.startEphemerics()
        }

        mBinding.noteSend.setThrottleClickListener {
            this.startNoteSend()
        }

        // RecoverySlopDialog and PrivacyPolicyDialog get empty callbacks, so nothing happens here
        // in response to them.
        mBinding.recovery.setThrottleClickListener {
            RecoverySlopDialog(this, {})
                .show()
        }

        mBinding.privacy.setThrottleClickListener {
            PrivacyPolicyDialog(this, {}, {})
                .show()
        }

        mBinding.loading.setThrottleClickListener {
            LoadingDialog(this, true, "解析中...")
                .show()
        }

        // The four toast buttons each show a short plain toast with a fixed label.
        mBinding.toastSuccess.setThrottleClickListener {
            Toast.makeText(it.context, "success", Toast.LENGTH_SHORT).show()
        }

        mBinding.toastWarning.setThrottleClickListener {
            Toast.makeText(it.context, "warning", Toast.LENGTH_SHORT).show()
        }

        mBinding.toastError.setThrottleClickListener {
            Toast.makeText(it.context, "error", Toast.LENGTH_SHORT).show()
        }

        mBinding.toastLoading.setThrottleClickListener {
            Toast.makeText(it.context, "loading", Toast.LENGTH_SHORT).show()
        }

        mBinding.upgrading.setThrottleClickListener {
            // autoDismiss(false) keeps this dialog open when its button is tapped.
            BaseCommonDialog(this)
                .autoDismiss(false)
                .title("升级弹窗")
                .positiveBtn(text = "升级中")
                .show()
        }
    }
}
