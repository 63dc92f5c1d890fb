/*
 * Maps a numeric group type to one of two beta tiers. Each tier bundles a display label, a
 * localized description, background and icon drawables, and a text color. from() is the only
 * lookup, and any unmatched type yields null.
 */
package com.oblebex.rider.ui.model

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.oblebex.rider.base.ContextProvider
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.R as AppR

sealed class BetaVersion private constructor(
    val groupType: Int,
    val version: String,
    val contentDesc: String,
    @DrawableRes val bgRes: Int,
    @DrawableRes val iconRes: Int,
    @ColorRes val textColor: Int
) {
    /**
     * The description string is read through the application context when this object is first
     * initialized.
     */
    data object BetaA: BetaVersion(
        groupType = GROUP_TYPE_BETA_A,
        version = "Beta A",
        contentDesc = ContextProvider.applicationContext.getString(R.string.version_beta_a_desc),
        bgRes = AppR.drawable.bg_version_betaa,
        iconRes = AppR.drawable.ic_betaa,
        textColor = R.color.text_error
    )
    data object BetaB: BetaVersion(
        groupType = GROUP_TYPE_BETA_B,
        version = "Beta B",
        contentDesc = ContextProvider.applicationContext.getString(R.string.version_beta_b_desc),
        bgRes = AppR.drawable.bg_version_betab,
        iconRes = AppR.drawable.ic_betab,
        textColor = R.color.text_link
    )

    companion object {
        private const val GROUP_TYPE_BETA_A = 2
        private const val GROUP_TYPE_BETA_B = 3

        /**
         * For example, from(2) returns BetaA, from(3) returns BetaB and from(0) returns null.
         */
        fun from(type: Int): BetaVersion? = when (type) {
            BetaA.groupType -> BetaA
            BetaB.groupType -> BetaB
            else -> null
        }
    }
}
