package com.oblebex.rider.extensions

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.oblebex.rider.base.FragmentContainerActivity

/** Whether the activity can still show a dialog: not finishing and not destroyed. */
fun Activity.isValid(): Boolean = !isFinishing && !isDestroyed

/** Keeps the screen on while [keepOn] holds (a transfer or a sync is running), or lets it sleep again. */
fun Activity.setKeepScreenOn(keepOn: Boolean) {
    if (keepOn) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    } else {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}

@JvmName("setKeepScreenOnOf")
fun setKeepScreenOn(activity: Activity, keepOn: Boolean) = activity.setKeepScreenOn(keepOn)

/** Opens [fragmentClass] on a screen of its own (FragmentContainerActivity), with [bundle] as its arguments. */
fun Activity.startFragmentActivity(fragmentClass: Class<out Fragment>, bundle: Bundle? = null) {
    startActivity(
        Intent(this, FragmentContainerActivity::class.java)
            .putExtra(FragmentContainerActivity.EXTRA_FRAGMENT, fragmentClass.name)
            .putExtra(FragmentContainerActivity.EXTRA_ARGUMENTS, bundle)
    )
}

/** Shows an alert with [message]; [block] adds its buttons and settings before it shows. */
fun Activity.alertDialog(message: String, block: AlertDialog.Builder.() -> Unit): AlertDialog =
    AlertDialog.Builder(this).setMessage(message).apply(block).show()
