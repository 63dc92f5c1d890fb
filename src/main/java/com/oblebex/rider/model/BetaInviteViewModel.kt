/*
 * Looks up beta invites through DeviceRepo and publishes the join status as a StateFlow for
 * observers. Either check, by code or by id, updates the state only when it succeeds. join then
 * moves the state through Loading and ends at Joined, Closed or Unjoined.
 */
package com.oblebex.rider.model

import androidx.lifecycle.ViewModel
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.repo.DeviceRepo
import com.oblebex.rider.ui.model.BetaInviteInfo
import com.oblebex.rider.ui.model.JoinState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class BetaInviteViewModel : ViewModel() {

    private val deviceRepo: DeviceRepo = RepositoryFactory.getRepository(DeviceRepo::class.java)

    private val _joinState: MutableStateFlow<JoinState> = MutableStateFlow(JoinState.Unjoined())
    val joinState: StateFlow<JoinState> = _joinState.asStateFlow()

    suspend fun check(code: String): Result<Pair<BetaInviteInfo, JoinState>> {
        // mapCatching turns an exception thrown while building the pair into a failed Result. Repo
        // state -1 gives Unjoined carrying the id, 1 gives Joined, 3 or 4 gives Closed, and any
        // other value gives Unjoined(null).
        val result = deviceRepo.checkInviteCode(code).mapCatching {
            Pair(
                BetaInviteInfo(it.id, it.title ?: "", it.content ?: ""),
                when (it.state) {
                    -1 -> JoinState.Unjoined(it.id)
                    1 -> JoinState.Joined
                    3, 4 -> JoinState.Closed
                    else -> JoinState.Unjoined(null)
                }
            )
        }
        result.onSuccess {
            _joinState.value = it.second
        }
        return result
    }

    suspend fun check(id: Long): Result<BetaInviteInfo> {
        val result = deviceRepo.checkInviteInfo(id).mapCatching {
            BetaInviteInfo(it.id, it.title ?: "", it.content ?: "")
        }
        result.onSuccess { _joinState.value = JoinState.Unjoined(it.id) }
        return result
    }

    suspend fun join(inviteId: Long?): Result<Unit> {
        // Loading is set before the null check, so every outcome below overwrites it.
        _joinState.value = JoinState.Loading
        return try {
            if (inviteId == null) {
                throw IllegalArgumentException("inviteId is null")
            }
            val state = deviceRepo.addBetaInvite(inviteId).getOrThrow()
            // Only state 1 counts as joined; any other value returns a failure without throwing,
            // so Closed is not undone by the catch below.
            if (state == 1) {
                _joinState.value = JoinState.Joined
                Result.success(Unit)
            } else {
                _joinState.value = JoinState.Closed
                Result.failure(IllegalStateException("invite closed"))
            }
        } catch (e: Exception) {
            // Reached for a null id or for a repo failure rethrown by getOrThrow, and puts the
            // state back to Unjoined with the same id.
            _joinState.value = JoinState.Unjoined(inviteId)
            Result.failure(e)
        }
    }
}
