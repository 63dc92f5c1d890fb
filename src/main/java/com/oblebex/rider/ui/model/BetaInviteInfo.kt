/*
 * Parcelable invite record holding an id, a title and body text.
 */
package com.oblebex.rider.ui.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BetaInviteInfo(
    val id: Long,
    val title: String,
    val content: String
): Parcelable
