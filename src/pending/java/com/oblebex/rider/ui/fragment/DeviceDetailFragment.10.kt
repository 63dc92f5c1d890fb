package com.oblebex.rider.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import cn.leancloud.AVFile
import com.oblebex.rider.base.BaseBindingFragment
import com.oblebex.rider.databinding.FragmentDeviceDetailBinding
import com.oblebex.rider.entity.Device
import com.oblebex.rider.entity.SyncState
import com.oblebex.rider.extensions.alertDialog
import com.oblebex.rider.extensions.viewLifecycleScope
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.utils.LogHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.PermissionUtils

class DeviceDetailFragment : BaseBindingFragment<FragmentDeviceDetailBinding>(){
    override fun onResume() {
        super.onResume()
        LogHelper.logd("DeviceDetailFragment", "onResume")
    }

    companion object {
        @JvmStatic
        fun newInstance(): DeviceDetailFragment {
            return DeviceDetailFragment()
        }
    }

    private lateinit var otherSettingLauncher: ActivityResultLauncher<Intent>
    private lateinit var wifiListLauncher: ActivityResultLauncher<Intent>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both launchers are assigned here because the permission dialogs below launch them. A
        // dialog button tapped before this point would hit an uninitialized lateinit. Registration
        // has to happen before the fragment is started, and onViewCreated runs before onStart.
        otherSettingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onOtherSettingResult(this, result)
        }

        wifiListLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onWifiListResult(this, result)
        }
    }

    override fun initView(rootView: View) {
        refreshDeviceMenu()
        mDeviceViewModel.battery.observe(this) { onBatteryChanged(this, it) }
        mDeviceViewModel.softwareVersion.observeInFragment(this) { onSoftwareVersionChanged(this, it) }
        // The beta firmware row is shown only while a beta update is available
        mDeviceViewModel.betaUpdateInfo.onEach { result ->
            mBinding.betaVersionContainer.visibility = if (result != null) View.VISIBLE else View.GONE
            // When there is no beta update, the row is hidden and the previous version text is
            // left untouched.
            if (result == null) return@onEach
            mBinding.tvInternalTestFirmwareVersion.text = result.version
        }.launchIn(viewLifecycleScope)
        mDeviceViewModel.newSoftwareVersion.observeInFragment(this) { onNewSoftwareVersionChanged(this, it) }
        mDeviceViewModel.downloadProgress.observe(this) { onDownloadProgressChanged(this, it) }
        mDeviceViewModel.upgradeProgress.observe(this) { onUpgradeProgressChanged(this, it) }
        mDeviceViewModel.upgradeState.observe(this) { onUpgradeStateChanged(this, it) }
        // Applies the current device immediately, if one is set, before the observer is attached.
        mGlobalViewModel.mStopWatchDevice.value?.let { updateDevice(it) }
        // The observer is kept in a field so onDestroyView can remove it; it is bound to the
        // activity and would outlive this fragment's view.
        mStopWatchDeviceObserver = Observer { device -> onStopWatchDeviceChanged(this, device) }
        mGlobalViewModel.mStopWatchDevice.observeInActivity(
            requireActivity() as AppCompatActivity,
            mStopWatchDeviceObserver!!
        )
        isSyncingFitObserver = Observer { state -> onSyncingFitChanged(this, state) }
        // observeForever has no lifecycle owner, so this observer stays registered until
        // onDestroyView removes it explicitly.
        mGlobalViewModel.syncingFit.observeForever(isSyncingFitObserver!!)
        userViewModel.userInfo.observe(viewLifecycleOwner) { info -> onUserInfoChanged(this, info) }
    }

    /**
     * super is not called; the generated dispatcher reads grantResults and invokes the matching
     * annotated callback below.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // delegate the permission handling to generated function
        DeviceDetailFragmentPermissionsDispatcher.onRequestPermissionsResult(
            this,
            requestCode,
            grantResults
        )
    }

    private var sendEphemerisJob: Job? = null
    private var mStopWatchDeviceObserver: Observer<Device>? = null
    /**
     * Does nothing when no job has been started.
     */
    fun stopSendEphemerisJob() {
        sendEphemerisJob?.cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request code 1 re-runs the permission check; every other result is
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> checkPermission()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private var isSyncingFitObserver: Observer<SyncState>? = null
    override fun onDestroyView() {
        super.onDestroyView()
        // The activity is null once the fragment is detached, and then nothing is removed. The
        // cast matches the one used when the observer was registered.
        activity?.let {
            mStopWatchDeviceObserver?.let { it1 ->
                mGlobalViewModel.mStopWatchDevice.removeActivityObserver(it as AppCompatActivity, it1)
            }
        }
        isSyncingFitObserver?.let { mGlobalViewModel.syncingFit.removeObserver(it) }
        

        // These observers are bound to the fragment rather than its view, so they outlive
        // onDestroyView. Removing them here stops a re-created view from adding a second copy of
        // each in initView.
        mDeviceViewModel.battery.removeObservers(this)

        mDeviceViewModel.softwareVersion.removeObservers(this)
        mDeviceViewModel.newSoftwareVersion.removeObservers(this)
        mDeviceViewModel.downloadProgress.removeObservers(this)
        mDeviceViewModel.upgradeProgress.removeObservers(this)
        mDeviceViewModel.upgradeState.removeObservers(this)

        mDeviceViewModel.updateSettingResult.removeObservers(this)
        mDeviceViewModel.downloadSettingFileStatus.removeObservers(this)

        mDeviceViewModel.unRegisterDfuListener()
    }

    /**
     * This method will be called when a PermissionDenied is requested.
     */
    @OnPermissionDenied(
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
    )
    fun showDenied() {
        alertDialog(getString(R.string.permission_denied)) {
            setNegativeButton(resources.getString(R.string.dialogCancel), null)
            setPositiveButton(resources.getString(R.string.permission_setting)) { dialog, _ ->
                dialog.dismiss()
                // Sends the user to this app's details page in system settings, where the denied
                // permission can be granted by hand.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.fromParts("package", requireContext().packageName, null)

                }
                otherSettingLauncher.launch(intent)
            }
        }
    }

    /**
     * This method will be called when a Rationale is requested.
     */
    fun showRationale(request: PermissionRequest) {
        // Continues the request straight away without explaining why the permission is needed.
        request.proceed()
    }

    /**
     * This method will be called when a PermissionDenied is requested.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    @OnPermissionDenied(
        Manifest.permission.BLUETOOTH_SCAN,
        Manifest.permission.BLUETOOTH_ADVERTISE,
        Manifest.permission.BLUETOOTH_CONNECT,
    )
    /**
     * These Bluetooth permissions exist only from API 31, hence the RequiresApi.
     */
    fun showDeniedAndroid12() {
        alertDialog(getString(R.string.permission_denied)) {
            setNegativeButton(resources.getString(R.string.dialogCancel), null)
            setPositiveButton(resources.getString(R.string.permission_setting)) { dialog, _ ->
                dialog.dismiss()
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.fromParts("package", requireContext().packageName, null)

                }
                otherSettingLauncher.launch(intent)
            }
        }
    }

    /**
     * This method will be called when a Rationale is requested.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    fun showRationaleAndroid12(request: PermissionRequest) {
        request.proceed()

    }

    /**
     * This method will be called if the user checks the Never Ask Again checkbox.
     */
    @SuppressLint("CheckResult")
    @OnNeverAskAgain(
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
    )
    fun onNeverAskAgain() {
        // Permissions may already have been granted, for example from the settings screen. In that
        // case the normal check runs again instead of the dialog.
        if (!PermissionUtils.hasSelfPermissions(
                requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            alertDialog(getString(R.string.permission_denied_all)) {
                setNegativeButton(resources.getString(R.string.dialogCancel), null)
                setPositiveButton(resources.getString(R.string.permission_setting)) { dialog, _ ->
                    dialog.dismiss()
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        data = Uri.fromParts("package", requireContext().packageName, null)
                        // Opens the details screen in its own task, kept out of the back stack and
                        // out of recents. Because of FLAG_ACTIVITY_NEW_TASK, the launcher's
                        // callback receives a cancel result as soon as the screen starts, not when
                        // the user returns.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                        addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    }
                    otherSettingLauncher.launch(intent)
                }
            }
        } else {
            checkPermission()
        }
    }

    /**
     * This method will be called if the user checks the Never Ask Again checkbox.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    @OnNeverAskAgain(
        Manifest.permission.BLUETOOTH_SCAN,
        Manifest.permission.BLUETOOTH_ADVERTISE,
        Manifest.permission.BLUETOOTH_CONNECT,
    )
    fun onNeverAskAgainAndroid12() {
        // Same as the location path: the dialog is shown only while any of the three Bluetooth
        // permissions is missing.
        if (!PermissionUtils.hasSelfPermissions(
                requireContext(),
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT

            )
        ) {
            alertDialog(getString(R.string.permission_denied_all)) {
                setNegativeButton(resources.getString(R.string.dialogCancel), null)
                setPositiveButton(resources.getString(R.string.permission_setting)) { dialog, _ ->
                    dialog.dismiss()
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        data = Uri.fromParts("package", requireContext().packageName, null)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                        addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    }
                    otherSettingLauncher.launch(intent)
                }
            }
        } else {
            checkPermissionStateAndroid12()
        }
    }

    data class RemoteVersionInfo(
        val avFile: AVFile?,
        val fileSize: Long,
        val versionNum: String
    ){
        /**
         * Read from avFile on every access; null whenever avFile is null.
         */
        val fileUrl get() = avFile?.url
    }

}
