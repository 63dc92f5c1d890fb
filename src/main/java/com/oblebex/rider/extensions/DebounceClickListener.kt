/*
 * Wraps a function as a View.OnClickListener, handing each click to it unchanged.
 */
package com.oblebex.rider.extensions

import android.view.View

internal class DebounceClickListener(
  private val function: (View) -> Unit,
) : View.OnClickListener {

  override fun onClick(v: View) {
    function(v)
  }
}
