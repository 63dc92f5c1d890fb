package com.oblebex.rider.entity

/**
 * The rider's week so far as the server sums it up (v1/app/cycle/activity/week/now): the distance
 * in km, the number of rides, the moving time as text, the best 20-minute power (cp20, W) and how
 * much it rose over the week before (cp20Fluctuate, W), and one entry per day, Monday to Sunday.
 */
data class RecordWeekData(
    val distance: Float,
    val times: Int,
    val totalMovingTime: String,
    val cp20: Int,
    val cp20Fluctuate: Int,
    val weekDataList: List<DayData>
) {
    /** One day of the week: the km ridden that day. */
    data class DayData(val dayDistance: Float)
}
