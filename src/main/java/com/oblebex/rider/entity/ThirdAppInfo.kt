/*
 * Holds an app entry's icon, title, description resources and a mutable bind flag; desc2 may be
 * null.
 */
package com.oblebex.rider.entity

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class ThirdAppInfo(
    @DrawableRes val iconResId: Int,
    val title: String,
    var isBind: Boolean,
    @StringRes val desc1: Int,
    @StringRes val desc2: Int? = null,
)
