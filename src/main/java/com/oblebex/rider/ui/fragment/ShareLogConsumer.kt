/*
 * Ignores the accepted string and calls the fragment's share-log handler each time a value
 * arrives.
 */
package com.oblebex.rider.ui.fragment

import androidx.core.util.Consumer

internal class ShareLogConsumer(private val fragment: DeviceDetailFragment) :
    Consumer<String> {
    override fun accept(strings: String) {
        fragment.onShareLog()
    }
}
