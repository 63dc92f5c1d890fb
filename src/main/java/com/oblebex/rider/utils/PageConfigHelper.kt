package com.oblebex.rider.utils

import androidx.annotation.StringRes
import com.oblebex.rider.R
import com.oblebex.rider.entity.DeviceConfigInfo
import com.oblebex.rider.entity.DeviceConfigPageInfo

/**
 * The M1's page layout as PageConfigActivity edits it: four pages of four sections, each section
 * naming the data field it shows (the text of section_one..section_four in the unit's config.xml).
 * Each page of PageConfigAdapter sets its sections here; Save sends getDeviceConfigInfo() to the
 * unit. The layout lives as long as the app.
 */
object PageConfigHelper {
    /** The data fields a section can show: the name config.xml holds and its label. */
    val FIELDS: List<Pair<String, Int>> = listOf(
        "speed" to R.string.page_config_field_speed,
        "avg_speed" to R.string.page_config_field_avg_speed,
        "max_speed" to R.string.page_config_field_max_speed,
        "distance" to R.string.page_config_field_distance,
        "time" to R.string.page_config_field_time,
        "clock" to R.string.page_config_field_clock,
        "cadence" to R.string.page_config_field_cadence,
        "heart_rate" to R.string.page_config_field_heart_rate,
        "power" to R.string.page_config_field_power,
        "altitude" to R.string.page_config_field_altitude,
        "temperature" to R.string.page_config_field_temperature,
        "calories" to R.string.page_config_field_calories
    )

    const val PAGE_COUNT = 4
    const val SECTION_COUNT = 4

    private val pageInfos = listOf(
        page("speed", "distance", "time", "clock"),
        page("avg_speed", "max_speed", "cadence", "heart_rate"),
        page("power", "altitude", "temperature", "calories"),
        page("speed", "heart_rate", "power", "cadence")
    )

    private fun page(one: String, two: String, three: String, four: String) = DeviceConfigPageInfo().apply {
        sectionOne = one
        sectionTwo = two
        sectionThree = three
        sectionFour = four
    }

    fun getDeviceConfigInfo(): DeviceConfigInfo = DeviceConfigInfo().apply { pageInfos = this@PageConfigHelper.pageInfos }

    /** The field shown by [section] (0..3) of [page] (0..3). */
    fun getSection(page: Int, section: Int): String? = pageInfos[page].run {
        when (section) {
            0 -> sectionOne
            1 -> sectionTwo
            2 -> sectionThree
            else -> sectionFour
        }
    }

    fun setSection(page: Int, section: Int, field: String) {
        pageInfos[page].apply {
            when (section) {
                0 -> sectionOne = field
                1 -> sectionTwo = field
                2 -> sectionThree = field
                else -> sectionFour = field
            }
        }
    }

    /** The label of [field], or the name itself for a field this app does not know. */
    @StringRes
    fun labelOf(field: String?): Int? = FIELDS.firstOrNull { it.first == field }?.second
}
