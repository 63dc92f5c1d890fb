/*
 * Beta-invite add response holding a nullable state; @Keep keeps it intact during code shrinking.
 */
package com.oblebex.rider.repo.network.api.entity

import androidx.annotation.Keep

@Keep
data class AddBetaInviteRsp(
    val state: Int?,
)
