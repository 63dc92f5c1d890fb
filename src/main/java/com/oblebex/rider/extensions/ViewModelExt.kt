package com.oblebex.rider.extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.oblebex.rider.MyApplication
import com.oblebex.rider.base.ContextProvider

/**
 * The application-scoped view model of [modelClass]: one instance for the process, kept in
 * MyApplication's ViewModelStore, whichever screen asks ([owner] only names the caller).
 */
fun <T : ViewModel> obtainApplicationScopeViewModel(owner: Any, modelClass: Class<T>): T =
    ViewModelProvider(ContextProvider.applicationContext as MyApplication, ViewModelProvider.NewInstanceFactory())[modelClass]

fun <T : ViewModel> LifecycleOwner.obtainApplicationScopeViewModel(modelClass: Class<T>): T =
    obtainApplicationScopeViewModel(this, modelClass)

/** The coroutine scope of the fragment's view: its work stops when the view is destroyed. */
val Fragment.viewLifecycleScope: LifecycleCoroutineScope
    get() = viewLifecycleOwner.lifecycleScope
