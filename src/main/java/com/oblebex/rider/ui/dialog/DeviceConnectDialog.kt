/*
 * Runs the add-device flow inside a bottom sheet. A type is picked from the grid (or handed in
 * through the arguments), which leads to checkPermission; once the permission and Bluetooth checks
 * pass, searchDevice starts a scan on the sheet's own DeviceListViewModel. Found devices arrive
 * one by one and are kept in mDeviceList, which backs the list. A tap stops the scan and connects.
 * The connection's progress comes back through the application-scoped GlobalViewModel's device
 * LiveData, and onConnectState turns it into UI state and the callback.
 */
package com.oblebex.rider.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.core.util.Consumer
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.Gson
import com.oblebex.rider.adapter.DeviceItemViewBinder
import com.oblebex.rider.base.list.ItemBindingBinder
import com.oblebex.rider.databinding.DialogDeviceBindBinding
import com.oblebex.rider.databinding.ItemDeviceTypeBinding
import com.oblebex.rider.entity.ConnectState
import com.oblebex.rider.entity.Device
import com.oblebex.rider.entity.DeviceTypeInfo
import com.oblebex.rider.extensions.alertDialog
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.extensions.setOnItemClickListener
import com.oblebex.rider.extensions.RecyclerViewItemClickListener
import com.oblebex.rider.extensions.visible
import com.oblebex.rider.extensions.visibleGone
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.DeviceListViewModel
import com.oblebex.rider.model.DeviceType
import com.oblebex.rider.model.GlobalViewModel
import com.oblebex.rider.utils.BleUtil
import com.oblebex.rider.utils.Constant
import com.oblebex.rider.utils.PermissionUtil
import com.oblebex.rider.utils.SpUtils
import kotlinx.coroutines.launch
import permissions.dispatcher.PermissionRequest

/**
 * The add-device sheet opened from other pages: the rider chooses a device type (the types of
 * [deviceCategory]: 1 = smart trainers, else all), the scan lists the devices of that type found
 * around, strongest signal first with the names the rider saved for them, and a tap connects one
 * through GlobalViewModel. [pageType] says who opened it (0 the courses, 1 the home page, 2 the
 * device detail page, which then shows the new device). Each connected device is handed to the
 * callback; a bike computer is also kept as the device the app reconnects to.
 */
class DeviceConnectDialog : DialogFragment() {

    companion object {
        private const val TAG = "DeviceConnectDialog"
        private const val KEY_PAGE_TYPE = "page_type"
        private const val KEY_DEVICE_CATEGORY = "device_category"
        /**
         * Holds the DeviceType's name; onViewCreated turns it back into the type with valueOf.
         */
        private const val KEY_DEVICE_TYPE = "device_type"

        /** The device category of smart trainers (ride stations), which a course needs. */
        private const val CATEGORY_RIDE_STATION = 1

        /**
         * Request code for the system's enable-Bluetooth prompt, matched again in
         * onActivityResult.
         */
        private const val REQUEST_ENABLE_BT = 1

        /**
         * pageType, category and the optional type go into the arguments and are read back through
         * requireArguments. The callback is set on the instance before show.
         */
        fun show(
            activity: FragmentActivity,
            pageType: Int,
            deviceCategory: Int,
            deviceType: DeviceType? = null,
            callback: Consumer<Device>
        ): DeviceConnectDialog {
            val dialog = DeviceConnectDialog()
            dialog.arguments = Bundle().apply {
                putInt(KEY_PAGE_TYPE, pageType)
                putInt(KEY_DEVICE_CATEGORY, deviceCategory)
                deviceType?.let { putString(KEY_DEVICE_TYPE, it.name) }
            }
            dialog.callback = callback
            dialog.show(activity.supportFragmentManager, TAG)
            return dialog
        }
    }

