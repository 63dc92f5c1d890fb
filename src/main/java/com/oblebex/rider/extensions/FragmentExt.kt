package com.oblebex.rider.extensions

import android.os.Bundle
import androidx.fragment.app.Fragment

/** Adds arguments to the fragment (to the ones it has) and returns the same fragment. */
fun <T : Fragment> T.withExtra(block: Bundle.() -> Unit): T = apply {
    arguments = (arguments ?: Bundle()).apply(block)
}
