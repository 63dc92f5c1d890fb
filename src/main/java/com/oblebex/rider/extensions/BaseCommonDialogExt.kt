package com.oblebex.rider.extensions

import android.view.View
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.ui.dialog.BaseCommonDialog

/** The dialog's builder calls that take a string resource, and button actions that get the dialog and the button. */
fun BaseCommonDialog.title(@StringRes textRes: Int) = title(context.getString(textRes))

/** The body text, shown under the subtitle. */
fun BaseCommonDialog.content(@StringRes textRes: Int) = content(context.getString(textRes))

fun BaseCommonDialog.negativeBtn(@StringRes textRes: Int, action: (BaseCommonDialog, View) -> Unit = { _, _ -> }) =
    negativeBtn(context.getString(textRes)) { action(this, mBinding.tvNegative) }

fun BaseCommonDialog.positiveBtn(@StringRes textRes: Int, action: (BaseCommonDialog, View) -> Unit = { _, _ -> }) =
    positiveBtn(context.getString(textRes), action)

fun BaseCommonDialog.positiveBtn(text: String, action: (BaseCommonDialog, View) -> Unit) =
    positiveBtn(text) { action(this, mBinding.tvPositive) }

/** A failure message under the title. */
fun BaseCommonDialog.failed(text: String) = subTitle(text)

// wt-versions: the call form DeviceSoftwareVersionListDialog uses, the dialog passed in.
@JvmName("failedOf")
fun failed(dialog: BaseCommonDialog, text: String) = dialog.failed(text)

/** One button only, OK unless [btnText] says otherwise. */
fun BaseCommonDialog.singleConfirm(btnText: String = context.getString(R.string.ok_button), action: (BaseCommonDialog, View) -> Unit = { _, _ -> }) =
    negativeBtn(null).positiveBtn(btnText, action)

/** One OK button whose [action] needs neither the dialog nor the button. */
fun BaseCommonDialog.singleConfirm(action: () -> Unit) = singleConfirm { _, _ -> action() }

@JvmName("singleConfirmOf")
fun singleConfirm(dialog: BaseCommonDialog, action: () -> Unit = {}) = dialog.singleConfirm(action)

fun BaseCommonDialog.subTitle(@StringRes textRes: Int) = subTitle(context.getString(textRes))

// device page (DeviceDetailFragment) and its upgrade dialogs
/** The negative button with an action that gets the dialog and the button. */
fun BaseCommonDialog.negativeBtn(text: String, action: (BaseCommonDialog, View) -> Unit) =
    negativeBtn(text) { action(this, mBinding.tvNegative) }

/** The subtitle drawn in the text appearance [styleRes] (a failure's red, say). */
fun BaseCommonDialog.subTitle(text: String, @StyleRes styleRes: Int) =
    subTitle(text).also { mBinding.tvSubTitle.setTextAppearance(styleRes) }

/** A success message under the title; the progress bar, if shown, stays full. */
fun BaseCommonDialog.success(@StringRes textRes: Int) = subTitle(textRes)

/** A failure message under the title. */
fun BaseCommonDialog.failed(@StringRes textRes: Int) = subTitle(textRes)

/** One button only, labelled [btnText]. */
fun BaseCommonDialog.singleConfirm(@StringRes btnText: Int, action: () -> Unit) =
    singleConfirm(context.getString(btnText)) { _, _ -> action() }

/**
 * The icon as an animation asset: this dialog has no animation view, so the icon set before stays
 * and the progress bar shows the work going on.
 */
fun BaseCommonDialog.icon(animationAsset: String) = this
// end device page
