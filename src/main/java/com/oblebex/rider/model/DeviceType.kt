/*
 * Device types keyed by a string value, with a lookup from that string.
 */
package com.oblebex.rider.model

enum class DeviceType(var value: String) {
    M1("M1"),
    M2("M2"),
    M3("M3"),
    M5("M5"),
    M6("M6"),
    M7("M7"),
    ROCK_M1("ROCK-M1"),
    M1PRO("M1PRO"),
    M50("M50"),
    T1("T1"),
    T2("T2"),
    T3("T3"),
    T7("T7"),
    T20("T20"),
    RideStation("RideStation"),
    H1("H1"),
    H2("H2"),
    HeartRateBelt("HeartRateBelt"),
    P6("P6"),
    P2("P2");


    companion object {
        /**
         * Exact, case-sensitive match, or null: "ROCK-M1" gives ROCK_M1, "ROCK_M1" gives null.
         */
        fun from(value: String): DeviceType? =
            DeviceType.entries.find { it.value == value }
    }
}
