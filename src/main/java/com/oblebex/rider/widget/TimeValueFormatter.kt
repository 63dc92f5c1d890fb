package com.oblebex.rider.widget

import com.oblebex.rider.utils.DateUtil
import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Labels an x value that counts seconds from the start of the ride as hours, minutes and seconds:
 * 3725 gives "01:02:05".
 */
class TimeValueFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        return DateUtil.formatSecToHHMMSS(value.toLong())
    }
}
