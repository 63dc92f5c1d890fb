/*
 * Holds one table row's title, average, maximum and unit as display strings.
 */
package com.oblebex.rider.entity.detail_info

data class DetailInfoTableDesc(
    val title:String,
    val avg:String,
    val max:String,
    val unit:String,
)
