package com.oblebex.rider.data.remote.model

import androidx.annotation.Keep

/**
 * Beta 用户类型。
 */
@Keep
data class BetaTypeRsp(val isBetaUser: Boolean)
