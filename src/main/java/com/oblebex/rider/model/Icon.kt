package com.oblebex.rider.model

import androidx.annotation.DrawableRes

/**
 * An icon shown beside a message: a drawable, or a Lottie animation from the assets.
 */
sealed class Icon {
    data class DrawableIcon(@DrawableRes val iconRes: Int) : Icon()

    data class LottieIcon(val fileName: String) : Icon()
}
