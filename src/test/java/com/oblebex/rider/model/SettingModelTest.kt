/*
 * Parses one fixed settings JSON into SettingModel with Gson and checks the derived values.
 * settings() varies only unit_type and user_height, so each test shows one unit system and one
 * unset case. The imperial test traces metric stored values into pounds, inches and miles. The
 * metric test checks that zeros come out as null and that sex and birth date are mapped.
 */
package com.oblebex.rider.model

import com.google.gson.Gson
import com.oblebex.rider.data.model.BodyWeightUnit
import com.oblebex.rider.data.model.Gender
import com.oblebex.rider.data.model.HeightUnit
import com.oblebex.rider.data.model.SpeedUnit
import com.oblebex.rider.data.model.UnitSystem
import com.oblebex.rider.data.model.YearMonthDay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * The device's settings file as the app reads it: values in the device's units (unit_type 1
 * metric, else imperial), unset values as 0.
 */
class SettingModelTest {

    /**
     * Gson fills SettingModel from these JSON names. ftp is 0 here so the unset-value rule can be
     * checked.
     */
    private fun settings(unitType: Int, height: Float = 180f) = Gson().fromJson(
        """{"user_sex":1,"user_birth":"1990-05-01","user_height":$height,"user_weight":70,"ftp":0,"max_heart_rate":185,
            "spild_time_sw_flag":1,"time_or_distance_flag":1,"distance_value":10,"time_value":30,"unit_type":$unitType,
            "auto_pause_flag":1,"auto_pause_speed":5,"auto_shutdown_flag":0}""",
        SettingModel::class.java
    )

    @Test
    fun imperialSettingsAreShownInImperialUnits() {
        val imperial = settings(unitType = 0)
        assertEquals(UnitSystem.IMPERIAL, imperial.unitType)
        assertEquals(BodyWeightUnit.Pound, imperial.weightValue.unit)
        // 70 kg × 2.2046 ≈ 154.32 lb.
        assertEquals(154.32f, imperial.weightValue.value!!, 0.01f)
        assertEquals(HeightUnit.Inch, imperial.heightValue.unit)
        // 180 cm ÷ 2.54 ≈ 70.87 in.
        assertEquals(70.87f, imperial.heightValue.value!!, 0.01f)
        // distance_value 10 km ÷ 1.609 ≈ 6.21 mi. In the metric case it stays at 10.
        assertEquals(6.21f, imperial.segCircleModel.distance, 0.01f)
        assertEquals(SpeedUnit.MILE_PER_HOURS, imperial.startStopModel.unit)
    }

    @Test
    fun metricSettingsStayAndUnsetValuesAreNull() {
        val metric = settings(unitType = 1, height = 0f)
        assertEquals(70f, metric.weightValue.value!!, 0f)
        // A height of 0 comes out as null, as ftp 0 does below.
        assertNull(metric.heightValue.value)
        assertNull(metric.ftp)
        // user_sex 1 maps to Gender.FEMALE.
        assertEquals(Gender.FEMALE, metric.gender)
        assertEquals(YearMonthDay(1990, 5, 1), metric.birthDate)
        assertEquals(10f, metric.segCircleModel.distance, 0f)
    }
}
