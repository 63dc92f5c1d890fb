/*
 * Holds one input field's text, hint, input style and optional error tip.
 */
package com.oblebex.rider.ui.login

import com.oblebex.rider.ui.components.CycEditText

data class FieldState(val text: String, val hint: String,
                      val inputStyle: CycEditText.InputStyle,
                      val errorTips: String? = null)
