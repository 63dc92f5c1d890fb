/*
 * Wraps a single activity identifier string as an immutable value.
 */
package com.oblebex.rider.entity.detail_info

data class DetailInfoActivityId(
    val activityId: String,
)
