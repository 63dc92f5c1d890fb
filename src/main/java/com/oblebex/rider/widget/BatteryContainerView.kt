/*
 * Shows a battery level either as a drawn BatteryView graphic or as a text percentage, choosing
 * between them by device type. setDeviceType decides which child is visible. setBattery re-applies
 * that visibility first and then sends the level to whichever child is shown, so the two never
 * drift apart.
 */
package com.oblebex.rider.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.oblebex.rider.databinding.LayoutBatteryViewBinding
import com.oblebex.rider.model.DeviceType

class BatteryContainerView@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    private val binding: LayoutBatteryViewBinding

    /**
     * Runs before deviceType's own initializer, but the field is already null here. A new view
     * therefore starts with the text label visible and the graphic gone until setDeviceType picks
     * P6 or P2.
     */
    init {
        binding = LayoutBatteryViewBinding.inflate(LayoutInflater.from(context), this)
        refreshWithDeviceType()
    }

    private var deviceType: DeviceType? = null

    private val showBatteryView get() = deviceType == DeviceType.P6 || deviceType == DeviceType.P2

    private fun refreshBatteryView(battery: Int) {
        binding.imgBattery.setBattery(battery)
    }

    private fun refreshTvBattery(battery: Int) {
        binding.tvBattery.text = "$battery%"
    }

    /**
     * Exactly one of the two children is visible at a time. The text branch also resets its fixed
     * green border, fill and text colours every time it is shown.
     */
    private fun refreshWithDeviceType() {
        val show = showBatteryView
        binding.imgBattery.visibility = if (show) View.VISIBLE else View.GONE
        binding.tvBattery.visibility = if (show) View.GONE else View.VISIBLE
        if (binding.tvBattery.visibility == View.VISIBLE) {
            binding.tvBattery.setBorderColorNormal(Color.parseColor("#35D06F"))
            binding.tvBattery.setBackgroundColorNormal(Color.parseColor("#C6E8D3"))
            binding.tvBattery.setTextColor(Color.parseColor("#009538"))
        }
    }

    /**
     * The level is not stored for the hidden child, so after a device type switch the newly
     * visible child keeps its old value until setBattery is called again.
     */
    fun setBattery(battery: Int) {
        refreshWithDeviceType()
        if (showBatteryView) {
            refreshBatteryView(battery)
        } else {
            refreshTvBattery(battery)
        }
    }


    fun setDeviceType(deviceType: DeviceType?) {
        this.deviceType = deviceType
        refreshWithDeviceType()
    }
}
