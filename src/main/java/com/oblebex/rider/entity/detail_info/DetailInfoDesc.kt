/*
 * Holds one titled value with its unit; a non-null desc makes DetailInfoDescBinder add an info
 * dialog.
 */
package com.oblebex.rider.entity.detail_info

data class DetailInfoDesc(
    val title: String,
    val value: String,
    val unit: String,
    val desc: String? = null,
)
