package com.oblebex.rider.data.model

import androidx.annotation.StringRes
import com.oblebex.rider.lib_sdk_base.R

/** The units the user picked: metric or imperial (GlobalValue.unitType 0 or other). */
enum class UnitSystem(@StringRes val labelRes: Int) {
    METRIC(R.string.unit_metric),
    IMPERIAL(R.string.unit_imperial)
}
