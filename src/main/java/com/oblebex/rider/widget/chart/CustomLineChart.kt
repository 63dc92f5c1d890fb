package com.oblebex.rider.widget.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

/**
 * A line chart that reports when a finger is on it (true on touch, false on release) and draws a
 * dot where the screen placed the highlight.
 */
class CustomLineChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LineChart(context, attrs) {

    private var onTouchCallBack: ((Boolean) -> Unit)? = null
    private var highlightPosition: Pair<Float, Float>? = null
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#F07844") }

    /** The chart's value-selection listener, settable as a property (it hands on to setOnChartValueSelectedListener). */
    var onChartValueSelectedListener: OnChartValueSelectedListener? = null
        @JvmName("setSelectedListener")
        set(value) {
            field = value
            setOnChartValueSelectedListener(value)
        }

    fun setOnTouchCallBack(callBack: (Boolean) -> Unit) {
        onTouchCallBack = callBack
    }

    fun setHighlightPosition(x: Float, y: Float) {
        highlightPosition = x to y
        invalidate()
    }

    fun clearHighlight() {
        highlightPosition = null
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> onTouchCallBack?.invoke(true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> onTouchCallBack?.invoke(false)
        }
        return super.onTouchEvent(event)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        highlightPosition?.let { (x, y) -> canvas.drawCircle(x, y, 8f, dotPaint) }
    }
}
