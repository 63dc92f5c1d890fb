package com.oblebex.rider.model

/**
 * The series a ride chart shows; TrackLineChartActivity takes it by name as its chart type.
 */
enum class ChartType {
    Altitude, Speed, HeartRate, Power, Cadence
}
