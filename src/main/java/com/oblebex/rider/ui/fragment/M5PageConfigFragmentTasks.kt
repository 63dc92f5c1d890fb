package com.oblebex.rider.ui.fragment

import android.util.Log
import com.oblebex.rider.data.model.BodyWeightUnit
import com.oblebex.rider.data.model.UnitSystem
import com.oblebex.rider.data.model.WeightValue
import com.oblebex.rider.entity.pageconfig.M5ConfigItemBase
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ToastUtil

/*
 * The profile values a data field needs (FTP, weight, max heart rate) written to the M5 before the
 * field is set: the pickers' callbacks and the tasks M5PageConfigFragment starts.
 */

internal fun M5PageConfigFragment.ftpPickCallback(position: Int, selectId: Int, base: M5ConfigItemBase): suspend (Int) -> Unit =
    { ftp -> FtpSelectUpdate(this, position, selectId, base).update(ftp) }

/** The weight is picked in the page's unit system; the unit keeps kilograms. */
internal fun M5PageConfigFragment.weightPickCallback(position: Int, selectId: Int, base: M5ConfigItemBase): suspend (Float) -> Unit =
    { weight ->
        val unit = if (requireArguments().getBoolean(M5PageConfigFragment.EXTRA_METRIC)) BodyWeightUnit.Kilogram else BodyWeightUnit.Pound
        WeightValue(weight, unit).transform(UnitSystem.METRIC).value?.let {
            WeightSelectUpdate(this, position, selectId, base).update(it)
        }
    }

internal fun M5PageConfigFragment.mhrPickCallback(position: Int, selectId: Int, base: M5ConfigItemBase): suspend (Int) -> Unit =
    { mhr -> MhrSelectUpdate(this, position, selectId, base).update(mhr) }

internal suspend fun updateFtpAndWeightTask(
    fragment: M5PageConfigFragment,
    ftp: Int,
    weight: Float,
    index: Int,
    selectId: Int,
    selectItem: M5ConfigItemBase
) = FtpAndWeightUpdate(fragment, ftp, weight, index, selectId, selectItem).update()

/** Writes one profile value to the unit; once it took it, [success] sets the field. */
internal suspend fun updateSingleParamTask(
    fragment: M5PageConfigFragment,
    task: suspend () -> Boolean,
    success: () -> Unit
) {
    fragment.showLoadingDialog()
    val result = runCatching { task() }
    fragment.hideLoadingDialog()
    result.onFailure { LogHelper.loge(M5PageConfigFragment.TAG, Log.getStackTraceString(it)) }
    if (result.getOrNull() == true) {
        success()
    } else {
        ToastUtil.showShortWarning(fragment.getString(R.string.page_config_operate_fail))
    }
}
