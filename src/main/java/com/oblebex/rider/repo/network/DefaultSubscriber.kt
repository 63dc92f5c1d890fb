package com.oblebex.rider.repo.network

import io.reactivex.functions.Function
import io.reactivex.observers.DisposableObserver

/**
 * Hands a request's result to [success], or a [CustomException] to [onError]: for an envelope
 * whose returnCode is not success, and for a failure to reach or read the server.
 */
class DefaultSubscriber<T : Any>(
    private val success: Function<T, Unit>,
    private val onError: Function<CustomException, Unit>
) : DisposableObserver<T>() {

    override fun onNext(t: T) {
        if (t is BaseResponse<*> && !t.isSuccess) {
            onError.apply(CustomException(t.returnCode.toString(), t.returnMsg.orEmpty()))
        } else {
            success.apply(t)
        }
    }

    override fun onError(e: Throwable) {
        onError.apply(e.toCustomException())
    }

    override fun onComplete() {}
}
