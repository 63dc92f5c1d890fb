/*
 * Carries a username, a code and an integer type; @Keep preserves these names during shrinking.
 */
package com.oblebex.rider.repo.network.api.entity.resp

import androidx.annotation.Keep

@Keep
data class VerifyCodeReq(val username: String, val code: String, val type: Int)
