package com.oblebex.rider.entity

/**
 * Which list a road book comes from: a third-party app's routes or its segments.
 */
enum class RoadBookType {
    STRAVA_ROADBOOK,
    STRAVA_STAGE,
    XINGZHE_ROADBOOK
}
