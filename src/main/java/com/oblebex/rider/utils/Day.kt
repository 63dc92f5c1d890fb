package com.oblebex.rider.utils

/** A calendar day; [month] counts from 1. */
data class Day(val year: Int, val month: Int, val day: Int)
