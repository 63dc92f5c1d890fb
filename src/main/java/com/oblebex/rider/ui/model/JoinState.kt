/*
 * Join status: joined, unjoined with an optional id, closed or loading.
 */
package com.oblebex.rider.ui.model

sealed interface JoinState {
    data object Joined: JoinState
    data class Unjoined(
        val id: Long? = null
    ): JoinState
    data object Closed: JoinState
    data object Loading: JoinState
}
