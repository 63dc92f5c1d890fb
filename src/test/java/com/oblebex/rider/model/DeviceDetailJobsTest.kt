/*
 * Drives DeviceDetailViewModel against the StandInDevices bike computer and AppServer, with
 * startStandInsSignedIn run before each test and disconnectAll after it. One test reads the unit's
 * settings and builds a server profile that differs on purpose. It checks which values
 * compareUserProfile sends to the device and which back to the app, then syncs and reads the unit
 * again. The other test writes a log line and expects feedback to report success.
 */
package com.oblebex.rider.model

import com.oblebex.rider.await
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.connectThroughGlobalViewModel
import com.oblebex.rider.disconnectAll
import com.oblebex.rider.entity.UserInfo
import com.oblebex.rider.repo.UserRepo
import com.oblebex.rider.startStandInsSignedIn
import com.oblebex.rider.suspending
import com.oblebex.rider.utils.LogHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The device page's jobs through DeviceDetailViewModel, against the stand-in bike computer and server. */
@RunWith(RobolectricTestRunner::class)
class DeviceDetailJobsTest {

    @Before
    fun start() = startStandInsSignedIn()

    @After
    fun disconnect() = disconnectAll()

    @Test
    fun theRidersProfileAndTheDevicesSettingsAreComparedAndSynced() {
        val device = connectThroughGlobalViewModel()
        val viewModel = DeviceDetailViewModel()
        val onDevice = suspending { viewModel.readBaseInfo(device).getOrThrow() }.getOrThrow().settingInfo
        // The profile is built from the unit's own values. Its ftp is 30 higher and flagged set,
        // its weight is equal and flagged set, and its heart rate is flagged unset. The expected
        // split is therefore ftp to the device, mhr from it, and nothing for weight.
        val profile = await<UserInfo> { ok, err -> RepositoryFactory.getRepository(UserRepo::class.java).getUserInfo(null, ok, err) }
            .getOrThrow().data.copy(ftp = onDevice.ftp + 30, weight = onDevice.weight, isFtp = true, isMhr = false, isWeight = true)

        val result = suspending { viewModel.compareUserProfile(onDevice, profile) }.getOrThrow()
        // Set in the app and different: to the device. Not set in the app: from the device. Equal: nothing.
        assertEquals(SyncInfo(ftp = onDevice.ftp + 30), result.remote)
        assertEquals(SyncInfo(mhr = onDevice.mhr), result.device)

        suspending { viewModel.sync2Device(device, result.remote!!) }.getOrThrow()
        // The value is read back through readBaseInfo so the assertion sees what the unit stored,
        // not the SyncInfo that was sent.
        assertEquals(onDevice.ftp + 30, suspending { viewModel.readBaseInfo(device).getOrThrow() }.getOrThrow().settingInfo.ftp)
        // A value the unit refuses fails the sync.
        assertTrue(suspending { viewModel.sync2Device(device, SyncInfo(mhr = 0)) }.isFailure)
    }

    @Test
    fun theNewestLogIsSentAsFeedback() {
        LogHelper.logd("DeviceDetailJobsTest", "a line for the log file")
        // feedback(null) must report true once a log file holds at least the line written above.
        assertTrue(suspending { DeviceDetailViewModel().feedback(null) }.getOrThrow())
    }
}
