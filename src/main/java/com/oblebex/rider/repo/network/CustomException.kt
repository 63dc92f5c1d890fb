package com.oblebex.rider.repo.network

/**
 * A failed request: the server's error code (or one of the local codes in CustomExceptionKt)
 * and its message.
 */
class CustomException(val errorCode: String, val errorMessage: String) : Exception(errorMessage)
