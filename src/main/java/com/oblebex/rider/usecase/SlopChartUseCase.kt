/*
 * setChartData makes each elevation point an Entry (x distance, y elevation). It builds one
 * dataset for the whole profile and one for each slope, cut from the same points, and redraws the
 * chart once the data is set.
 */
package com.oblebex.rider.usecase

import android.app.Activity
import android.graphics.Color
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.oblebex.rider.entity.SlopChartData

/**
 * Draws a road book's elevation profile (elevation against distance from the start, in metres)
 * with each slope over it in the slope colour.
 */
class SlopChartUseCase {

    fun initChart(chart: LineChart, activity: Activity) {
        chart.setTouchEnabled(true)
    }

    fun setChartData(chart: LineChart, chartData: SlopChartData) {
        val elevations = chartData.elevations
        val profile = LineDataSet(elevations.map { Entry(it.dis.toFloat(), it.ele.toFloat()) }, "elevation").apply {
            setColor(Color.parseColor("#86B8A2"))
        }
        val slopes = chartData.slopData.map { slop ->
            val range = elevations.subList(slop.startIndex, minOf(slop.endIndex + 1, elevations.size))
            LineDataSet(range.map { Entry(it.dis.toFloat(), it.ele.toFloat()) }, "slope ${slop.id}").apply {
                setColor(Color.parseColor("#F07844"))
            }
        }
        chart.setData(LineData(profile, *slopes.toTypedArray()))
        chart.invalidate()
    }
}
