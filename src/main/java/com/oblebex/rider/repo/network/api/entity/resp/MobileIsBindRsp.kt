/*
 * Wraps one boolean named available; @Keep keeps the class intact under code shrinking.
 */
package com.oblebex.rider.repo.network.api.entity.resp

import androidx.annotation.Keep

@Keep
data class MobileIsBindRsp(val available: Boolean)
