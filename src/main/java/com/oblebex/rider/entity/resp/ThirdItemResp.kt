/*
 * Pairs an item's name with whether it is bound (isBind).
 */
package com.oblebex.rider.entity.resp

data class ThirdItemResp(
    val name: String,
    val isBind: Boolean
)
