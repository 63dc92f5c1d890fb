package com.oblebex.rider.repo.network

import com.google.gson.JsonParseException
import java.io.IOException

/** The local error a request failure stands for. */
internal fun Throwable.toCustomException(): CustomException = when (this) {
    is CustomException -> this
    is JsonParseException -> CustomException(ERROR_CODE_PARSE_ERROR, ERROR_MSG_PARSE_ERROR)
    is IOException -> CustomException(ERROR_CODE_CONNECT_NETWORK_FAIL, ERROR_MSG_CONNECT_NETWORK_FAIL)
    else -> CustomException(ERROR_CODE_PARSE_ERROR, message ?: ERROR_MSG_PARSE_ERROR)
}
