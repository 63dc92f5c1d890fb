/*
 * Fills the marker box MPAndroidChart draws at a highlighted entry with one line of text: the
 * entry's x through TimeValueFormatter and its y through IntegerValueFormatter2, two spaces apart.
 */
package com.oblebex.rider.widget.chart

import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.oblebex.rider.R
import com.oblebex.rider.widget.IntegerValueFormatter2
import com.oblebex.rider.widget.TimeValueFormatter

/** The box over a chart's highlighted value: the time into the ride and the value there. */
class ChartMarkerView(context: Context, layoutResource: Int) : MarkerView(context, layoutResource) {

    private val content: TextView = findViewById(R.id.tvContent)

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        // A null entry returns before super.refreshContent, so the box keeps the text of the last
        // highlight.
        if (e == null) return
        content.text = "${TimeValueFormatter().getFormattedValue(e.x)}  ${IntegerValueFormatter2().getFormattedValue(e.y)}"
        super.refreshContent(e, highlight)
    }
}
