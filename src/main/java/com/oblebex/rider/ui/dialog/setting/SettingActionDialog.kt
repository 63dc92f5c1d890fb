/*
 * Inflates a shared container layout, then inflates the subclass's content into its
 * contentContainer; the content's binding class is resolved from the type argument VB. onCreate
 * sets the container as the content view and then calls initView, the hook subclasses override.
 * The confirm click is debounced, and confirm stays disabled while onBtnConfirmClicked runs. It is
 * enabled again only after a failure.
 */
package com.oblebex.rider.ui.dialog.setting

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.oblebex.rider.databinding.DialogDeviceSettingContainerBinding
import com.oblebex.rider.extensions.ViewBindingUtil
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ToastUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A setting dialog: a title, the content the subclass names as its type argument ([contentBinding])
 * and a confirm button. Confirm runs [onBtnConfirmClicked] in [scope]; the dialog closes when it
 * returns, and stays with a failure toast when it throws.
 */
abstract class SettingActionDialog<VB : ViewBinding>(
    context: Context,
    private val scope: CoroutineScope
) : Dialog(context) {

    /**
     * Inflated on first access. contentBinding depends on it being ready.
     */
    val mBinding: DialogDeviceSettingContainerBinding by lazy { DialogDeviceSettingContainerBinding.inflate(layoutInflater) }

    val contentBinding: VB by lazy {
        // Resolved through this class's generic VB and attached to contentContainer (attachToRoot
        // is true).
        ViewBindingUtil.inflateWithGeneric(this, layoutInflater, mBinding.contentContainer, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mBinding.root)
        // Runs after setContentView, so the views are in the window. Overrides should call super
        // to keep the content and the confirm wiring.
        initView()
    }

    open fun initView() {
        // Reading it forces the content to inflate, even when a subclass never touches it.
        contentBinding
        // Taps within 500 ms are dropped, and disabling the button blocks any further tap until
        // the outcome.
        mBinding.btnConfirm.setOnClickListener(debounce(500L) {
            mBinding.btnConfirm.isEnabled = false
            scope.launch {
                runCatching { onBtnConfirmClicked() }
                    .onSuccess { dismiss() }
                    .onFailure {
                        // runCatching also catches coroutine cancellation. Rethrowing it keeps a
                        // cancelled scope from being reported as a setting failure.
                        if (it is CancellationException) throw it
                        LogHelper.loge(TAG, "setting failed: $it")
                        ToastUtil.showShortFail(context.getString(R.string.device_setting_failed))
                        // Enabled again so the user can retry. After a success the dialog is
                        // dismissed and the button stays disabled.
                        mBinding.btnConfirm.isEnabled = true
                    }
            }
        })
    }

    /**
     * Return to close the dialog; throw to keep it open with the failure toast.
     */
    abstract suspend fun onBtnConfirmClicked()

    private companion object {
        const val TAG = "SettingActionDialog"
    }
}
