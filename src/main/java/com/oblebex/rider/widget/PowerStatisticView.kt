/*
 * Draws up to two peak-power curves over a five-line power grid, with duration on a log-scaled x
 * axis, and shows a pop-up of values where the finger is. The setters store sorted data and
 * invalidate. onDraw maps every point through xOf and yOf, which depend on the view's size,
 * maxPower and the longest duration in either curve, so setting one curve can shift where the
 * other is drawn. onTouchEvent uses the same mapping to pick each curve's nearest point, and keeps
 * one pop-up open while the finger moves until it lifts or the view is detached.
 */
package com.oblebex.rider.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.oblebex.rider.entity.SuperPower
import com.oblebex.rider.utils.DateUtil
import kotlin.math.ln

/**
 * Peak-power curves: the best power held over each duration, durations on a log scale from left to
 * right and power from 0 at the bottom to [maxPower] at the top. Curve one comes from
 * [setGraphData], curve two from [setPowerCurveData]. A touch shows the duration under the finger
 * and each curve's power there in a [RecordSuperPowerFragment] pop-up, in watts or W/kg.
 */
class PowerStatisticView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** The power at the top of the chart, in watts. */
    var maxPower: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    private var curveOne: List<SuperPower> = emptyList()
    private var labelOne = ""
    private var curveTwo: List<SuperPower> = emptyList()
    private var labelTwo = ""
    /**
     * Both setters write this one flag, so the last call chooses the unit the pop-up uses for both
     * curves.
     */
    private var watt = true

    private val density = resources.displayMetrics.density
    private val paintOne = curvePaint(Color.parseColor("#8E6CEF"))
    private val paintTwo = curvePaint(Color.parseColor("#86B8A2"))
    private val gridPaint = Paint().apply {
        color = Color.parseColor("#1F171717")
        strokeWidth = density
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#66171717")
        textSize = 10 * density
    }
    private var tip: RecordSuperPowerFragment? = null

    private fun curvePaint(color: Int) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
        this.color = color
    }

    fun setCurveOneColor(color: Int) {
        paintOne.color = color
        invalidate()
    }

    fun setCurveTwoColor(color: Int) {
        paintTwo.color = color
        invalidate()
    }

    /** Curve one: [powers] under [label]; [watt] false shows the pop-up's powers in W/kg. */
    fun setGraphData(label: String, powers: List<SuperPower>, watt: Boolean) {
        labelOne = label
        // Sorting by duration makes the path run left to right, because xOf grows with duration.
        curveOne = powers.sortedBy { it.time }
        this.watt = watt
        invalidate()
    }

    /** Curve two: [powers] under [label]; [watt] false shows the pop-up's powers in W/kg. */
    fun setPowerCurveData(label: String, powers: List<SuperPower>, watt: Boolean) {
        labelTwo = label
        curveTwo = powers.sortedBy { it.time }
        this.watt = watt
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        // Any height that is not exact, such as wrap_content, falls back to HEIGHT_DP, which is
        // 180dp.
        val height = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            MeasureSpec.getSize(heightMeasureSpec)
        } else {
            (HEIGHT_DP * density).toInt()
        }
        setMeasuredDimension(width, height)
    }

    private val left get() = LABEL_WIDTH_DP * density
    private val bottom get() = height - textPaint.textSize * 1.5f
    /**
     * The longest duration across both curves sets the right end of the x axis; with both curves
     * empty it is 0.
     */
    private val longest get() = (curveOne + curveTwo).maxOfOrNull { it.time } ?: 0

    private fun xOf(seconds: Int): Float {
        // x = left + plot width × ln(seconds) / ln(longest), so with longest 3600 a 60 s point
        // lands halfway, because ln 60 / ln 3600 = 0.5. longest is raised to at least 2 so the
        // divisor is never ln 1 = 0, and durations below 1 s sit at the left edge.
        val span = ln(longest.coerceAtLeast(2).toFloat())
        return left + (width - left) * (ln(seconds.coerceAtLeast(1).toFloat()) / span)
    }

    private fun yOf(power: Int): Float =
        bottom - (bottom - textPaint.textSize) * (power.toFloat() / maxPower).coerceIn(0f, 1f)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn without a positive power scale, or when the view is too short to leave
        // any plot height under the top text row.
        if (maxPower <= 0 || bottom <= textPaint.textSize) return
        for (i in 0..4) {
            // Integer division places the grid at quarters of maxPower: 500 gives 0, 125, 250,
            // 375, 500, and 10 gives 0, 2, 5, 7, 10.
            val power = maxPower * i / 4
            val y = yOf(power)
            canvas.drawLine(left, y, width.toFloat(), y, gridPaint)
            canvas.drawText(power.toString(), 0f, y + textPaint.textSize / 3, textPaint)
        }
        // Curve two is drawn first so that curve one lies on top where they cross.
        drawCurve(canvas, curveTwo, paintTwo)
        drawCurve(canvas, curveOne, paintOne)
    }

    private fun drawCurve(canvas: Canvas, powers: List<SuperPower>, paint: Paint) {
        if (powers.isEmpty()) return
        val path = Path()
        powers.forEachIndexed { i, point ->
            if (i == 0) path.moveTo(xOf(point.time), yOf(point.power)) else path.lineTo(xOf(point.time), yOf(point.power))
        }
        canvas.drawPath(path, paint)
    }

    /** The point of [powers] whose duration is drawn nearest to [x]. */
    private fun nearest(powers: List<SuperPower>, x: Float): SuperPower? =
        powers.minByOrNull { kotlin.math.abs(xOf(it.time) - x) }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no data the view does not claim the gesture and falls back to default touch
        // handling.
        if (curveOne.isEmpty() && curveTwo.isEmpty()) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Stops scrolling parents from taking the drag while the pop-up follows the
                // finger.
                parent?.requestDisallowInterceptTouchEvent(true)
                val one = nearest(curveOne, event.x)
                val two = nearest(curveTwo, event.x)
                // At least one curve has data here, so one of the two points exists; curve one's
                // duration wins when it has data, and it positions the pop-up.
                val time = (one ?: two)!!.time
                // The pop-up is made once, on the first touch, using the curve colours at that
                // moment; later colour setters do not reach an existing pop-up.
                val popup = tip ?: RecordSuperPowerFragment(context).also {
                    it.setLabelOneColor(paintOne.color)
                    it.setLabelTwoColor(paintTwo.color)
                    tip = it
                }
                val location = IntArray(2)
                getLocationInWindow(location)
                // x is in window coordinates, the view's window offset plus the point's x; curve
                // two's label is passed as null when it has no data, and a missing power shows as
                // "--".
                popup.showTipView(
                    this,
                    location[0] + xOf(time),
                    location[1].toFloat(),
                    DateUtil.formatTime(time),
                    labelOne,
                    if (curveTwo.isEmpty()) null else labelTwo,
                    one?.power?.toString() ?: "--",
                    two?.power?.toString() ?: "--",
                    watt
                )
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                // The pop-up is hidden but kept, so the next touch reuses it.
                tip?.dismiss()
            }
        }
        return true
    }

    override fun onDetachedFromWindow() {
        // Hides an open pop-up so it does not stay on screen after the view leaves the window.
        tip?.dismiss()
        super.onDetachedFromWindow()
    }

    private companion object {
        const val HEIGHT_DP = 180
        const val LABEL_WIDTH_DP = 32
    }
}
