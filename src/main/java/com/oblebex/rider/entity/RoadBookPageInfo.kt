/*
 * One page of road books together with the total number of pages.
 */
package com.oblebex.rider.entity

data class RoadBookPageInfo(
    val records: List<RoadBook>,
    val pages: Int
)
