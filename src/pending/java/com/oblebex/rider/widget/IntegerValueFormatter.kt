package com.oblebex.rider.widget

import com.oblebex.rider.utils.UnitConvertUtil
import t0.a_2
import v0.e_2

class IntegerValueFormatter() : e_2() {
    /**
     * Only values matching the converted axis r() or q() get a label; all others yield an empty
     * string.
     */
    override fun getAxisLabel(value: Float, axis: a_2): String {
        val v = UnitConvertUtil.getAltitudeUnitValue(value)
        val min = UnitConvertUtil.getAltitudeUnitValue(axis.r())
        val max = UnitConvertUtil.getAltitudeUnitValue(axis.q())
        return when {
            v == min -> v.toString()
            v == max -> v.toString()
            else -> ""
        }
    }
}
