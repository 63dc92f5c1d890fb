package com.oblebex.rider.ui.dialog

/**
 * What an input dialog starts with and accepts: the [value] shown at first, its [unit], a [tips]
 * line, the [minValue]..[maxValue] range of a number ([isNumber]), and the [hint] shown when the
 * input is refused.
 */
data class InputParam(
    val value: String,
    val unit: String,
    val tips: String,
    val minValue: Double,
    val maxValue: Double,
    val isNumber: Boolean,
    val hint: String
)
