/*
 * Collects the global view model's device time flow through a TimeCollector, suspending while the
 * collection continues.
 */
package com.oblebex.rider.ui.fragment

import kotlinx.coroutines.CoroutineScope

class TimeStateObserver(private val fragment: DeviceDetailFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.mGlobalViewModel.deviceTimeState.collect(TimeCollector(fragment))
    }
}
