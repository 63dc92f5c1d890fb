package com.oblebex.rider.ui.dialog

import android.content.Context

/**
 * The loading spinner shown while a ride-related task (a map or route download) runs.
 */
class CyclingLoadingDialog(context: Context) : LoadingDialog(context) {
    companion object {
        fun show(context: Context): CyclingLoadingDialog = CyclingLoadingDialog(context).also { it.show() }
    }
}
