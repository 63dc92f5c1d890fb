/*
 * Returns the activity's ViewModelStore, so view models obtained through it live in the activity's
 * scope.
 */
package com.oblebex.rider.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class RecordDetailActivityViewModelStoreProducer(
    private val activity: ComponentActivity) : () -> ViewModelStore {
  override fun invoke(): ViewModelStore = activity.viewModelStore

}
