/*
 * Supplies CreationExtras for view model creation: the given producer's result when it exists and
 * returns non-null, otherwise the activity's default extras.
 */
package com.oblebex.rider.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class RecordDetailActivityCreationExtrasProducer(private val extrasProducer: (() ->
    CreationExtras?)?, private val activity: ComponentActivity) : () -> CreationExtras {
  override fun invoke(): CreationExtras {
        val provider = extrasProducer
        return provider?.invoke()
        ?: activity.defaultViewModelCreationExtras
  }

}
