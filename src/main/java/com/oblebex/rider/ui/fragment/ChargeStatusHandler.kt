/*
 * Logs each received charge value and writes it into the global device info, skipping the write
 * when either part is null.
 */
package com.oblebex.rider.ui.fragment

import com.oblebex.rider.model.AppGlobalValue
import com.oblebex.rider.utils.LogHelper

internal class ChargeStatusHandler : suspend (Int) -> Unit {
    override suspend fun invoke(charge: Int) {
        LogHelper.logd("DeviceDetailFragment", "chargeStatue: $charge")
        AppGlobalValue.m5BaseInfo?.deviceInfo?.charge = charge
    }
}
