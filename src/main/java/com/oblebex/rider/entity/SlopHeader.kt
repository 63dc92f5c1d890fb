package com.oblebex.rider.entity

/**
 * The header row of a slope table (distance, climb and grade columns).
 */
object SlopHeader
