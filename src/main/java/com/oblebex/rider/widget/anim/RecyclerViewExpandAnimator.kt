package com.oblebex.rider.widget.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Grows a list from the height it shows to the height of all its adapter's rows, then tells
 * [setOnAnimationComplete]'s listener; the list wraps its content again afterwards.
 */
class RecyclerViewExpandAnimator(
    private val recyclerView: RecyclerView,
    private val adapter: RecyclerView.Adapter<*>,
) {
    private var onComplete: (() -> Unit)? = null

    fun setOnAnimationComplete(onComplete: () -> Unit) {
        this.onComplete = onComplete
    }

    fun startAnimation() {
        val from = recyclerView.height
        val widthSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.width, View.MeasureSpec.EXACTLY)
        recyclerView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val to = recyclerView.measuredHeight
        animateHeight(recyclerView, from, to, adapter.itemCount * 60L) {
            recyclerView.layoutParams = recyclerView.layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
            onComplete?.invoke()
        }
    }
}

/** Animates [view]'s height from [from] to [to] px over [duration] ms, then runs [end]. */
internal fun animateHeight(view: View, from: Int, to: Int, duration: Long, end: () -> Unit) {
    ValueAnimator.ofInt(from, to).apply {
        this.duration = duration
        addUpdateListener {
            view.layoutParams = view.layoutParams.apply { height = it.animatedValue as Int }
        }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) = end()
        })
    }.start()
}
