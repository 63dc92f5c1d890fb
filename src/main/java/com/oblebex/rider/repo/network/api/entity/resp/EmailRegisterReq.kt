/*
 * Bundles a uuid, username and password; @Keep keeps these field names through code shrinking.
 */
package com.oblebex.rider.repo.network.api.entity.resp

import androidx.annotation.Keep

@Keep
data class EmailRegisterReq(val uuid: String, val username: String, val password: String)
