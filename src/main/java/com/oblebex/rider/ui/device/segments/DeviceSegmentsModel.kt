/*
 * Maps segment and source enums to localized labels and icon resources, and sorts RemoteState
 * values into send and upload cases. Labels are read through ContextProvider's application context
 * on every access rather than cached. MultiChanged is handled recursively: it counts as a send or
 * upload state if any nested state does, and its send name is the first non-null one among its
 * nested states.
 */
package com.oblebex.rider.ui.device.segments

import androidx.annotation.DrawableRes
import com.oblebex.rider.base.ContextProvider
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.SegmentType

val SegmentType.typeName: String
    get() = ContextProvider.applicationContext.getString(
        when (this) {
            SegmentType.ROUTE -> R.string.notes_tab
            SegmentType.STAGE -> R.string.stage
        }
    )

val SourceType.typeName: String
    get() = ContextProvider.applicationContext.getString(
        when (this) {
            SourceType.STRAVA -> R.string.strava
            SourceType.XINGZHE -> R.string.xingzhe
            SourceType.SELF -> R.string.note_created_by_own
        }
    )

/**
 * Only name-change and update states carry a send name. For example, MultiChanged of [None,
 * RemoteUpdated with sendName "A"] yields "A".
 */
fun RemoteState.getSendNameOrNull(): String? {
    return when (this) {
        is RemoteState.RemoteNameChanged -> this.sendName
        is RemoteState.RemoteUpdated -> this.sendName
        is RemoteState.MultiChanged -> {
            this.states.firstNotNullOfOrNull { it.getSendNameOrNull() }
        }

        else -> null
    }
}

/**
 * Circular source icons come from the app module's R, while getTypeIconRes uses the SDK module's
 * 16-size icons.
 */
@DrawableRes
fun SourceType.getSourceIconRes(): Int {
    return when (this) {
        SourceType.STRAVA -> com.oblebex.rider.R.drawable.strava_circle
        SourceType.XINGZHE -> com.oblebex.rider.R.drawable.xingzhe_circle
        SourceType.SELF -> com.oblebex.rider.R.drawable.app_circle
    }
}

@DrawableRes
fun SourceType.getTypeIconRes(): Int? {
    return when (this) {
        SourceType.STRAVA -> R.drawable.ic_strava_16
        SourceType.XINGZHE -> R.drawable.ic_xingzhe_16
        SourceType.SELF -> null
    }
}

/**
 * A MultiChanged with an empty state list gives false, because any is false on an empty list.
 */
fun RemoteState.isSendState(): Boolean {
    return when (this) {
        is RemoteState.MultiChanged -> states.any { it.isSendState() }
        is RemoteState.RemoteNameChanged -> true
        is RemoteState.RemotePRChanged -> true
        is RemoteState.RemoteUpdated -> true
        else -> false
    }
}

/**
 * Only None counts as an upload state, directly or nested inside a MultiChanged.
 */
fun RemoteState.isUploadState(): Boolean {
    return when (this) {
        is RemoteState.MultiChanged -> states.any { it.isUploadState() }
        is RemoteState.None -> true
        else -> false
    }
}
