package com.oblebex.rider.extensions

/**
 * The receiver's simple class name, used as a log tag.
 */
fun Any.className(): String = javaClass.simpleName
