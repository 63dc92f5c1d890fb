/*
 * Formats each non-null time value from the flow with DateUtil.getSupport12HourFormat and shows it
 * in the fragment's time text view, ignoring nulls.
 */
package com.oblebex.rider.ui.fragment

import com.oblebex.rider.utils.DateUtil
import kotlinx.coroutines.flow.FlowCollector

class TimeCollector(private val fragment: DeviceDetailFragment
) : FlowCollector<Long?> {
    override suspend fun emit(value: Long?) {
        if (value != null) {
            fragment.mBinding.tvTime.text = DateUtil.getSupport12HourFormat(value)
        }
    }
}
