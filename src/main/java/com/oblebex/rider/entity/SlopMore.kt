package com.oblebex.rider.entity

/**
 * The row that stands for a road book's [total] slopes when there are too many to list.
 */
data class SlopMore(val total: Int)
