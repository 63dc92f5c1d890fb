package com.oblebex.rider.extensions

import com.oblebex.rider.repo.BleConfig
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeout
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

/**
 * Runs [block] with a time limit (the BLE step timeout by default); a timeout or an error comes
 * back as a failed Result.
 */
suspend fun <T> runCatchingWithTimeout(
    timeMillis: Long = BleConfig.TIMEOUT,
    block: suspend CoroutineScope.() -> T
): Result<T> = runCatching { withTimeout(timeMillis, block) }

/** Completes the deferred unless it already is. */
fun <T> CompletableDeferred<T>.completeOnce(value: T) {
    if (!isCompleted) complete(value)
}

/**
 * A failed Result whose cause is the coroutine's cancellation is not kept as a failure: the
 * cancellation is thrown on, so runCatching never swallows it.
 */
fun <T> Result<T>.ignoreCancellation(): Result<T> =
    onFailure { if (it is kotlinx.coroutines.CancellationException) throw it }
