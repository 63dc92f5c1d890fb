package com.oblebex.rider.entity

/**
 * The third-party apps whose routes and stages reach the bike computer; value is the app's name
 * as the screens show it.
 */
enum class ThirdAppType(val value: String) {
    STRAVA("Strava"),
    XING_ZHE("XingZhe");

    companion object {
        /** The app a name of the server's third-party list stands for ("STRAVA", "XingZhe" …), or null. */
        fun from(name: String?): ThirdAppType? =
            entries.firstOrNull { it.name.replace("_", "").equals(name?.replace("_", ""), ignoreCase = true) }
    }
}
