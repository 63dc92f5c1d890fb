/*
 * Shows a gender picker with two choices, each selectable by its icon or its label. The icons'
 * selected states are the only record of the choice: setGender writes them and getSelectedGender
 * reads them back, giving null when neither is selected. On confirm the choice goes to the
 * callback, and a failed Result is rethrown from onBtnConfirmClicked.
 */
package com.oblebex.rider.ui.device.setting

import android.content.Context
import com.oblebex.rider.data.model.Gender
import com.oblebex.rider.databinding.LayoutDeviceGenderSettingBinding
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.lib_sdk_base.R as LibR
import com.oblebex.rider.ui.dialog.setting.SettingActionDialog
import kotlinx.coroutines.CoroutineScope

class SetDeviceGenderDialog(
    context: Context,
    scope: CoroutineScope,
    private val initialGender: Gender?,
    private val onBtnConfirmClicked: suspend (gender: Gender?) -> Result<Unit>
) : SettingActionDialog<LayoutDeviceGenderSettingBinding>(context, scope) {

    private fun getSelectedGender(): Gender? {
        return if (contentBinding.ivBoy.isSelected) Gender.MALE
        else if (contentBinding.ivGirl.isSelected) Gender.FEMALE
        else null
    }

    /**
     * At most one icon is selected; null clears both.
     */
    private fun setGender(gender: Gender?) {
        contentBinding.ivBoy.isSelected = gender == Gender.MALE
        contentBinding.ivGirl.isSelected = gender == Gender.FEMALE
    }

    override fun initView() {
        super.initView()
        mBinding.tvTitle.text = ResUtil.getString(LibR.string.user_info_sex)
        setGender(initialGender)
        // The icon and the label for the same choice run the same action.
        contentBinding.ivBoy.setOnClickListener(debounce(500) {
            setGender(Gender.MALE)
        })
        contentBinding.tvBoy.setOnClickListener(debounce(500) {
            setGender(Gender.MALE)
        })
        contentBinding.ivGirl.setOnClickListener(debounce(500) {
            setGender(Gender.FEMALE)
        })
        contentBinding.tvGirl.setOnClickListener(debounce(500) {
            setGender(Gender.FEMALE)
        })
    }

    override suspend fun onBtnConfirmClicked() {
        // getOrThrow turns a failed Result from the callback into an exception thrown to this
        // method's caller.
        onBtnConfirmClicked.invoke(getSelectedGender()).getOrThrow()
    }
}