    /**
     * Application-scoped, so the connection state observed here is the same state the rest of the
     * app observes.
     */
    internal val mGlobalViewModel by lazy { obtainApplicationScopeViewModel(this, GlobalViewModel::class.java) }
    // The sheet's own: the main page's device list (DevicesFragment) shares the activity's, and
    // takes each device found as its own sheet's.
    private val mDeviceListViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(DeviceListViewModel::class.java)
    }

    private var binding: DialogDeviceBindBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; refreshDevice goes through the nullable
     * binding instead.
     */
    internal val mBinding: DialogDeviceBindBinding get() = binding!!

    /**
     * Falls back to 0 when the argument is missing, which is getInt's default.
     */
    internal val pageType: Int get() = requireArguments().getInt(KEY_PAGE_TYPE)
    private val deviceCategory: Int get() = requireArguments().getInt(KEY_DEVICE_CATEGORY)

    private var callback: Consumer<Device>? = null

    /**
     * The device list adapter is given this list, and every change to it is followed by
     * refreshDevice.
     */
    internal val mDeviceList = ArrayList<Device>()
    /**
     * The rider's saved device names, keyed by device address.
     */
    private val deviceNameMap = HashMap<String, String>()
    /**
     * Set by the grid tap or by the arguments; searchDevice does nothing while it is null.
     */
    private var mSearchDeviceType: DeviceType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle)
        // Back presses and outside touches don't close the sheet; only the close views and the OK
        // button do.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogDeviceBindBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both close views share one debounced handler.
        val onCloseClick = debounce(500L) { _: View -> dismiss() }
        mBinding.imgClose.setOnClickListener { onCloseClick(it) }
        mBinding.imgDismiss.setOnClickListener { onCloseClick(it) }
        // "OK" is the connected state's text: the button then closes the sheet, else it scans again.
        val onBottomClick = debounce(500L) { _: View ->
            if (mBinding.btnBottom.text == "OK") {
                dismiss()
            } else {
                searchDevice()
            }
        }
        mBinding.btnBottom.setOnClickListener { onBottomClick(it) }

        initDeviceTypes()
        initDeviceList()
        initObservers()

        // A type handed in is chosen already: the sheet goes straight to the scan.
        requireArguments().getString(KEY_DEVICE_TYPE)?.let {
            // show always stores it.name, so valueOf finds the matching constant.
            mSearchDeviceType = DeviceType.valueOf(it)
            checkPermission()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.attributes = window.attributes.apply {
                gravity = Gravity.BOTTOM
                dimAmount = 0.6f
            }
            // Fixes the sheet at the bottom with 70% of the screen height; for example, a 2000 px
            // tall screen gives a 1400 px sheet.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (resources.displayMetrics.heightPixels * 0.7).toInt())
        }
    }

    private fun initDeviceTypes() {
        val devices = Constant.devices
        // Type names come from the app's device config, bike computers first and then other
        // devices; names that DeviceType.from can't map are dropped.
        val names = devices.bicycle_computer + devices.other_device
        val rideStationTypes = listOf(DeviceType.T1, DeviceType.T2, DeviceType.T3, DeviceType.T7, DeviceType.T20, DeviceType.RideStation)
        val types = names.mapNotNull { DeviceType.from(it) }
            .filter { deviceCategory != CATEGORY_RIDE_STATION || it in rideStationTypes }
        val typeAdapter = MultiTypeAdapter()
        typeAdapter.register(
            DeviceType::class.java,
            ItemBindingBinder(
                ItemDeviceTypeBinding::inflate,
                fun ItemDeviceTypeBinding.(type: DeviceType) {
                    img.setImageResource(DeviceTypeInfo.getAddDeviceTypeDrawableByDeviceType(type))
                    tv.text = type.value
                    // A tap picks the type and starts the permission check, which leads on to the
                    // scan.
                    root.setOnClickListener {
                        mSearchDeviceType = type
                        checkPermission()
                    }
                },
                null
            )
        )
        typeAdapter.items = types
        // The types are laid out three per row.
        mBinding.rvDeviceType.layoutManager = GridLayoutManager(requireContext(), 3)
        mBinding.rvDeviceType.adapter = typeAdapter
    }

    private fun initDeviceList() {
        val deviceAdapter = MultiTypeAdapter()
        deviceAdapter.register(Device::class.java, DeviceItemViewBinder())
        deviceAdapter.items = mDeviceList
        mBinding.rvDevices.adapter = deviceAdapter
        mBinding.rvDevices.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mBinding.rvDevices.setOnItemClickListener(object : RecyclerViewItemClickListener.OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                // One connection at a time.
                if (mDeviceList.any { it.status == ConnectState.CONNECTING }) {
                    return
                }
                // The scan is stopped before connecting, and the connect runs in a coroutine tied
                // to the fragment's lifecycle.
                mDeviceListViewModel.stopSearch()
                lifecycleScope.launch { connectAfterStopWatchDevice(position) }
            }
        })
    }

    private fun initObservers() {
        mDeviceListViewModel.searchedDevice.observeFragment(this, Observer { onSearchedDevice(it) })
        mDeviceListViewModel.searchComplete.observeFragment(this, Observer {
            // The end of a scan only matters when nothing was found. The sheet then shows the
            // empty state and turns the bottom button into a rescan, whose click calls
            // searchDevice.
            if (mDeviceList.isEmpty()) {
                stopLoading()
                mBinding.imgSearchAnimation.visibleGone()
                mBinding.tvStatus.text = getString(R.string.common_stop_watch_empty)
                mBinding.emptyDevice.visible()
                mBinding.btnBottom.visible()
                mBinding.btnBottom.text = getString(R.string.common_rescan)
            }
        })
        // One observer serves the bike computer, trainer and heart-rate LiveData; null values are
        // skipped.
        val connectObserver = Observer<Device> { device -> device?.let { onConnectState(it) } }
        mGlobalViewModel.mStopWatchDevice.observeFragment(this, connectObserver)
        mGlobalViewModel.mRideStationDevice.observeFragment(this, connectObserver)
        mGlobalViewModel.mHeartRateDevice.observeFragment(this, connectObserver)
    }

    private fun onConnectState(data: Device) {
        // Only the devices of this scan concern the sheet.
        val device = mDeviceList.firstOrNull { it.deviceAddress == data.deviceAddress } ?: return
        // The status is read from the incoming object and copied onto the listed entry, so the row
        // redraws with it.
        when (data.status) {
            ConnectState.CONNECTED -> {
                device.status = ConnectState.CONNECTED
                refreshDevice()
                mBinding.imgSearchAnimation.cancelAnimation()
                mBinding.imgSearchAnimation.visibleGone()
                mBinding.imgDeviceBg.setImageResource(com.oblebex.rider.R.drawable.bg_connecting_device)
                stopLoading()
                mBinding.tvStatus.text = getString(R.string.common_ble_connected)
                mBinding.btnBottom.visible()
                mBinding.btnBottom.text = "OK"
                // The bike computer is the device the app reconnects to when it starts.
                if (data === mGlobalViewModel.mStopWatchDevice.value) {
                    SpUtils.putDefaultPref(requireContext(), Constant.CONNECTED_DEVICE, Gson().toJson(data))
                }
                // Opened from the device detail page: the page shows the newly connected device.
                if (pageType == 2 && mGlobalViewModel.stopWatchConnected()) {
                    mGlobalViewModel.switchDeviceDetailPage.postValue(1)
                }
                // Runs for each device that connects while the sheet is open, after the UI has
                // been set to connected.
                callback?.accept(data)
            }
            ConnectState.CONNECT_FAIL -> {
                // On failure the status icon turns red and the bottom button is left as it was.
                device.status = ConnectState.CONNECT_FAIL
                refreshDevice()
                mBinding.imgSearchAnimation.visibleGone()
                mBinding.imgDeviceBg.setImageResource(R.drawable.bg_connect_device_fail)
                mBinding.imgLoading.animation = null
                mBinding.imgLoading.visible()
                mBinding.imgLoading.setImageResource(com.oblebex.rider.R.drawable.icon_tip_red)
                mBinding.tvStatus.text = getString(R.string.common_connect_fail)
            }
            ConnectState.CONNECTING -> {
                // Only the status line and the spinner change here; the list entry's status isn't
                // touched.
                mBinding.tvStatus.text = getString(R.string.common_connect_ing)
                startLoading()
            }
            else -> {
            }
        }
    }

    private fun checkPermission() {
        // Without Bluetooth hardware, the rider only sees a message and no scan starts.
        if (!BleUtil.isSupportBluetooth()) {
            alertDialog(this, getString(R.string.ble_not_support)) {
                setCancelable(false)
                setPositiveButton(getString(R.string.btn_confirm)) { dialog, _ -> dialog.cancel() }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            checkPermissionStateAndroid12WithPermissionCheck()
        } else {
            checkPermissionStateWithPermissionCheck()
        }
    }

    fun checkPermissionState() {
        // This branch is reached with Bluetooth off only below Android 13; the global view model
        // is asked to switch it on, and no scan starts here.
        if (!BleUtil.isBluetoothOn()) {
            mGlobalViewModel.openBluetooth()
        } else {
            searchDevice()
        }
    }

    fun checkPermissionStateAndroid12() {
        // From Android 13 (TIRAMISU) Bluetooth is switched on through the system's request, as on
        // DevicesFragment; agreed, onActivityResult scans.
        if (!BleUtil.isBluetoothOn() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT)
        } else {
            checkPermissionState()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A refusal leaves the sheet as it is. An accept runs the whole check again, which then
        // finds Bluetooth on and scans.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK) {
            checkPermission()
        }
    }

    fun showRationale(request: PermissionRequest) {
        // The rationale step goes straight on to the system request without any extra UI.
        request.proceed()
    }

    fun showRationaleAndroid12(request: PermissionRequest) {
        request.proceed()
    }

    fun showDenied() {
        // Confirming the denial message asks for the permission again on the same path.
        showDenied { checkPermissionStateWithPermissionCheck() }
    }

    fun showDeniedAndroid12() {
        showDenied { checkPermissionStateAndroid12WithPermissionCheck() }
    }

    /** Says the devices can't be reached without the permission; confirming asks again ([retry]). */
    private fun showDenied(retry: () -> Unit) {
        alertDialog(this, getString(R.string.permission_denied)) {
            setCancelable(false)
            setPositiveButton(getString(R.string.btn_confirm)) { dialog, _ ->
                dialog.cancel()
                retry()
            }
        }
    }

    fun onNeverAskAgain() {
        // Both paths end in the prompt that leads to the app's system settings.
        showGoToSetting()
    }

    fun onNeverAskAgainAndroid12() {
        showGoToSetting()
    }

    private fun showGoToSetting() {
        alertDialog(this, getString(R.string.permission_denied_all)) {
            setCancelable(false)
            setPositiveButton(getString(R.string.permission_go_setting)) { dialog, _ ->
                dialog.cancel()
                PermissionUtil.GoToSetting(requireActivity())
            }
            setNegativeButton(getString(R.string.btn_cancel)) { dialog, _ -> dialog.cancel() }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Hands the request code and results to the two-argument overload, dropping the permission
        // names.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    private fun searchDevice() {
        // Nothing happens without a chosen type or without type info for it.
        val deviceType = mSearchDeviceType ?: return
        val typeInfo = mDeviceListViewModel.getDeviceTypeInfo(deviceType) ?: return
        // The names the rider saved, by address, reread each scan.
        deviceNameMap.clear()
        SpUtils.getAllPrefs(requireContext(), "share_data_device_name")?.forEach { entry ->
            deviceNameMap[entry.key as String] = entry.value.toString()
        }

        // Switches the sheet from the type grid to the scan view.
        mBinding.clDeviceType.visibleGone()
        mBinding.clSearch.visible()
        mBinding.imgDevice.setImageResource(DeviceTypeInfo.getDeviceTypeDrawableByDeviceType(typeInfo.type))
        mBinding.imgShadow.setImageResource(DeviceTypeInfo.getShadowDrawableByDeviceType(typeInfo.type))
        mBinding.tvName.text = typeInfo.deviceTypeName
        mBinding.emptyDevice.visibleGone()
        mBinding.btnBottom.visibleGone()
        mBinding.imgSearchAnimation.visible()
        mBinding.tvStatus.text = getString(R.string.common_scan_ing)
        startLoading()

        // The list is cleared and redrawn first, so a rescan starts from an empty list.
        mDeviceList.clear()
        refreshDevice()
        // Scans only for the chosen type; results arrive through searchedDevice and the end of the
        // scan through searchComplete.
        mDeviceListViewModel.searchDevice(arrayListOf(deviceType))
    }

    private fun onSearchedDevice(device: Device) {
        // Each address once per scan.
        if (mDeviceList.any { it.deviceAddress == device.deviceAddress }) {
            return
        }
        // A saved name is set on the device before it is listed.
        deviceNameMap[device.deviceAddress]?.let { device.fakeDeviceName = it }
        mDeviceList.add(device)
        // The list is re-sorted on each add; for example, signals 3, 9 and 5 list as 9, 5, 3.
        mDeviceList.sortByDescending { it.signal }
        refreshDevice()
    }

    private fun startLoading() {
        mBinding.imgLoading.visible()
        mBinding.imgLoading.setImageResource(R.drawable.icon_loading)
        // Spins around the view's centre at one turn a second and repeats until stopLoading clears
        // the animation.
        val openAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        openAnimation.repeatCount = Animation.INFINITE
        openAnimation.duration = 1000
        openAnimation.interpolator = LinearInterpolator()
        mBinding.imgLoading.animation = openAnimation
    }

    private fun stopLoading() {
        mBinding.imgLoading.animation = null
        mBinding.imgLoading.visibleGone()
    }

    @SuppressLint("NotifyDataSetChanged")
    internal fun refreshDevice() {
        // Goes through the nullable binding, so a call after onDestroyView does nothing.
        binding?.rvDevices?.adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        // The scan is stopped before the view goes, and binding is cleared last so mBinding works
        // until then.
        mDeviceListViewModel.stopSearch()
        super.onDestroyView()
        binding = null
    }
}
