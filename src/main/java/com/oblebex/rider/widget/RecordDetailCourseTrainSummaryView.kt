/*
 * Draws a course ride in two layers. The course's steps appear as trapezoid blocks coloured by
 * power zone, each as wide as its share of the total step time. The ride's power samples are
 * spread evenly across the same width as a line over them. setData stores everything and requests
 * a redraw. onDraw takes one vertical scale from FTP, the course's top step and the ride's best
 * power, so blocks and line share the same y axis.
 */
package com.oblebex.rider.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.oblebex.rider.entity.CourseModel
import com.oblebex.rider.repo.local.CourseCalculateTool

/**
 * A course ride: the course's steps as blocks in their power zone's colour (each going from its
 * left to its right power, in percent of FTP) along the course's time, with the ride's power drawn
 * over them, and the ride time written at the top.
 */
class RecordDetailCourseTrainSummaryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var course: CourseModel? = null
    private var powers: List<Float> = emptyList()
    private var exerciseTime: String? = null
    private var maxPower = 0f
    private var ftp = 0

    private val density = resources.displayMetrics.density
    private val blockPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 1.5f * density
        color = Color.parseColor("#171717")
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 12 * density
        color = Color.parseColor("#66171717")
    }

    fun setData(course: CourseModel, summary: RecordSummary, exerciseTime: String?, maxPower: Float, ftp: Int) {
        this.course = course
        // Only the power of each summary entry is kept for the line.
        this.powers = summary.entries.map { it.power }
        this.exerciseTime = exerciseTime
        this.maxPower = maxPower
        this.ftp = ftp
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        val height = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            MeasureSpec.getSize(heightMeasureSpec)
        } else {
            (HEIGHT_DP * density).toInt()
        }
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val course = course ?: return
        exerciseTime?.let { canvas.drawText(it, 0f, textPaint.textSize, textPaint) }
        val top = textPaint.textSize * 1.5f
        val bottom = height.toFloat()
        // Each step's horizontal span is its times divided by this total; a total of 0 or less
        // stops drawing before any block.
        val totalSeconds = course.courseItems.sumOf { it.times }
        // The top of the chart is the higher of the course's top step and the ride's best power.
        val topPower = maxOf(course.maxPower * ftp / 100f, maxPower)
        if (totalSeconds <= 0 || topPower <= 0f || bottom <= top) return

        // Linear from 0 W at the bottom to topPower at the top, clamped; for example, FTP 250 with
        // a 120% top step gives 300 W, so 150 W sits halfway up.
        fun yOf(watts: Float) = bottom - (bottom - top) * (watts / topPower).coerceIn(0f, 1f)
        var start = 0
        course.courseItems.forEach { item ->
            val x0 = width * start / totalSeconds.toFloat()
            val x1 = width * (start + item.times) / totalSeconds.toFloat()
            // The block's colour comes from the zone of the average of its two end percentages
            // turned into watts; for example, 50 and 70 with FTP 200 gives 60%, which is 120 W.
            val middle = (item.leftPower + item.rightPower) / 2 * ftp / 100f
            blockPaint.color = CourseCalculateTool.getTextColor(CourseCalculateTool.getFtpPowerInterval(middle.toInt(), ftp.toFloat()))
            // Alpha is set after the colour because setting the colour also replaces the alpha.
            blockPaint.alpha = 0x66
            val block = Path().apply {
                moveTo(x0, bottom)
                // The block's left and right tops use the step's start and end power, so ramps are
                // drawn as slanted tops.
                lineTo(x0, yOf(item.leftPower * ftp / 100f))
                lineTo(x1, yOf(item.rightPower * ftp / 100f))
                lineTo(x1, bottom)
                close()
            }
            canvas.drawPath(block, blockPaint)
            start += item.times
        }
        // A line needs at least two samples; this also keeps the size − 1 divisor below above
        // zero.
        if (powers.size < 2) return
        val line = Path()
        powers.forEachIndexed { i, power ->
            val x = width * i / (powers.size - 1).toFloat()
            if (i == 0) line.moveTo(x, yOf(power)) else line.lineTo(x, yOf(power))
        }
        canvas.drawPath(line, linePaint)
    }

    private companion object {
        const val HEIGHT_DP = 140
    }
}
