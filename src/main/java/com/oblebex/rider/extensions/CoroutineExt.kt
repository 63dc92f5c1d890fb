package com.oblebex.rider.extensions

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Resumes only a continuation that is still waiting, so late or repeated callbacks are dropped.
 */
fun <T> CancellableContinuation<T>.resumeWhenActive(value: T) {
    if (isActive) resume(value)
}

fun <T> CancellableContinuation<T>.resumeWithExceptionWhenActive(exception: Throwable) {
    if (isActive) resumeWithException(exception)
}
