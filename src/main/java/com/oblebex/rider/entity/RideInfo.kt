/*
 * Holds one display value with its unit and title, plus an optional description that defaults to
 * null.
 */
package com.oblebex.rider.entity

data class RideInfo(
    val value: String,
    val unit: String,
    val title: String,
    val desc: String? = null
)
