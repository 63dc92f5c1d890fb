package com.oblebex.rider.extensions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Collects the flow while [owner] is at least STARTED: collection stops below STARTED and starts
 * again (from the flow's current values) when the owner is visible again.
 */
fun <T> Flow<T>.collectWhenStated(owner: LifecycleOwner, action: suspend (T) -> Unit): Job =
    owner.lifecycleScope.launch {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            collect { action(it) }
        }
    }

@JvmName("collectFlowWhenStated")
fun <T> collectWhenStated(flow: Flow<T>, owner: LifecycleOwner, action: suspend (T) -> Unit): Job =
    flow.collectWhenStated(owner, action)
