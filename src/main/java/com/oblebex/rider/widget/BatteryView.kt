/*
 * Draws a horizontal battery icon: a stroked rounded body, a small filled terminal cap on the
 * right, and an inner bar whose filled length follows a level from 0 to 100. onSizeChanged
 * computes all geometry from the view's size and padding. setBattery stores a clamped level and
 * colour and invalidates the view. onDraw paints the background and then the level, using one
 * shared Paint whose style and colour are set before each draw.
 */
package com.oblebex.rider.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import com.oblebex.rider.R
import com.oblebex.rider.utils.ScreenUtil

class BatteryView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Always within BATTERY_RANGE once set through setBattery; it is 0 until the first call.
     */
    private var battery: Int = 0

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
    }

    private val bgRectF = RectF()
    private val bgCornerRadius = ScreenUtil.dp2FloatPx(context, 4.0f)
    private val bgBorderWidth = ScreenUtil.dp2FloatPx(context, 1.0f)
    private val positivePolePath = Path()
    private val positivePoleWidth = ScreenUtil.dp2FloatPx(context, 1.5f)
    private val positivePoleHeight = ScreenUtil.dp2FloatPx(context, 4.7f)
    /**
     * Unlike the other sizes, this gap between the body and the terminal is in raw pixels, not
     * converted from dp.
     */
    private val positivePoleMargin = 2.0f

    private val batteryRectF = RectF()
    private val batteryMargin = ScreenUtil.dp2FloatPx(context, 0.5f)

    /**
     * Starts as the healthy colour, so a level that was never set is still drawn in it.
     */
    @ColorInt
    private var batteryColor: Int = context.getColor(R.color.battery_color_healthy)

    /**
     * Clamps first, then picks the colour from the clamped value: 150 draws as 100 in the healthy
     * colour, 15 in the low colour and 30 in the warning colour.
     */
    fun setBattery(battery: Int) {
        this.battery = battery.coerceIn(BATTERY_RANGE)
        batteryColor = context.getColor(getBatteryColorRes(this.battery))
        invalidate()
    }

    /**
     * Clamps the same way but keeps the caller's colour instead of the threshold colours.
     */
    fun setBattery(battery: Int, @ColorInt batteryColor: Int) {
        this.battery = battery.coerceIn(BATTERY_RANGE)
        this.batteryColor = batteryColor
        invalidate()
    }

    private fun drawBackground(canvas: Canvas) {
        paint.apply {
            style = Paint.Style.STROKE
            color = getBgBorderColor()
            strokeWidth = bgBorderWidth
        }
        canvas.drawRoundRect(
            bgRectF, bgCornerRadius, bgCornerRadius, paint
        )

        paint.run {
            apply {
                style = Paint.Style.FILL
                color = getBgBorderColor()
            }
            canvas.drawPath(positivePolePath, paint)
        }
    }

    private fun drawBattery(canvas: Canvas) {
        paint.apply {
            style = Paint.Style.FILL
        }
        // The inner corner radius is the outer radius minus the margin, so the bar's corners
        // follow the curve of the body.
        val r = bgCornerRadius - batteryMargin
        // The faded track at 30 % alpha is skipped at a full 100, where the solid bar covers it
        // anyway.
        if (battery < BATTERY_RANGE.last) {
            paint.color = batteryColor.withAlpha(0.3f)
            canvas.drawRoundRect(batteryRectF, r, r, paint)
        }

        if (battery > BATTERY_RANGE.first) {
            paint.color = batteryColor
            // count() is 101, so level 50 gives 50 / 100 = 0.5 and the bar is clipped to half the
            // width of batteryRectF.
            val batteryRatio = battery / (BATTERY_RANGE.count() - 1.0f)
            val batteryAreaLength = (batteryRectF.right - batteryRectF.left) * batteryRatio
            var rectCount: Int
            canvas.run {
                // Clipping a full-width rounded rect, rather than drawing a shorter one, keeps the
                // left end rounded and cuts the right end square. save and restoreToCount stop the
                // clip from affecting later drawing.
                rectCount = canvas.save()
                clipRect(
                    batteryRectF.left,
                    batteryRectF.top,
                    batteryRectF.left + batteryAreaLength,
                    batteryRectF.bottom
                )
                drawRoundRect(batteryRectF, r, r, paint)
                restoreToCount(rectCount)
            }
        }
    }

    @ColorRes
    private fun getBatteryColorRes(battery: Int): Int {
        return when {
            battery <= 20 -> R.color.battery_color_low
            battery <= 40 -> R.color.battery_color_warning
            else -> R.color.battery_color_healthy
        }
    }

    private fun getBgBorderColor(): Int = Color.parseColor("#4D000000")


    /**
     * Reads measuredWidth and measuredHeight, so it is called from onSizeChanged once the view has
     * a size.
     */
    private fun resetPositivePolePath() {
        val centerY = measuredHeight.toFloat() / 2
        val right = measuredWidth.toFloat() - paddingEnd
        val left = right - positivePoleWidth
        // innerRight equals right, so the terminal fills the last positivePoleWidth pixels inside
        // the end padding. Its right edge is two quadratic curves joined by a 3 px straight
        // segment around the vertical centre.
        val innerRight = left + positivePoleWidth
        val top = centerY - positivePoleHeight / 2
        val bottom = centerY + positivePoleHeight / 2
        positivePolePath.run {
            reset()
            moveTo(left, top)
            // 右上角弧
            quadTo(innerRight, top, innerRight, centerY - 1.5f)
            // 右边竖线
            lineTo(innerRight, centerY + 1.5f)
            // 右下角弧
            quadTo(innerRight, bottom, left, bottom)
            // 左边竖线
            lineTo(left, top)
            // 闭合
            close()
        }
    }

    @ColorInt
    private fun Int.withAlpha(
        alpha: Float
    ): Int {
        // 0.3f becomes (0.3 * 255).toInt() = 76, while the red, green and blue channels are kept.
        val a = (alpha.coerceIn(0f, 1f) * 255).toInt()
        val r = Color.red(this)
        val g = Color.green(this)
        val b = Color.blue(this)
        return Color.argb(a, r, g, b)
    }

    fun getBattery(): Int = battery
    override fun onDraw(canvas: Canvas) {
        drawBackground(canvas)
        drawBattery(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A stroke is centred on its path, so insetting by half the stroke width keeps the border
        // fully inside the bounds.
        val halfBorder = bgBorderWidth / 2
        // The right edge also leaves room for the terminal, with a positivePoleMargin gap between
        // the outer edge of the body's stroke and the terminal.
        bgRectF.set(
            paddingStart + halfBorder,
            paddingTop + halfBorder,
            measuredWidth - paddingEnd - halfBorder - positivePoleMargin - positivePoleWidth,
            measuredHeight - paddingBottom - halfBorder
        )

        // The bar sits inside the inner edge of the stroke, with batteryMargin added on every
        // side.
        batteryRectF.set(
            bgRectF.left + halfBorder + batteryMargin,
            bgRectF.top + halfBorder + batteryMargin,
            bgRectF.right - halfBorder - batteryMargin,
            bgRectF.bottom - halfBorder - batteryMargin,
        )

        resetPositivePolePath()
    }

    companion object {
        private val BATTERY_RANGE = 0..100
    }
}
