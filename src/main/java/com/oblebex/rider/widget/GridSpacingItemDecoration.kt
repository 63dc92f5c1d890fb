package com.oblebex.rider.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing between the cells of a grid of [spanCount] columns: [horizontalSpacing] pixels between
 * columns and [verticalSpacing] pixels between rows, none on the outer edges; the gaps are
 * painted in [color] (none when transparent).
 */
class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val horizontalSpacing: Int,
    private val verticalSpacing: Int,
    private val color: Int = Color.TRANSPARENT
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = this@GridSpacingItemDecoration.color }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (color == Color.TRANSPARENT) return
        val offsets = Rect()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            getItemOffsets(offsets, child, parent, state)
            c.drawRect((child.left - offsets.left).toFloat(), (child.top - offsets.top).toFloat(),
                child.left.toFloat(), child.bottom.toFloat(), paint)
            c.drawRect(child.left.toFloat(), (child.top - offsets.top).toFloat(),
                (child.right + offsets.right).toFloat(), child.top.toFloat(), paint)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val column = position % spanCount
        // Each cell gives up an equal share of the gaps, so all columns keep the same width.
        outRect.left = column * horizontalSpacing / spanCount
        outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount
        outRect.top = if (position >= spanCount) verticalSpacing else 0
    }
}
