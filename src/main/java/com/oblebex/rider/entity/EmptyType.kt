package com.oblebex.rider.entity

/**
 * What an empty road-book list is waiting for: the first page, or nothing to show.
 */
enum class EmptyType {
    LOADING,
    NOTHING
}
