package com.oblebex.rider.utils

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

/**
 * Pairs a command sent to the device with the report that answers it: start() before sending
 * gives the answer to await; the report handler completes it. A new start() cancels a wait still
 * open.
 */
class CommandTracker<T> {
    @Volatile
    private var pending: CompletableDeferred<T>? = null

    fun start(): Deferred<T> {
        pending?.cancel()
        return CompletableDeferred<T>().also { pending = it }
    }

    fun complete(value: T) {
        pending?.complete(value)
    }

    fun completeExceptionally(exception: Throwable) {
        pending?.completeExceptionally(exception)
    }

    fun cancel() {
        pending?.cancel()
        pending = null
    }
}
