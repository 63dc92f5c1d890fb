/*
 * Shows a bottom-anchored dialog, as wide as the screen, with two wheels side by side, each backed
 * by its own string list, and returns the chosen pair through resultListener when Complete is
 * tapped. initView fills in the title and labels, binds each wheel to its list, preselects the
 * initial values and applies one shared style, then wires up Cancel and Complete.
 */
package com.oblebex.rider.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import com.contrarywind.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.oblebex.rider.R
import com.oblebex.rider.base.BaseDialog
import com.oblebex.rider.databinding.DialogDoublePickBinding
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.extensions.inVisible
import com.oblebex.rider.lib_sdk_base.R.style
import com.oblebex.rider.utils.ScreenUtil

class DoublePickDialog(
    context: Context,
    private val title: String,
    private var labelOne: String?,
    private var labelTwo: String?,
    private var initialOne: String,
    private var initialTwo: String?,
    private var dataListOne: ArrayList<String>,
    private var dataListTwo: ArrayList<String>,
    private var resultListener: (itemOne: String, itemTwo: String) -> Unit,
) :
    BaseDialog<DialogDoublePickBinding>(
        context,
        width = ScreenUtil.getScreenWidth(context),
        height = ViewGroup.LayoutParams.WRAP_CONTENT,
        gravity = Gravity.BOTTOM,
        animationStyle = style.SlideAnimation
    ){

    /**
     * The wheel is non-cyclic and shows three rows, so it stops at the first and last entries
     * instead of wrapping around.
     */
    private fun initWheelStyle(view: WheelView) {
        view.setCyclic(false)
        view.setItemsVisibleCount(3)
        view.setTextColorCenter(context.resources.getColor(R.color.color_1D2529))
        view.setTextSize(20f)
        view.setTextColorOut(context.resources.getColor(R.color.font_gray))
        view.setDividerType(WheelView.DividerType.WRAP)
        view.setDividerColor(context.resources.getColor(R.color.white))
    }

    override fun initView() {
        super.initView()

        mBinding.tvTitle.text = title
        // Only labelOne decides visibility: if it is null or empty, both labels are hidden, even
        // when labelTwo has text.
        if (labelOne.isNullOrEmpty()){
            mBinding.tvLabelOne.inVisible()
            mBinding.tvLabelTwo.inVisible()
        }else{
            mBinding.tvLabelOne.text = labelOne
            mBinding.tvLabelTwo.text = labelTwo
        }

        mBinding.wheelOne.adapter = ArrayWheelAdapter(dataListOne)
        // indexOf returns the position of the first equal entry, so duplicate strings always
        // preselect the earliest one.
        mBinding.wheelOne.currentItem = dataListOne.indexOf(initialOne)
        initWheelStyle(mBinding.wheelOne)

        mBinding.wheelTwo.adapter = ArrayWheelAdapter(dataListTwo)
        mBinding.wheelTwo.currentItem = dataListTwo.indexOf(initialTwo)
        initWheelStyle(mBinding.wheelTwo)
        mBinding.tvCancel.setOnClickListener(debounce(500L) {
            dismiss()
        })
        mBinding.tvComplete.setOnClickListener(debounce(500L) {
            // Both positions are read at tap time and looked up in the same lists given to the
            // adapters, so the listener receives the strings, not the indexes.
            resultListener(
                dataListOne[mBinding.wheelOne.currentItem],
                dataListTwo[mBinding.wheelTwo.currentItem]
            )
            dismiss()
        })
    }
}
