/*
 * Adapts an RxJava Function callback so that a CustomException ends a suspended coroutine.
 */
package com.oblebex.rider.model

import com.oblebex.rider.repo.network.CustomException
import io.reactivex.functions.Function
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

// Resumes the waiting login call with the request's error.
internal class LoginErrorHandler(
    private val continuation: CancellableContinuation<Unit>
) : Function<CustomException, Unit> {
    override fun apply(t: CustomException) {
        // The exception is rethrown where the caller suspended, and a continuation may be resumed
        // only once.
        continuation.resumeWithException(t)
    }

}
