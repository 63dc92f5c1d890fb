package com.oblebex.rider

import android.Manifest
import android.location.Location
import android.location.LocationManager
import androidx.lifecycle.ViewModelProvider
import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.data.FileTransferSchedulerImpl
import com.oblebex.rider.entity.ConnectState
import com.oblebex.rider.entity.Device
import com.oblebex.rider.entity.DeviceTypeInfo
import com.oblebex.rider.model.AppGlobalValue
import com.oblebex.rider.model.DeviceDetailViewModel
import com.oblebex.rider.model.DeviceListViewModel
import com.oblebex.rider.model.DeviceType
import com.oblebex.rider.model.GlobalValue
import com.oblebex.rider.model.GlobalViewModel
import com.oblebex.rider.repo.BLERepo
import com.oblebex.rider.repo.UserRepo
import com.oblebex.rider.ui.dialog.FirmwareUpgradeDialog
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.devices.StandInDevices
import stub.server.AppServer
import java.util.UUID
import kotlinx.coroutines.Job
import com.oblebex.rider.data.default
import com.oblebex.rider.domain.FileTransferScheduler
import com.oblebex.rider.domain.getProgress
import java.io.File
import android.net.Uri
import com.oblebex.rider.utils.Constant
import com.oblebex.rider.entity.UserInfo
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertTrue
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** The device types the tests scan for, as the app's device list defines them. */
val M5_TYPE = DeviceTypeInfo(DeviceType.M5, "M5", "^(OBLEBEX M5 .{5})")
val M1_TYPE = DeviceTypeInfo(DeviceType.M1, "M1", "^(M1_.{4})")
/** The M3 as the device list's own type (DeviceListViewModel) finds it. */
val M3_TYPE get() = DeviceListViewModel().getDeviceTypeInfo(DeviceType.M3)!!
val P6_TYPE = DeviceTypeInfo(DeviceType.P6, "P6", "^((CYCPLUS\\s+)?P6\\s+\\d+|P6_DFU\\s+\\d+\\.\\d+\\.\\d+)$")

/** GlobalViewModel as the app holds it (MyApplication's ViewModelStore). */
val appGlobalViewModel: GlobalViewModel
    get() = ViewModelProvider(RuntimeEnvironment.getApplication() as MyApplication, ViewModelProvider.NewInstanceFactory())[GlobalViewModel::class.java]

/** Scans through BLERepo until the scan ends. */
fun scanFor(vararg types: DeviceTypeInfo): List<Device> {
    val found = mutableListOf<Device>()
    var finished = false
    RepositoryFactory.getRepository(BLERepo::class.java).searchDevice(types.toList(), 1_000, { found.add(it) }, { finished = true })
    loopUntil { finished }
    return found
}

/** Connects the one device of [type] the way the app does, through its GlobalViewModel. */
fun connectThroughGlobalViewModel(type: DeviceTypeInfo = M5_TYPE): BleDevice {
    val found = scanFor(type).single()
    appGlobalViewModel.connectDevice(found, false, false)
    loopUntil { appGlobalViewModel.mStopWatchDevice.value.let { it === found && it.status == ConnectState.CONNECTED } }
    // The device page shows the connected device, as DevicesFragment switches it.
    appGlobalViewModel.switchDeviceDetailPage.value = 1
    return found.device!!
}

/** Reads the unit's base info into AppGlobalValue, as the device page keeps it when it sets the unit up (DeviceDetailFragment). */
fun keepBaseInfoAsTheDevicePageDoes(unit: BleDevice) {
    AppGlobalValue.m5BaseInfo = suspending { DeviceDetailViewModel().readBaseInfo(unit).getOrThrow() }.getOrThrow()
}

/** The location permission granted and the phone's last known position set, as the offline map's location check asks. */
fun phoneKnowsItsPosition() {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    shadowOf(app.getSystemService(LocationManager::class.java)).apply {
        setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.45; longitude = 104.06 })
    }
}

/** Starts the server and device stand-ins and signs the seeded rider in, as the tests of device jobs begin. */
fun startStandInsSignedIn() {
    AppServer.start()
    StandInDevices.start()
    GlobalValue.userToken = suspending {
        RepositoryFactory.getRepository(UserRepo::class.java).loginNew("rider@example.com", "ride-along")
    }.getOrThrow().access_token
}

/** The signed-in rider's profile, as the server keeps it. */
fun profile(): UserInfo =
    await<UserInfo> { ok, err -> RepositoryFactory.getRepository(UserRepo::class.java).getUserInfo(null, ok, err) }.getOrThrow().data

/** A rider of their own, signed in: what a test syncs to the rider leaves the seeded rider as the other tests know them. */
fun signInAsANewRider() {
    GlobalValue.userToken = suspending {
        RepositoryFactory.getRepository(UserRepo::class.java).loginNew("rider-${UUID.randomUUID()}@example.com", "ride-along")
    }.getOrThrow().access_token
    GlobalValue.userInfo = null
}

/** The browser's return from Strava's authorize page to the redirect_uri the app gave it: Strava bound for the signed-in rider. */
fun returnFromStrava(redirectUri: String = "${Constant.getRedirectUrl()}/v1/app/cycle/user/strava/bind/${GlobalValue.userToken}") =
    returnFromAuthorizePage(redirectUri)

fun returnFromAuthorizePage(redirectUri: String) {
    val url = Uri.parse(redirectUri).buildUpon().appendQueryParameter("code", "rider-account").build().toString()
    OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { assertTrue(it.body!!.string(), it.isSuccessful) }
}

/**
 * Drops every BLE connection and ends a scan left running (its timeout sits in the main looper's
 * queue, which the host drops), then runs what that posted before the host drops the queue. A file
 * transfer the disconnect cut off ends at its own time-out, on the main looper's clock: it is run
 * to its end, or the app's one transfer slot would stay taken for the next test.
 */
fun disconnectAll() {
    BleManager.getInstance().cancelScan()
    BleManager.getInstance().disconnectAllDevice()
    settleMainLooper()
    loopUntil { !transferRunning() }
}

/** Whether FileTransferScheduler's current task (FileTransferSchedulerImpl.curTaskJob) runs. */
private fun transferRunning() = (FileTransferSchedulerImpl::class.java.getDeclaredField("curTaskJob")
    .apply { isAccessible = true }.get(null) as Job?)?.isActive == true

/** The unit takes satellite data, sent as the device page sends it in the background (cancellable), until a read's or a setting's turn. */
@OptIn(DelicateCoroutinesApi::class)
fun sendingSatelliteDataInTheBackground() {
    val file = File(RuntimeEnvironment.getApplication().cacheDir, "ephemeris_df.bin").apply { writeBytes(ByteArray(10_000_000)) }
    val task = FileTransferScheduler.SendTask(appGlobalViewModel.mStopWatchDevice.value!!.device!!, file.path, true)
    var progress = 0
    GlobalScope.launch(Dispatchers.Main) { FileTransferScheduler.default().submit(task).getProgress().collect { progress = it } }
    loopUntil { progress > 0 }
}

/** The device page's firmware offer, on whichever page shows it: the rider declines it. */
fun declineTheFirmwareOffer() {
    loopUntil { (ShadowDialog.getLatestDialog() as? FirmwareUpgradeDialog)?.isShowing == true }
    tap((ShadowDialog.getLatestDialog() as FirmwareUpgradeDialog).mBinding.tvNegative)
}
