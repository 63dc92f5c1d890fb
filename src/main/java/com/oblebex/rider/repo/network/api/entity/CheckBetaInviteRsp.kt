/*
 * Beta-invite check response in which every field, even id and state, may be null.
 */
package com.oblebex.rider.repo.network.api.entity

import androidx.annotation.Keep

@Keep
data class CheckBetaInviteRsp(
    val id: Long?,
    val title: String?,
    val content: String?,
    val state: Int?,
)
