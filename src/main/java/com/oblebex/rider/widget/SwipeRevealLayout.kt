/*
 * Horizontal swipe-to-reveal row: the first child fills the view and the second sits just past its
 * right edge, where scrolling the group left exposes it. Touch handling turns horizontal drags
 * into a scrollX between 0 and the action child's width. On release it snaps fully open or closed
 * with a short animation, and it reports quick taps as clicks. onFinishInflate must run before
 * measuring, because it binds the two children the other methods use.
 */
package com.oblebex.rider.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup

import com.oblebex.rider.utils.LogHelper.Companion.logd

import kotlin.math.abs
import kotlin.math.roundToInt

class SwipeRevealLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ViewGroup(context, attrs) {

    companion object {
        private const val TAG = "SwipeRevealLayout"
    }

    /**
     * Holds the action child's width, refreshed on every measure, and is the upper bound for
     * scrollX.
     */
    private var maxScrollX = 0

    private lateinit var contentView: View
    private lateinit var actionView: View

    private var downX = 0f
    private var downY = 0f
    private var downTimeMillis = 0L

    private var isDragging = false // 是否正在拖动

    init {
        isClickable = true
        isFocusable = true
    }

    private fun smoothScrollTo(x: Int) {
        ValueAnimator.ofInt(scrollX, x).run {
            duration = 200
            addUpdateListener {
                logd(TAG, "smoothScrollTo ${animatedValue}")
                scrollTo(animatedValue as Int, 0)
            }
            start()
        }
    }


    /**
     * Children inflated from XML get MarginLayoutParams here, which measureChildWithMargins in
     * onMeasure requires.
     */
    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        require(childCount == 2) { "SwipeRevealLayout must have exactly 2 children." }
        contentView = getChildAt(0)
        actionView = getChildAt(1)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        contentView.layout(0, 0, measuredWidth, measuredHeight)
        actionView.layout(
            measuredWidth, 0,
            measuredWidth + actionView.measuredWidth, measuredHeight
        )
    }

    /**
     * Both children are measured against the parent's width spec. The group takes the spec's full
     * width and the taller child's height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildWithMargins(contentView, widthMeasureSpec, 0, heightMeasureSpec, 0)
        measureChildWithMargins(actionView, widthMeasureSpec, 0, heightMeasureSpec, 0)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = Math.max(contentView.measuredHeight, actionView.measuredHeight)
        setMeasuredDimension(width, height)
        maxScrollX = actionView.measuredWidth
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                isDragging = false
                downTimeMillis = System.currentTimeMillis()
                logd(TAG, "onDownEvent $downX $downY")
            }

            MotionEvent.ACTION_MOVE -> {
                val moveX = downX - event.x
                val moveY = downY - event.y
                val threshold = ViewConfiguration.get(context).scaledTouchSlop
                logd(TAG, "onMoveEvent $moveX $moveY $threshold")
                if (!isDragging) {
                    // A drag starts only once horizontal travel is larger than vertical travel and
                    // exceeds the touch slop, so vertical gestures are not taken as swipes.
                    if (abs(moveX) > abs(moveY) && abs(moveX) > threshold) {
                        isDragging = true
                    }
                }
                if (isDragging) {
                    // Example: scrollX 40, moveX 30.4 and maxScrollX 60 give 70.4, which rounds to
                    // 70 and is clamped to 60, so the group scrolls by 20.
                    val newX = (scrollX + moveX).roundToInt().coerceIn(0, maxScrollX)
                    logd(TAG, "scrollTo $newX 0")
                    scrollBy(newX - scrollX, 0)
                    // Resetting the down point makes each move's delta incremental rather than
                    // measured from the first touch.
                    downX = event.x
                    downY = event.y
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                logd(TAG, "onTouchEvent $event $isDragging")
                if (isDragging) {
                    // Release snaps open past the midpoint: with maxScrollX 60, scrollX 31 opens
                    // and 30 closes.
                    if (scrollX > maxScrollX / 2) {
                        smoothScrollTo(maxScrollX)
                    } else {
                        smoothScrollTo(0)
                    }
                    isDragging = false
                } else {
                    // Without a drag, an UP within 500 ms of the DOWN counts as a click; a CANCEL
                    // never does.
                    if (event.action == MotionEvent.ACTION_UP) {
                        val currentTimeMillis = System.currentTimeMillis()
                        if (currentTimeMillis - downTimeMillis < 500) {
                            performClick()
                        }
                    }
                }
            }
        }
        // Every event is consumed, so this view keeps receiving the rest of each gesture it gets a
        // DOWN for.
        return true
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }
}
