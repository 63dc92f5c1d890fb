package com.oblebex.rider.entity

/**
 * The third-party apps whose routes and segments the app syncs. value is the app's name as the
 * server's third-party list and the screens spell it; from() reads it back in any letter case.
 */
enum class ThirdAppType(val value: String) {
    STRAVA("Strava"),
    XING_ZHE("XingZhe");

    companion object {
        fun from(name: String): ThirdAppType? = entries.firstOrNull { it.value.equals(name, ignoreCase = true) }
    }
}
