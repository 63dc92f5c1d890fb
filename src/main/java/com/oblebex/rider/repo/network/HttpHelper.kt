package com.oblebex.rider.repo.network

import retrofit2.Response
import kotlin.coroutines.cancellation.CancellationException

object HttpHelper {
    /**
     * Runs a request and returns its data; an HTTP error, an envelope whose returnCode is not
     * success, or a failure to reach or read the server throws a [CustomException].
     */
    suspend fun <T> safeApiCall(block: suspend () -> Response<BaseResponse<T>>): T {
        val response = try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            throw e.toCustomException()
        }
        val body = response.body()
            ?: throw CustomException(response.code().toString(), response.message())
        return body.successDataOrThrow()
    }
}
