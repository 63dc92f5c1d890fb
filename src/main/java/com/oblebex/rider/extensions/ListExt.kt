package com.oblebex.rider.extensions

/**
 * The elements from [fromIndex] to [toIndex], both included: (3, 7) gives five.
 */
fun <T> List<T>.subListInclusive(fromIndex: Int, toIndex: Int): List<T> = subList(fromIndex, toIndex + 1)
