/*
 * Holds mail, code and uuid; only mail can be reassigned afterward.
 */
package com.oblebex.rider.repo.network.api.entity

import androidx.annotation.Keep

@Keep
data class ResetMailReq(
        var mail: String,
        val code: String,
        val uuid: String
)
