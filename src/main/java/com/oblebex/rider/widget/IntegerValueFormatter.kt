package com.oblebex.rider.widget

import com.oblebex.rider.utils.UnitConvertUtil
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

class IntegerValueFormatter() : ValueFormatter() {
    /**
     * Only values matching the converted axis minimum or maximum get a label; all others yield an empty
     * string.
     */
    override fun getAxisLabel(value: Float, axis: AxisBase): String {
        val v = UnitConvertUtil.getAltitudeUnitValue(value)
        val min = UnitConvertUtil.getAltitudeUnitValue(axis.axisMinimum)
        val max = UnitConvertUtil.getAltitudeUnitValue(axis.axisMaximum)
        return when {
            v == min -> v.toString()
            v == max -> v.toString()
            else -> ""
        }
    }
}
