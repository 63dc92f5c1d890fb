package com.oblebex.rider.entity

/** The third-party apps whose routes and stages reach the bike computer. */
enum class ThirdAppType {
    STRAVA,
    XING_ZHE;

    companion object {
        /** The app a name of the server's third-party list stands for ("STRAVA", "XingZhe" …), or null. */
        fun from(name: String?): ThirdAppType? =
            entries.firstOrNull { it.name.replace("_", "").equals(name?.replace("_", ""), ignoreCase = true) }
    }
}
