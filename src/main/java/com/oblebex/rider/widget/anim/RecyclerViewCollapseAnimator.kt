package com.oblebex.rider.widget.anim

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Shrinks a list to the height of its first three rows (the first point, the summary and the last
 * point it shows collapsed), then tells [setOnAnimationComplete]'s listener, which puts those
 * rows in; the list wraps its content again afterwards.
 */
class RecyclerViewCollapseAnimator(
    private val recyclerView: RecyclerView,
    private val adapter: RecyclerView.Adapter<*>,
) {
    private var onComplete: (() -> Unit)? = null

    fun setOnAnimationComplete(onComplete: () -> Unit) {
        this.onComplete = onComplete
    }

    fun startAnimation() {
        val from = recyclerView.height
        val rowHeight = recyclerView.getChildAt(0)?.height ?: 0
        val to = rowHeight * minOf(COLLAPSED_ROWS, adapter.itemCount)
        animateHeight(recyclerView, from, to, adapter.itemCount * 60L) {
            onComplete?.invoke()
            recyclerView.layoutParams = recyclerView.layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
        }
    }

    private companion object {
        const val COLLAPSED_ROWS = 3
    }
}
