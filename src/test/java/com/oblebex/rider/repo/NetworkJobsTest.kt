/*
 * Calls UserRepo and DeviceRepo against AppServer. The areas covered are sign-in and profile, the
 * firmware list and update check, ride upload and listing, error envelopes surfacing as
 * CustomException, and logout on an expired token. @Before only starts the server, so each test
 * sets GlobalValue.userToken itself, through signIn, signInAsANewRider or directly. @After settles
 * the main looper so posted work finishes before the next test.
 */
package com.oblebex.rider.repo

import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.await
import com.oblebex.rider.loopUntil
import com.oblebex.rider.settleMainLooper
import com.oblebex.rider.signInAsANewRider
import com.oblebex.rider.suspending
import com.oblebex.rider.entity.Record
import com.oblebex.rider.entity.RecordPageInfo
import com.oblebex.rider.entity.UserInfo
import com.oblebex.rider.entity.event.TokenInvalidEvent
import com.oblebex.rider.entity.request.DeviceReq
import com.oblebex.rider.model.GlobalValue
import com.oblebex.rider.repo.network.CustomException
import com.tlz.andbase.register
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.oblebex.rider.ui.activity.SplashActivity
import stub.server.AppServer
import java.io.File

/**
 * The network jobs through the app's own repositories and clients, against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkJobsTest {

    private val userRepo get() = RepositoryFactory.getRepository(UserRepo::class.java)
    private val deviceRepo get() = RepositoryFactory.getRepository(DeviceRepo::class.java)

    @Before
    fun startServer() = AppServer.start()

    @After
    fun settle() = settleMainLooper()

    /**
     * Later repository calls read the token from GlobalValue.userToken, so this must run before
     * any signed-in request.
     */
    private fun signIn(name: String = "rider@example.com", password: String = "ride-along") {
        GlobalValue.userToken = suspending { userRepo.loginNew(name, password) }.getOrThrow().access_token
    }

    @Test
    fun signInAndReadTheProfile() {
        signIn()
        val profile = await<UserInfo> { ok, err -> userRepo.getUserInfo(null, ok, err) }.getOrThrow().data
        assertEquals("Rider", profile.nickName)
        assertEquals(220, profile.ftp)
    }

    @Test
    fun listFirmwareAndCheckForAnUpdate() {
        signIn()
        val releases = suspending { deviceRepo.fetchFirmwareList(1, 10, "M5", "1.0", "1") }.getOrThrow()
        // Releases are listed newest first.
        assertEquals(listOf("1.3.0", "1.2.0"), releases.map { it.version })

        // A request carrying 1.2.0 for M5 must be offered 1.3.0 for pkgB. The M1 request carrying
        // 2.0.5 must be offered no update.
        val outdated = suspending { deviceRepo.hardwareIsUpdate(null, DeviceReq("1.2.0", "M5", "1.0", "", "")) }.getOrThrow()
        assertTrue(outdated.data.isUpdate)
        assertEquals("1.3.0", outdated.data.updateResults!!.single { it.type == "pkgB" }.version)
        val current = suspending { deviceRepo.hardwareIsUpdate(null, DeviceReq("", "M1", "1.0", "2.0.5", "")) }.getOrThrow()
        assertFalse(current.data.isUpdate)
    }

    @Test
    fun uploadARideAndListIt() {
        // A rider of its own: the list is by start, and other tests' rides may start later than this upload.
        signInAsANewRider()
        // nanoTime keeps the file name unique, so the listing below cannot match an older upload
        // with the same name.
        val fit = File(RuntimeEnvironment.getApplication().cacheDir, "ride_${System.nanoTime()}.fit")
        fit.writeBytes(ByteArray(3000) { it.toByte() })
        val progress = mutableListOf<Int>()
        val uploaded = await<Record> { ok, err ->
            deviceRepo.syncRecordFile(0, deviceId = "SN-1", deviceType = "M5", fitFilePath = fit.path,
                success = ok, onError = err, progressCallback = { progress.add(it) })
        }.getOrThrow().data
        // Only the last progress value is checked, and it must reach 100.
        assertEquals(100, progress.last())

        val listed = await<RecordPageInfo> { ok, err -> deviceRepo.getRecordList(null, 1, ok, err) }.getOrThrow().data
        // The uploaded record is matched by both id and file name.
        assertTrue(listed.records!!.any { it.id == uploaded.id && it.name == fit.name })
    }

    @Test
    fun aNonSuccessEnvelopeReachesTheCallerAsCustomException() {
        // A wrong password must arrive as CustomException carrying the server's error code. An
        // unknown record id gives a different code.
        val error = suspending { userRepo.loginNew("rider@example.com", "wrong") }.exceptionOrNull()
        assertEquals("1007002", (error as CustomException).errorCode)

        signIn()
        val missing = await<Record> { ok, err -> deviceRepo.getRecordDetail(null, "no-such-id", ok, err) }
        assertEquals("1002003", (missing.exceptionOrNull() as CustomException).errorCode)
    }

    @Test
    fun anExpiredTokenPostsTheLogoutEventAndSignsOut() {
        val events = mutableListOf<TokenInvalidEvent>()
        // Subscribe before the call. The subscription is disposed before the asserts, so exactly
        // one event must have been counted.
        val subscription = register(TokenInvalidEvent::class).subscribe { events.add(it) }
        GlobalValue.userToken = "expired-token"
        val result = await<UserInfo> { ok, err -> userRepo.getUserInfo(null, ok, err) }
        subscription.dispose()
        assertEquals("1003006", (result.exceptionOrNull() as CustomException).errorCode)
        assertEquals(1, events.size)
        // Signing out resets the token asynchronously, so it is polled before checking that
        // SplashActivity was started.
        loopUntil { GlobalValue.userToken == "token" }
        assertEquals(SplashActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component?.className)
    }
}
