package com.oblebex.rider.widget

import com.github.mikephil.charting.formatter.ValueFormatter
import java.util.Locale

/** An x value counted in seconds (one sample a second) as the time into the ride, e.g. 3725 gives "1:02:05" and 125 "02:05". */
class TimeValueFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        val seconds = value.toInt().coerceAtLeast(0)
        val hours = seconds / 3600
        val minutes = seconds % 3600 / 60
        return if (hours > 0) {
            String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60)
        } else {
            String.format(Locale.US, "%02d:%02d", minutes, seconds % 60)
        }
    }
}
