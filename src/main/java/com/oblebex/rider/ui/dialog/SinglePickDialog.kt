/*
 * Shows a bottom dialog with a non-cyclic wheel of strings, starting on initialVal, and an
 * optional label placed beside the wheel text. Complete passes the string at the wheel's current
 * index to resultListener. Cancel passes an empty string to cancelListener when one is given. The
 * label margin is set in a posted task, so it is applied after initView returns.
 */
package com.oblebex.rider.ui.dialog

import android.content.Context
import android.graphics.Paint
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.util.Consumer
import com.contrarywind.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.oblebex.rider.R
import com.oblebex.rider.base.BaseDialog
import com.oblebex.rider.databinding.DialogSinglePickBinding
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.extensions.inVisible
import com.oblebex.rider.utils.ScreenUtil

class SinglePickDialog(
    private val contextInfo: Context,
    private val title: String,
    private var label: String?,
    private val initialVal: String,
    private var dataList: ArrayList<String>,
    private var cancelListener: Consumer<String>?= null,
    private var resultListener: Consumer<String>
):BaseDialog<DialogSinglePickBinding>(
    contextInfo,
    width =  ScreenUtil.getScreenWidth(contextInfo),
    height = ViewGroup.LayoutParams.WRAP_CONTENT,
    gravity = Gravity.BOTTOM,
    themeResId = com.oblebex.rider.lib_sdk_base.R.style.SlideAnimation,
){
    override fun initView() {
        super.initView()
        mBinding.tvTitle.text = title
        // A null or empty label hides the label view; otherwise the label text is shown.
        if(label.isNullOrEmpty()){
            mBinding.tvLabel.inVisible()
        }else{
            mBinding.tvLabel.text = label
        }
        mBinding.wheel.setAdapter(ArrayWheelAdapter(dataList))
        // When initialVal is not in dataList, indexOf returns -1, and that value is passed on as
        // it stands.
        mBinding.wheel.setCurrentItem(dataList.indexOf(initialVal))

        initWheelStyle(mBinding.wheel)

        // Cancel dismisses first and then reports an empty string, so callers can tell it apart
        // from a real pick only by which listener fires.
        mBinding.tvCancel.setOnClickListener(debounce(500L) { 
            dismiss()
            cancelListener?.accept("")
        })

        mBinding.tvComplete.setOnClickListener(debounce(500L) { 
            // The value is read at click time from the wheel's current index, before the dialog is
            // dismissed.
            resultListener.accept(dataList[mBinding.wheel.currentItem])
            dismiss()
        })

        // The margin is set in a posted task, and dataList.first() throws on an empty list, so
        // dataList must hold at least one entry.
        mBinding.wheel.post {
            val layoutParams = mBinding.tvLabel.layoutParams as FrameLayout.LayoutParams
            val paint = Paint().apply { 
                textSize = ScreenUtil.dp2FloatPx(context,20f)  
            }
            val length = mBinding.wheel.f(paint, dataList.first())  
            // The label's start margin is the value returned by f for the first entry, measured
            // with a 20dp paint, plus 8dp of px.
            layoutParams.marginStart = length + ScreenUtil.dp2px(context, 8f)
            mBinding.tvLabel.layoutParams = layoutParams
        }
    }

    /**
     * Fixes the wheel at three visible rows, non-cyclic, with different colours for the centre
     * text and the outer text and a white WRAP divider.
     */
    private fun initWheelStyle(wv: WheelView) {
        wv.setCyclic(false)
        wv.setItemsVisibleCount(3)
        wv.setTextColorCenter(context.resources.getColor(R.color.color_1D2529))
        wv.setTextSize(20f)
        wv.setTextColorOut(context.resources.getColor(R.color.font_gray))
        wv.setDividerType(WheelView.DividerType.WRAP)
        wv.setDividerColor(context.resources.getColor(R.color.white))
    }


}
