/*
 * Place search answer: the query plus its items, each with a position, two title lines and a
 * distance.
 */
package com.oblebex.rider.repo.network.api.entity.resp

data class SearchPlacesResp(
    val items: List<Item>,
    val query: String
) {
    data class Item(
        val longitude: Double,
        val latitude: Double,
        val title1: String,
        val title2: String,
        val distance: Double
    )
}
