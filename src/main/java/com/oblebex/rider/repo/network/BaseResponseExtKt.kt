/*
 * Returns data when isSuccess is true; otherwise throws CustomException with the return code as
 * text and the message, or an empty string.
 */
@file:JvmName("BaseResponseExtKt")

package com.oblebex.rider.repo.network

fun <T> BaseResponse<T>.successDataOrThrow(): T =
    if (isSuccess()) data
    else throw CustomException(returnCode.toString(), returnMsg.orEmpty())
