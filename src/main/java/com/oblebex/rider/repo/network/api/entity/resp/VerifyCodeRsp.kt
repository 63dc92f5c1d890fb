/*
 * Holds a single uuid string; @Keep stops code shrinking from renaming or removing it.
 */
package com.oblebex.rider.repo.network.api.entity.resp

import androidx.annotation.Keep

@Keep
data class VerifyCodeRsp(val uuid: String)
