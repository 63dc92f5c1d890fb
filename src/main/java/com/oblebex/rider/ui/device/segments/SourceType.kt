package com.oblebex.rider.ui.device.segments

/** Where a route or stage on the device comes from; the ordinal is NoteInfo.source (1 and 2 are third-party). */
enum class SourceType {
    SELF,
    STRAVA,
    XINGZHE
}
