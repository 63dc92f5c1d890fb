package com.oblebex.rider.data.model

import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToInt

enum class HeightUnit(val symbol: String, val unitSystem: UnitSystem, val perCentimeter: Float) {
    Centimeter("cm", UnitSystem.METRIC, 1f),
    Inch("in", UnitSystem.IMPERIAL, 1 / 2.54f)
}

enum class BodyWeightUnit(val symbol: String, val unitSystem: UnitSystem, val perKilogram: Float) {
    Kilogram("kg", UnitSystem.METRIC, 1f),
    Pound("lb", UnitSystem.IMPERIAL, 2.20462f)
}

/** A height in its unit; null when not set. */
data class HeightValue(val value: Float?, val unit: HeightUnit = HeightUnit.Centimeter) {
    fun transform(to: UnitSystem): HeightValue {
        val target = HeightUnit.entries.first { it.unitSystem == to }
        return HeightValue(value?.let { it / unit.perCentimeter * target.perCentimeter }, target)
    }
}

/** A body weight in its unit; null when not set. */
data class WeightValue(val value: Float?, val unit: BodyWeightUnit = BodyWeightUnit.Kilogram) {
    fun transform(to: UnitSystem): WeightValue {
        val target = BodyWeightUnit.entries.first { it.unitSystem == to }
        return WeightValue(value?.let { it / unit.perKilogram * target.perKilogram }, target)
    }
}

/** A date written "yyyy-MM-dd" (a birth date); parts that do not read as numbers are 0. */
data class YearMonthDay(val year: Int, val month: Int, val day: Int) {
    constructor(date: String) : this(part(date, 0), part(date, 1), part(date, 2))

    companion object {
        private fun part(date: String, index: Int) = date.split("-").getOrNull(index)?.toIntOrNull() ?: 0
    }
}

/** The height in whole units with its symbol ("178cm", "70in"); "--" when not set. */
val HeightValue.formatHeightWithUnit: String
    get() = value?.let { "%d%s".format(Locale.US, it.roundToInt(), unit.symbol) } ?: "--"

/** The weight in whole units with its symbol ("71kg", "154lb"); "--" when not set. */
val WeightValue.formatWeightWithUnit: String
    get() = value?.let { "%d%s".format(Locale.US, it.roundToInt(), unit.symbol) } ?: "--"

/** The date as it is written, "yyyy-MM-dd". */
fun YearMonthDay.getDate(): String = "%04d-%02d-%02d".format(Locale.US, year, month, day)

fun YearMonthDay.Companion.today(): YearMonthDay = Calendar.getInstance().let {
    YearMonthDay(it.get(Calendar.YEAR), it.get(Calendar.MONTH) + 1, it.get(Calendar.DAY_OF_MONTH))
}
