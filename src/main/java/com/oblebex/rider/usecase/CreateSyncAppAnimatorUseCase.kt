package com.oblebex.rider.usecase

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * The spinner of the sync dialogs: one turn a second around the view's centre, repeated until
 * cancelled. The caller starts, pauses and cancels it.
 */
class CreateSyncAppAnimatorUseCase {
    operator fun invoke(view: View): ObjectAnimator =
        ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 360f).apply {
            duration = 1000L
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
        }
}
