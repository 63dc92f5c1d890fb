package com.oblebex.rider.model

import androidx.annotation.DrawableRes

/**
 * An icon shown beside a message: a drawable, or a Lottie animation from the assets.
 */
sealed class Icon {
    data class DrawableIcon(@DrawableRes val iconRes: Int) : Icon()

    /** [rotation] turns the animation (degrees), e.g. the upload arrow pointing down for a send. */
    data class LottieIcon(val fileName: String, val rotation: Float = 0f) : Icon()
}
