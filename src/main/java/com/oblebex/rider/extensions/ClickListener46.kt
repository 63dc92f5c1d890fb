/*
 * Wraps a Kotlin function as a View.OnClickListener and passes every clicked view straight to it.
 */
package com.oblebex.rider.extensions

import android.view.View

internal class ClickListener46(
  private val function: (View) -> Unit
) : android.view.View.OnClickListener {
  override fun onClick(v: android.view.View) {
    function(v)
  }
}
