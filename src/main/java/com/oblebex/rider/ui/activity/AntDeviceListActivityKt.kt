@file:JvmName("AntDeviceListActivityKt")

package com.oblebex.rider.ui.activity

/**
 * Device type codes are strings, so compare them as text, not numbers.
 */
const val ANT_TYPE_SPEED_CDC = "121"//ANT+速度CDC(DEV ID:121)
const val ANT_TYPE_CDC = "122"//ANT+速度CDC(DEV ID:122)
const val ANT_TYPE_SPEED = "123"// ANT+速度CDC(DEV ID:123)
const val ANT_TYPE_HEART_RATE = "120"//ANT+心率(DEV ID:120)
const val ANT_TYPE_POWER = "11"//ANT+功率
