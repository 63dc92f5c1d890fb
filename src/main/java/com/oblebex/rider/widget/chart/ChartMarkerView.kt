package com.oblebex.rider.widget.chart

import android.content.Context
import android.widget.TextView
import com.oblebex.rider.R
import com.oblebex.rider.widget.TimeValueFormatter
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight

/**
 * The bubble over a chart's highlighted point: the point's time (its x, in seconds) and its value.
 */
class ChartMarkerView(context: Context, layoutResource: Int) : MarkerView(context, layoutResource) {

    private val tvContent: TextView = findViewById(R.id.tvContent)
    private val timeFormatter = TimeValueFormatter()

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        if (e != null) {
            tvContent.text = "${timeFormatter.getFormattedValue(e.x)}  ${e.y.toInt()}"
        }
        super.refreshContent(e, highlight)
    }
}
