package com.oblebex.rider.entity

/**
 * The single row of a road-book list that has no rows yet.
 */
data class EmptyRoadBook(val type: EmptyType)
