/*
 * Each companion function fetches the application context from ContextProvider at call time and
 * forwards the resource id. Callers need no Context of their own, but they get application-level
 * configuration rather than an activity's theme.
 */
package com.oblebex.rider.extensions

import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.oblebex.rider.base.ContextProvider

/**
 * Resources read through the application context, for code that holds no context of its own.
 */
class ResUtil {
    companion object {
        fun getString(@StringRes id: Int, vararg formatArgs: Any): String =
            ContextProvider.getApplicationContext().getString(id, *formatArgs)

        /**
         * Returns the resolved ARGB colour value, not the resource id.
         */
        fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(ContextProvider.getApplicationContext(), id)

        fun getDrawable(@DrawableRes id: Int): Drawable? =
            ContextCompat.getDrawable(ContextProvider.getApplicationContext(), id)
    }
}
