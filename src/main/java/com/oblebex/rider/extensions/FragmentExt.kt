package com.oblebex.rider.extensions

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

/** Adds arguments to the fragment (to the ones it has) and returns the same fragment. */
fun <T : Fragment> T.withExtra(block: Bundle.() -> Unit): T = apply {
    arguments = (arguments ?: Bundle()).apply(block)
}

/** Shows an alert with [message] over [fragment]'s activity; [block] adds its buttons and settings before it shows. */
fun alertDialog(fragment: Fragment, message: String, block: AlertDialog.Builder.() -> Unit): AlertDialog =
    fragment.requireActivity().alertDialog(message, block)
