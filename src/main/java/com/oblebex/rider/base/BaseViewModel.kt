package com.oblebex.rider.base

import android.app.Application
import androidx.lifecycle.ViewModel

/** Base of the app's view models. */
open class BaseViewModel : ViewModel() {

    @Suppress("UNCHECKED_CAST")
    fun <T : Application> getApplication(): T = ContextProvider.applicationContext as T
}
