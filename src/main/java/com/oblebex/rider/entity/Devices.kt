/*
 * Holds two string lists, one under bicycle_computer and one under other_device.
 */
package com.oblebex.rider.entity

data class Devices(
    val bicycle_computer: List<String>,
    val other_device: List<String>
)
