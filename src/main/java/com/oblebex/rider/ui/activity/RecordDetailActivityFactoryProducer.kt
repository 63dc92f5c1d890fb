/*
 * Returns the activity's default ViewModelProvider.Factory on each call, for use as a view model
 * factory producer.
 */
package com.oblebex.rider.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class RecordDetailActivityFactoryProducer(
    private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
  override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory

}
