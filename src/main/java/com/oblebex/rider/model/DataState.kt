/*
 * Models a load as Loading, Failure or Success; dataOrNull yields data only for Success.
 */
package com.oblebex.rider.model

sealed interface DataState<out T> {
    data object Loading : DataState<Nothing>
    data class Failure(val throwable: Throwable) : DataState<Nothing>
    data class Success<T>(val data: T) : DataState<T>

    val dataOrNull: T?
        get() = if (this is Success) data else null
}
