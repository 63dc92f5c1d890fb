/*
 * initView sets up the syncing state. It hides the result icons, the progress text and the confirm
 * button, and it starts a rotation on the loading image. showSucceed and showFailed stop that
 * rotation, replace the spinner and app icon with one result icon, and reveal confirm. The
 * animator is the one piece of state these methods share. It is cancelled both when a result
 * arrives and on dismiss, so it stops whichever comes first.
 */
package com.oblebex.rider.ui.dialog

import android.animation.ObjectAnimator
import android.app.Activity
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.oblebex.rider.base.BaseDialog
import com.oblebex.rider.databinding.DialogSyncAppBinding
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.usecase.CreateSyncAppAnimatorUseCase
import com.oblebex.rider.utils.ScreenUtil

/**
 * Shows a third-party app's sync while it runs (the app's icon and a spinner), then its outcome
 * ([showSucceed], [showFailed]) with a confirm button, which closes the dialog and runs [onConfirm].
 * It cannot be cancelled while syncing.
 */
class SyncAppDialog(
    activity: Activity,
    private val appInfo: AppInfo,
    private val onConfirm: () -> Unit
) : BaseDialog<DialogSyncAppBinding>(activity, width = ScreenUtil.dp2px(activity, 300f)) {

    /**
     * name is a string resource, shown as the title; icon is a drawable shown while syncing.
     */
    data class AppInfo(@StringRes val name: Int, @DrawableRes val icon: Int)

    /**
     * Null until initView runs. It is kept so that showResult and dismiss can stop it.
     */
    private var rotateAnimator: ObjectAnimator? = null

    override fun initView() {
        // Confirm stays hidden until a result is shown, so until then the dialog has no way to be
        // closed from the UI.
        setCancelable(false)
        with(mBinding) {
            tvTitle.setText(appInfo.name)
            ivApp.setImageResource(appInfo.icon)
            tvDesc.setText(R.string.common_sync_ing)
            tvProgress.visibility = View.GONE
            ivUpdateSucceed.visibility = View.GONE
            ivUpdateFail.visibility = View.GONE
            tvConfirm.visibility = View.GONE
            tvConfirm.setText(R.string.btn_confirm)
            tvConfirm.setOnClickListener {
                // Dismissing first cancels the animator before onConfirm runs.
                dismiss()
                onConfirm()
            }
            // The use case is invoked with the loading image and returns the animator, which is
            // started at once.
            rotateAnimator = CreateSyncAppAnimatorUseCase()(ivLoading).also { it.start() }
        }
    }

    fun showSucceed() = showResult(succeed = true)

    fun showFailed() = showResult(succeed = false)

    /**
     * Only one of the two result icons ends up visible. tvProgress stays hidden in both outcomes.
     */
    private fun showResult(succeed: Boolean) = with(mBinding) {
        rotateAnimator?.cancel()
        ivLoading.visibility = View.GONE
        ivApp.visibility = View.GONE
        ivUpdateSucceed.visibility = if (succeed) View.VISIBLE else View.GONE
        ivUpdateFail.visibility = if (succeed) View.GONE else View.VISIBLE
        tvDesc.setText(if (succeed) R.string.common_sync_succeed else R.string.common_sync_failed)
        tvConfirm.visibility = View.VISIBLE
    }

    /**
     * Cancelling here stops the rotation even when the dialog is closed before any result arrives.
     */
    override fun dismiss() {
        rotateAnimator?.cancel()
        super.dismiss()
    }
}
