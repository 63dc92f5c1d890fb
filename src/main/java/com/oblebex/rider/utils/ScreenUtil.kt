package com.oblebex.rider.utils

import android.app.Activity
import android.content.Context
import kotlin.math.roundToInt

object ScreenUtil {
    fun dp2px(context: Context, dp: Float): Int = dp2FloatPx(context, dp).roundToInt()

    fun dp2FloatPx(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * Scales the activity's density so that the screen's width (or height, when [byHeight]) spans
     * [designDp] dp, the size the layouts were designed for.
     */
    fun adapterScreen(activity: Activity, designDp: Int, byHeight: Boolean) {
        val metrics = activity.resources.displayMetrics
        val appMetrics = activity.application.resources.displayMetrics
        val pixels = if (byHeight) metrics.heightPixels else metrics.widthPixels
        val density = pixels.toFloat() / designDp
        val scaledDensity = density * (appMetrics.scaledDensity / appMetrics.density)
        metrics.density = density
        metrics.scaledDensity = scaledDensity
        metrics.densityDpi = (density * 160).roundToInt()
    }
}
