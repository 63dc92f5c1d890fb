/*
 * Presents a firmware upgrade offer, then the upgrade's progress and outcome, in one common
 * dialog. The constructor chooses the buttons by comparing versions and shows the description. The
 * caller, which receives this dialog through confirmListener, then drives it with setProgress,
 * upgradeSuccess, downLoadError or updateError; each outcome ends in a single confirm button that
 * dismisses. initView adds an optional beta tag beside the title.
 */
package com.oblebex.rider.ui.dialog

import android.content.Context
import android.util.TypedValue
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.oblebex.rider.extensions.content
import com.oblebex.rider.extensions.failed
import com.oblebex.rider.extensions.negativeBtn
import com.oblebex.rider.extensions.positiveBtn
import com.oblebex.rider.extensions.singleConfirm
import com.oblebex.rider.extensions.subTitle
import com.oblebex.rider.extensions.success
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.utils.EventReportHelper

class FirmwareUpgradeDialog(
    context: Context,
    newVersion: String,
    oldVersion: String,
    updateDesc: String,
    autoStartBleUpgrade: Boolean = true,
    private val isBeta: Boolean = false,
    private val cancelListener: () -> Unit,
    private val confirmListener: (FirmwareUpgradeDialog) -> Unit
) : BaseCommonDialog(context) {

    private val TAG = "FirmwareUpgradeDialog"

    init {
        autoDismiss(false).icon(R.drawable.icon_upgrade).title("V$newVersion")
            .subTitle(context.getString(R.string.device_detail_unit_version, oldVersion))
        // This is plain string equality, so "1.2" and "1.2.0" count as different and the upgrade
        // buttons are shown.
        if (oldVersion == newVersion) {
            //最新版本
            positiveBtn(R.string.device_detail_latest_version) { _, _ ->
                cancelListener()
                dismiss()
            }
        } else {
            negativeBtn(R.string.btn_cancel) { _, _ ->
                cancelListener()
                dismiss()
            }
            positiveBtn(R.string.upgrade) { _, _ ->
                EventReportHelper.onEvent("\u8bbe\u5907\u9875_\u56fa\u4ef6\u5347\u7ea7")
                // confirmListener runs in both branches; autoStartBleUpgrade only decides whether
                // the dialog also switches to the 0% progress state right away.
                if (autoStartBleUpgrade) {
                    confirmListener(this@FirmwareUpgradeDialog)
                    startBleUpgrade()
                } else {
                    confirmListener(this@FirmwareUpgradeDialog)
                }
            }
        }
        if (updateDesc.isNotEmpty()) {
            content(updateDesc)
        }
    }

    override fun initView() {
        super.initView()
        // For setCompoundDrawablesWithIntrinsicBounds, 0 means no drawable, so a non-beta title
        // gets no tag.
        val rightImage = when {
            isBeta -> R.drawable.tag_beta
            else -> 0
        }
        val layoutParams = mBinding.tvTitle.layoutParams as ConstraintLayout.LayoutParams
        // Wrap-content width keeps the drawable next to the title text instead of at the far edge
        // of the layout.
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        mBinding.tvTitle.layoutParams = layoutParams
        // Converts 4 dp to pixels for the current screen density; for example, density 3.0 gives
        // 12 px.
        mBinding.tvTitle.compoundDrawablePadding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 4f, context.resources.displayMetrics
        ).toInt()
        mBinding.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightImage, 0)
    }

    fun forceUpgrade(){
        // Passes null to negativeBtn in place of the cancel label set in init.
        negativeBtn(null)
    }

    fun startBleUpgrade() {
        progress(0).subTitle(R.string.update_hint_tip)
    }

    fun upgradeSuccess(content: Int = R.string.upgrade_succeed) {
        progress(100).success(content).singleConfirm(btnText = R.string.ok_button) {
            dismiss()
        }
    }

    fun downLoadError(confirmAction: () -> Unit) {
        failed(R.string.firmware_upgrade_download_error).singleConfirm {
            dismiss()
            confirmAction()
        }
    }

    fun updateError(desc: String?, confirmAction: () -> Unit) {
        failed(R.string.upgrade_fail).singleConfirm {
            dismiss()
            confirmAction()
        }
        // "75" and "237" each add a specific content message after the generic failure; any other
        // desc, including null, leaves only the failure text.
        if (desc == "75"){
            content(R.string.transfer_fail_ride)
        }else if (desc == "237"){
            content(R.string.res_update_fail_download_map)
        }
    }

    fun setProgress(progress: Int) {
        progress(progress)
    }

}
