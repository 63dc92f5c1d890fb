/*
 * Beta-invite check result with a non-null id and state, and an optional title and content.
 */
package com.oblebex.rider.repo.network.api.entity

data class CheckBetaInviteResult(
    val id: Long,
    val state: Int,
    val title: String?,
    val content: String?,
)
