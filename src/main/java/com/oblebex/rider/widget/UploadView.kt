/*
 * Draws a light full ring with a green arc over it that sweeps progress/100 of a turn. setProgress
 * clamps the value and triggers a redraw.
 */
package com.oblebex.rider.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring that fills clockwise from the top with a transfer's progress (0 to 100).
 */
class UploadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private var progress = 0

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#FFE8EAEE")
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#FF35D06F")
    }
    private val bounds = RectF()

    fun setProgress(progress: Int) {
        // Clamping keeps the sweep between 0 and 360 degrees; for example, 150 draws a full ring.
        this.progress = progress.coerceIn(0, 100)
        invalidate()
    }

    fun getProgress(): Int = progress

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is a tenth of the shorter side, so a 100 × 100 view gets 10 px.
        val stroke = minOf(width, height) / 10f
        trackPaint.strokeWidth = stroke
        progressPaint.strokeWidth = stroke
        // Insetting by the whole stroke keeps the half of the stroke drawn outside the oval inside
        // the view.
        bounds.set(stroke, stroke, width - stroke, height - stroke)
        canvas.drawOval(bounds, trackPaint)
        // −90° is the top of the ring; a progress of 25 sweeps 90° clockwise, ending at the right
        // side.
        canvas.drawArc(bounds, -90f, 360f * progress / 100, false, progressPaint)
    }
}
