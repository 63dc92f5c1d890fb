package com.oblebex.rider.entity

/**
 * Which list a road book comes from: a third-party app's routes or its segments, or the stage
 * list's filter (all stages, the rider's own, those from third-party apps).
 */
enum class RoadBookType {
    STRAVA_ROADBOOK,
    STRAVA_STAGE,
    XINGZHE_ROADBOOK,
    STAGE_ALL,
    STAGE_CREATE,
    STAGE_APP
}
