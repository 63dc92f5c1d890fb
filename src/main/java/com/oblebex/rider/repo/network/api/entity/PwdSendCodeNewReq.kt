/*
 * Mail and integer type pair, kept by @Keep through code shrinking.
 */
package com.oblebex.rider.repo.network.api.entity

import androidx.annotation.Keep

@Keep
data class PwdSendCodeNewReq(var mail: String, val type: Int)
