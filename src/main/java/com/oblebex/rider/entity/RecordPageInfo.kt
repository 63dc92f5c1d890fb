/*
 * One page of rides: a nullable record list and the page count.
 */
package com.oblebex.rider.entity

data class RecordPageInfo(
    val records: List<Record>?,
    val pages: Int
)
