package com.oblebex.rider.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.oblebex.rider.utils.UnitConvertUtil

/**
 * One metric of a ride drawn as a line over its samples: the y labels on grid lines from bottom to
 * top, the x labels under the chart, and a dashed line at the average.
 *
 * The metric is chosen by type, as in RecordDetailSummaryView's content index: 1 power, 2 heart
 * rate, 3 cadence, 4 speed (in the rider's unit), 5 altitude (in the rider's unit).
 */
class RecordSummaryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** The plotted values, one per sample, in the unit of the axis. */
    var values: FloatArray = FloatArray(0)
        private set
    private var xLabels: List<String?> = emptyList()
    private var yLabels: List<String?> = emptyList()
    private var min = 0f
    private var max = 0f
    private var avg = 0f
    private var isDark = false
    private var type = 0

    private val density = resources.displayMetrics.density
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 1.5f * density
    }
    private val gridPaint = Paint().apply { strokeWidth = density }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 10 * density }

    fun setChartData(
        isDark: Boolean,
        type: Int,
        entries: List<ChartSampleEntry>,
        xLabels: List<String?>,
        yLabels: List<String?>,
        min: Float,
        max: Float,
        avg: Float
    ) {
        this.isDark = isDark
        this.type = type
        this.xLabels = xLabels
        this.yLabels = yLabels
        this.min = min
        this.max = max
        this.avg = avg
        values = FloatArray(entries.size) { valueOf(entries[it]) }
        linePaint.color = Color.parseColor(LINE_COLORS[type] ?: "#86B8A2")
        gridPaint.color = if (isDark) Color.parseColor("#33FFFFFF") else Color.parseColor("#1F171717")
        textPaint.color = if (isDark) Color.parseColor("#99FFFFFF") else Color.parseColor("#66171717")
        requestLayout()
        invalidate()
    }

    private fun valueOf(entry: ChartSampleEntry): Float = when (type) {
        1 -> entry.power
        2 -> entry.heartRate
        3 -> entry.cadence
        4 -> UnitConvertUtil.getRealSpeedValue(entry.speed)
        5 -> UnitConvertUtil.getAltitudeUnitValue(entry.altitude).toFloat()
        else -> 0f
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        val height = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            MeasureSpec.getSize(heightMeasureSpec)
        } else {
            (CHART_HEIGHT_DP * density).toInt()
        }
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val left = LABEL_WIDTH_DP * density
        val right = width.toFloat()
        val top = textPaint.textSize
        val bottom = height - textPaint.textSize * 1.5f
        if (right <= left || bottom <= top) return

        // Grid lines with the y labels, from the bottom one up.
        val rows = (yLabels.size - 1).coerceAtLeast(1)
        yLabels.forEachIndexed { i, label ->
            val y = bottom - (bottom - top) * i / rows
            canvas.drawLine(left, y, right, y, gridPaint)
            label?.let { canvas.drawText(it, 0f, y + textPaint.textSize / 3, textPaint) }
        }
        // The x labels spread from the left edge to the right one.
        val columns = (xLabels.size - 1).coerceAtLeast(1)
        xLabels.forEachIndexed { i, label ->
            if (label == null) return@forEachIndexed
            val x = left + (right - left) * i / columns - if (i == columns) textPaint.measureText(label) else 0f
            canvas.drawText(label, x, height.toFloat(), textPaint)
        }
        if (values.isEmpty() || max <= min) return

        fun yOf(value: Float) = bottom - (bottom - top) * ((value - min) / (max - min)).coerceIn(0f, 1f)
        val step = (right - left) / (values.size - 1).coerceAtLeast(1)
        val path = Path()
        values.forEachIndexed { i, value ->
            if (i == 0) path.moveTo(left, yOf(value)) else path.lineTo(left + step * i, yOf(value))
        }
        canvas.drawPath(path, linePaint)
        val avgY = yOf(avg)
        var x = left
        while (x < right) {
            canvas.drawLine(x, avgY, (x + 4 * density).coerceAtMost(right), avgY, linePaint)
            x += 8 * density
        }
    }

    private companion object {
        const val CHART_HEIGHT_DP = 160
        const val LABEL_WIDTH_DP = 32
        val LINE_COLORS = mapOf(1 to "#8E6CEF", 2 to "#F2545B", 3 to "#3FA7D6", 4 to "#59CD90", 5 to "#FAC05E")
    }
}
