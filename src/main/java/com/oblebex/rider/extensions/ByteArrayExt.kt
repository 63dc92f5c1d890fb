/*
 * Gives a byte array's hex text through ByteUtil, as a function or a property; the getter's
 * JvmName keeps it from clashing with getHexString on the JVM.
 */
package com.oblebex.rider.extensions

import com.oblebex.rider.utils.ByteUtil

fun ByteArray.getHexString(): String = ByteUtil.byteArrayToHexString(this)

val ByteArray.hexString: String
    @JvmName("hexStringOf")
    get() = ByteUtil.byteArrayToHexString(this)
