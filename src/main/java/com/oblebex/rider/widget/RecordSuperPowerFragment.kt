/*
 * Shows a floating tooltip at a given screen position with a time and one or two power readings,
 * either as raw watts or as watts per kilogram of GlobalValue.userWeight. The constructor inflates
 * the layout and keeps its text views. Callers may tint the labels, then call showTipView
 * repeatedly. Each call fills the text, then either moves the popup if it is already showing or
 * shows it in the target's window.
 */
package com.oblebex.rider.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.oblebex.rider.R
import com.oblebex.rider.extensions.visible
import com.oblebex.rider.extensions.visibleGone
import com.oblebex.rider.model.GlobalValue

import java.util.Locale

class RecordSuperPowerFragment(context: Context) : PopupWindow(context) {


    private var tvTime: TextView
    private lateinit var labelOne: TextView
    private lateinit var tvPowerOne: TextView
    private lateinit var labelTwo: TextView
    private lateinit var tvPowerTwo: TextView

    init {
        val inflate = LayoutInflater.from(context).inflate(R.layout.dialog_record_super_power, null)
        setContentView(inflate)

        tvTime = contentView.findViewById(R.id.tvTime)
        labelOne = contentView.findViewById(R.id.labelOne)
        tvPowerOne = contentView.findViewById(R.id.tvPowerOne)
        labelTwo = contentView.findViewById(R.id.labelTwo)
        tvPowerTwo = contentView.findViewById(R.id.tvPowerTwo)

        width = LinearLayout.LayoutParams.WRAP_CONTENT;
        height = LinearLayout.LayoutParams.WRAP_CONTENT;
        isOutsideTouchable = false
        setBackgroundDrawable(null)
    }

    fun setLabelOneColor(color: Int) {
        labelOne.setTextColor(color)
    }

    fun setLabelTwoColor(color: Int) {
        labelTwo.setTextColor(color)
    }

    fun showTipView(target: View, x: Float, y: Float, time: String, labelOne: String, l2: String?, powerOne: String, powerTwo: String, watt: Boolean = true) {
        tvTime.text = time
        this.labelOne.text = labelOne

        // With watt true the text is the value plus a w suffix, so "250" becomes "250w". Otherwise
        // "--" passes through unchanged, and any other value is divided by the user weight and
        // formatted to two decimals with a US locale.
        if (watt) {
            tvPowerOne.text = "${powerOne}w"
        } else {
            if (powerOne=="--"){
                tvPowerOne.text = powerOne
            }else{
                // If parsing or formatting throws, the exception is swallowed and the view keeps
                // the text it showed before.
                try {
                    tvPowerOne.text = "${(String.format(Locale.US,"%.2f", (powerOne.toInt() / GlobalValue.userWeight)))}W/kg"
                }catch (ignored:Exception){}
            }
        }

        // A null or blank second label hides both second views, so the tip shows one reading and
        // powerTwo is ignored.
        if (l2.isNullOrBlank()) {
            labelTwo.visibleGone()
            tvPowerTwo.visibleGone()
        } else {
            labelTwo.visible()
            tvPowerTwo.visible()
            labelTwo.text = l2
            if (watt) {
                tvPowerTwo.text = "${powerTwo}w"
            } else {
                if (powerTwo=="--"){
                    tvPowerTwo.text = powerTwo
                }else{
                    try{
                        tvPowerTwo.text="${(String.format(Locale.US,"%.2f", (powerTwo.toInt() / GlobalValue.userWeight)))}W/kg"
                    }catch (ignored:Exception){}
                }
            }
        }
        if (isShowing) {
            // A width and height of -1 keep the popup's current size while moving it to the new
            // coordinates.
            update(x.toInt(), y.toInt(), -1, -1)
        } else {
            showAtLocation(target, Gravity.NO_GRAVITY, x.toInt(), y.toInt())
        }
    }

}
