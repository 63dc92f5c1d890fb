/*
 * Immutable token and integer type pair, preserved from shrinking by @Keep.
 */
package com.oblebex.rider.repo.network.api.entity

import androidx.annotation.Keep

@Keep
data class TokenTypeBody(val token: String, val type: Int)
