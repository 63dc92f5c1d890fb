/*
 * Runs a common dialog through the ephemeris update flow: a confirm prompt, then an animated
 * progress state, then a failure or success screen. The caller reacts to confirmListener, feeds
 * progress through updateProgress, and ends the flow with updateFail or updateSucceed. Each of
 * those shows a single confirm button that dismisses the dialog and reports to respListener.
 */
package com.oblebex.rider.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import androidx.core.util.Consumer
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.content
import com.oblebex.rider.extensions.failed
import com.oblebex.rider.extensions.icon
import com.oblebex.rider.extensions.negativeBtn
import com.oblebex.rider.extensions.positiveBtn
import com.oblebex.rider.extensions.singleConfirm
import com.oblebex.rider.extensions.success
import com.oblebex.rider.extensions.title
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.repo.network.api.entity.GetGNSSInfoResp

class EphemerisUpdateDialog(
    mContext: Context, radarSn: String? = null,
    private val confirmListener: Consumer<Boolean>,
    private val respListener: Consumer<GetGNSSInfoResp?>
) : BaseCommonDialog(mContext) {

    init {
        // autoDismiss(false) keeps the dialog open after a tap, so each button must dismiss
        // explicitly; confirm leaves it open so it can show progress.
        icon(R.drawable.ephemeris_icon).title(R.string.ephemeris_update).autoDismiss(false)
            .negativeBtn(R.string.btn_cancel) { _, _ ->
                dismiss()
                confirmListener.accept(false)
            }
            .positiveBtn(R.string.btn_confirm) { _, _ ->
                startUpdate()
                confirmListener.accept(true)
            }
        // The last-update subtitle is added only when a radar serial number is supplied.
        if (radarSn != null) {
            ResUtil.getString(R.string.unit_ephemeris_update_date_last, radarSn)?.let { subTitle(it) }
        }
    }

    private fun startUpdate() {
        icon("ephemeris_update_animation.json")
        progress(0)
    }

    fun updateFail(code: String? = null) {
        failed(R.string.update_fail).singleConfirm {
            dismiss()
            respListener.accept(null)
        }
        // Code "75" adds a dedicated content message; any other code, or null, keeps only the
        // generic failure text.
        if (code == "75"){
            content(R.string.transfer_fail_ride)
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateProgress(progress: Int) {
        progress(progress)
    }

    fun updateSucceed(result: GetGNSSInfoResp) {
        success(R.string.update_succeed).singleConfirm {
            dismiss()
            respListener.accept(result)
        }
    }

}
