/*
 * Holds two mutable flags, isSelected and isMap, both false unless set.
 */
package com.oblebex.rider.entity.pageconfig

data class M5ConfigIndicator (
    var isSelected: Boolean = false,
    var isMap: Boolean = false,
)
