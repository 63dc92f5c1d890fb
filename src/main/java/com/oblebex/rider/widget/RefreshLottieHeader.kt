/*
 * Supplies the pull-to-refresh layout with a header at least 60dp tall that centres a 36dp
 * animation view. The layout calls onStartAnimator to start the animation and onFinish to cancel
 * it.
 */
package com.oblebex.rider.widget

import android.content.Context
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.oblebex.rider.extensions.dp
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.simple.SimpleComponent

/**
 * Pull-to-refresh header: the loading animation (assets/loading.json) plays while the refresh
 * runs and stops when it finishes.
 */
class RefreshLottieHeader(context: Context) : SimpleComponent(context, null, 0), RefreshHeader {

    private val lottieView = LottieAnimationView(context).apply {
        setAnimation("loading.json")
        // The animation loops until it is cancelled, so it lasts as long as the refresh does.
        repeatCount = LottieDrawable.INFINITE
    }

    init {
        minimumHeight = dp(60, context)
        addView(lottieView, RelativeLayout.LayoutParams(dp(36, context), dp(36, context)).apply {
            addRule(CENTER_IN_PARENT)
        })
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        lottieView.playAnimation()
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        lottieView.cancelAnimation()
        // The animation is cancelled first; the superclass's result is then returned unchanged.
        return super.onFinish(refreshLayout, success)
    }
}
