/*
 * Turns a course into one target power per second and uses that list for both drawing and touch.
 * setCourseModel stores the course and redraws, onDraw gives each second an equal slice of the
 * width, and onTouchEvent maps the finger back to a second, finds its step and shows the tip.
 */
package com.oblebex.rider.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.oblebex.rider.entity.CourseModel
import com.oblebex.rider.repo.local.CourseCalculateTool

/**
 * A course's steps drawn as bars along its time: each bar as tall as its power (percent of FTP,
 * up to the course's highest) in its zone's colour. A touch shows the target at that time
 * (CourseDetailTipFragment) until the finger lifts; a disabled view takes no touch.
 */
class CourseDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var course: CourseModel? = null
    private var tip: CourseDetailTipFragment? = null

    fun setCourseModel(course: CourseModel) {
        this.course = course
        // The old tip was built for the previous course, so the next touch creates a new one.
        tip = null
        invalidate()
    }

    /** Each second's target power (percent of FTP), from the course's steps. */
    private fun seconds(course: CourseModel): List<Float> = course.courseItems.flatMap { item ->
        if (item.courseContentType == 2) {
            (0 until item.intervalCount).flatMap {
                // Interval steps repeat the left, then the right phase, intervalCount times: 2 ×
                // (30 + 30) gives 120 seconds.
                List(item.leftTimes) { item.leftIntervalPower } + List(item.rightTimes) { item.rightIntervalPower }
            }
        } else {
            // This is a linear ramp that never reaches rightPower. With times 4, left 50 and right
            // 90, the seconds are 50, 60, 70, 80.
            List(item.times) { second -> item.leftPower + (item.rightPower - item.leftPower) * second / item.times.coerceAtLeast(1) }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val powers = seconds(course ?: return)
        if (powers.isEmpty() || width == 0) return
        // The floor of 1 avoids dividing by zero when every second is at 0%.
        val top = powers.max().coerceAtLeast(1f)
        val step = width.toFloat() / powers.size
        powers.forEachIndexed { second, percent ->
            paint.color = ContextCompat.getColor(
                context,
                CourseCalculateTool.getPowerIntervalColor(CourseCalculateTool.getPowerInterval(percent))
            )
            // With top 120, percent 60 and height 200, the bar's top edge sits at y 100.
            canvas.drawRect(second * step, height * (1 - percent / top), (second + 1) * step, height.toFloat(), paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        val course = course ?: return false
        val total = seconds(course).size
        if (total == 0 || width == 0) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // With width 300, 600 seconds and x 150, this gives second 300; x at or past the
                // edge clamps to the last second.
                val time = (event.x / width * total).toInt().coerceIn(0, total - 1)
                val index = CourseCalculateTool.getPowerForFTP(time, course)["index"] as Int? ?: return true
                val location = IntArray(2).also { getLocationInWindow(it) }
                (tip ?: CourseDetailTipFragment(context, course).also { tip = it })
                    .showTipView(this, location[0] + event.x, location[1].toFloat(), time, course.courseItems[index])
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> tip?.dismiss()
        }
        // Returning true keeps the gesture, so MOVE and UP still arrive.
        return true
    }
}
