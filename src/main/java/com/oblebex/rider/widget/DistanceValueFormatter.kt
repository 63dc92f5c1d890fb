/*
 * Formats chart values by dividing the raw value by 1000 before unit formatting, so 2500 is passed
 * on as 2.5.
 */
package com.oblebex.rider.widget

import com.oblebex.rider.utils.UnitConvertUtil
import com.github.mikephil.charting.formatter.ValueFormatter

class DistanceValueFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        var distanceValue = value / 1000
        return UnitConvertUtil.getDistanceValueAndUnit(distanceValue)
    }

    companion object {
        private const val TAG = "DistanceValueFormatter"
    }

}
