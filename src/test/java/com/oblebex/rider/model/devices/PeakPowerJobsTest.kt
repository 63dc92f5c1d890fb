package com.oblebex.rider.model.devices

import com.oblebex.rider.disconnectAll
import com.oblebex.rider.loopUntil
import com.oblebex.rider.model.AppGlobalValue
import com.oblebex.rider.rideSyncedFromTheBikeComputer
import com.oblebex.rider.startStandInsSignedIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A ride's peak power as the chart tab fetches it (UserDataViewModel.fetchPeekPower) for a ride the
 * bike computer held and the app uploaded.
 */
@RunWith(RobolectricTestRunner::class)
class PeakPowerJobsTest {

    @Before
    fun start() = startStandInsSignedIn()

    @After
    fun disconnect() = disconnectAll()

    @Test
    fun aRidesPeakPowerIsItsBestAveragePowerOverEachIntervalItLasted() {
        // Ten minutes of power rising and falling between 150 and 250 W, a wave every two minutes.
        val record = rideSyncedFromTheBikeComputer()
        val model = UserDataViewModel()

        model.fetchPeekPower(record.id)
        loopUntil { model.recordPeekPowerFlow.value.isNotEmpty() }

        val curve = model.recordPeekPowerFlow.value
        assertEquals(listOf(1, 5, 10, 30, 60, 300, 600), curve.map { it.time })
        assertEquals(250, curve.first().power)
        assertEquals(200, curve.last().power)
        curve.zipWithNext { shorter, longer -> assertTrue("$longer after $shorter", longer.power <= shorter.power) }
        assertEquals(curve, AppGlobalValue.recordPeekPower)
    }
}
