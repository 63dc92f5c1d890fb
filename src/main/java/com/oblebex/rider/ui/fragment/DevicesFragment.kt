/*
 * Shows a two-column grid of device types that can be added, grouped under section headings, and
 * connects the user to a device of the tapped type. A tap stores the type and starts a chain:
 * Bluetooth support check, runtime permissions through the PermissionsDispatcher-generated
 * helpers, Bluetooth enabling, then searchDevice. searchDevice builds a bottom dialog when none
 * exists and starts the view-model scan. Scan results, scan completion and connection state arrive
 * through LiveData observers that update mDeviceList, which the dialog's adapter shares.
 * Dismissing the dialog stops the scan and drops the dialog and its binding, so the next search
 * builds them again.
 */
package com.oblebex.rider.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import com.oblebex.rider.adapter.DeviceItemViewBinder
import com.oblebex.rider.base.BaseBindingFragment
import com.oblebex.rider.base.list.ItemBindingBinder
import com.oblebex.rider.databinding.DialogDeviceBindBinding
import com.oblebex.rider.databinding.FragmentDevicesBinding
import com.oblebex.rider.databinding.ItemAddDeviceTypeBinding
import com.oblebex.rider.databinding.ItemDeviceTypeBinding
import com.oblebex.rider.entity.AddDeviceTitle
import com.oblebex.rider.entity.ConnectState
import com.oblebex.rider.entity.Device
import com.oblebex.rider.entity.DeviceTypeInfo
import com.oblebex.rider.extensions.RecyclerViewItemClickListener
import com.oblebex.rider.extensions.alertDialog
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.extensions.getDp
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.extensions.setOnItemClickListener
import com.oblebex.rider.extensions.visible
import com.oblebex.rider.extensions.visibleGone
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.DeviceListViewModel
import com.oblebex.rider.model.DeviceType
import com.oblebex.rider.model.GlobalViewModel
import com.oblebex.rider.model.UserViewModel
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.ui.fragment.DevicesFragmentPermissionsDispatcher.checkPermissionStateAndroid12WithPermissionCheck
import com.oblebex.rider.ui.fragment.DevicesFragmentPermissionsDispatcher.checkPermissionStateWithPermissionCheck
import com.oblebex.rider.ui.fragment.DevicesFragmentPermissionsDispatcher.onRequestPermissionsResult
import com.oblebex.rider.utils.BleUtil
import com.oblebex.rider.utils.Constant
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.PermissionUtil
import com.oblebex.rider.utils.ScreenUtil
import com.oblebex.rider.utils.SpUtils
import com.oblebex.rider.widget.GridSpacingItemDecoration
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.Gson
import kotlin.math.roundToInt
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.PermissionUtils
import permissions.dispatcher.RuntimePermissions

/**
 * The annotation makes PermissionsDispatcher generate DevicesFragmentPermissionsDispatcher, which
 * supplies the WithPermissionCheck functions and the onRequestPermissionsResult used below, and
 * calls the annotated methods.
 */
@RuntimePermissions
class DevicesFragment : BaseBindingFragment<FragmentDevicesBinding>() {

    /**
     * TAG tags this fragment's log lines; newInstance is the factory for creating the fragment.
     */
    companion object {
        private const val TAG = "DevicesFragment"
        @JvmStatic
        fun newInstance() = DevicesFragment()
    }

    /**
     * Request code for the system enable-Bluetooth screen; onActivityResult matches results on it.
     */
    private val REQUEST_ENABLE_BT = 1

    /**
     * Application-scoped model holding the shared connection state (mStopWatchDevice) and the
     * connect and enable-Bluetooth calls; the !! throws if the helper returns null.
     */
    private val mGlobalViewModel by lazy { obtainApplicationScopeViewModel(this, GlobalViewModel::class.java)!! }
    /**
     * Scoped to the host activity and built by NewInstanceFactory, so DeviceListViewModel needs a
     * no-argument constructor and outlives this fragment's view.
     */
    private val mDeviceListViewModel by lazy {
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory(), ).get(DeviceListViewModel::class.java)
    }

    /**
     * Scan results for the current search. The dialog adapter is given this same list instance, so
     * in-place changes appear after refreshDevice. It is cleared when each search starts and kept
     * sorted by signal, strongest first.
     */
    private val mDeviceList = ArrayList<Device>()

    /**
     * Device address mapped to a stored display name. It is reloaded from the
     * "share_data_device_name" prefs at the start of each search and copied into fakeDeviceName of
     * matching results.
     */
    private val deviceNameMap = HashMap<String, String>()

    /**
     * The dialog and its binding exist only while the dialog is up; the dismiss listener nulls
     * both, which is why most accesses use ?. .
     */
    private var mDeviceListDialog: Dialog? = null
    private var mDeviceListBinding: DialogDeviceBindBinding? = null
    /**
     * Kept in a field so onDestroyView can remove the same instance it registered.
     */
    private var mStopWatchDeviceObserver: Observer<Device?>? = null

    /**
     * The grid adapter and its backing list. The span lookup reads items by position, so items
     * must always hold exactly what the adapter shows.
     */
    private val mAdapter: MultiTypeAdapter = MultiTypeAdapter()
    private val items: ArrayList<Any> = ArrayList()

    private val userModel by lazy { obtainApplicationScopeViewModel(this, UserViewModel::class.java)!! }

    /**
     * Set by a tap on a grid cell; searchDevice does nothing while this is null.
     */
    private var mSearchDeviceType: DeviceType? = null

    /**
     * True from the start of a search until searchComplete fires or stopSearchDevice runs.
     */
    private var mSearching = false

    override fun initData() {
    }

    /**
     * Registers the observers that drive the grid and the dialog. A change in user info rebuilds
     * the grid from Constant.devices.
     */
    override fun initEvent() {
        userModel.userInfo.observe(this, { data ->
            LogHelper.logd(TAG, "devices: userInfo loadDevices")
            loadDevices()
        })

        // Each scan hit goes through onSearchedDevice for deduplication and sorting.
        mDeviceListViewModel.searchedDevice.observeFragment(this, { data ->
            onSearchedDevice(data)
        })

        // Switches the dialog to its empty state only when the scan found nothing; otherwise the
        // found list stays on screen.
        mDeviceListViewModel.searchComplete.observeFragment(this, { data ->
            mSearching = false
            if (mDeviceList.isEmpty()) {
                mDeviceListBinding?.imgSearchAnimation?.visibleGone()
                mDeviceListBinding?.imgLoading?.animation = null
                mDeviceListBinding?.imgLoading?.visibleGone()
                mDeviceListBinding?.tvStatus?.text = getString(R.string.common_stop_watch_empty)
                mDeviceListBinding?.emptyDevice?.visible()
                mDeviceListBinding?.btnBottom?.visible()
                // Because this text is not "OK", the bottom button's click handler starts a new
                // search instead of closing the dialog.
                mDeviceListBinding?.btnBottom?.text = getString(R.string.common_rescan)
            }
        })

        // Reacts to connection-state changes for the device being connected; a null value is
        // ignored.
        mStopWatchDeviceObserver = Observer<Device?> { data ->
            if (data == null) {
                return@Observer
            }
            when (data.status) {
                ConnectState.CONNECTED -> {
                    // The page switch to 1 is posted only when the global model reports the
                    // stopwatch as connected.
                    if (mGlobalViewModel.stopWatchConnected()) {
                        mGlobalViewModel.switchDeviceDetailPage.postValue(1)
                    }
                    for (device in mDeviceList) {
                        // Marks the list entry whose mac matches the reported address. Every entry
                        // must carry a non-null device here, or the !! throws.
                        if (device.device!!.mac == data.deviceAddress) {
                            device.status = (ConnectState.CONNECTED)
                            refreshDevice()
                            break
                        }
                    }
                    mDeviceListBinding?.imgSearchAnimation?.cancelAnimation()
                    mDeviceListBinding?.imgSearchAnimation?.visibleGone()
                    mDeviceListBinding?.imgDeviceBg?.setImageResource(com.oblebex.rider.R.drawable.bg_connecting_device)
                    mDeviceListBinding?.imgLoading?.animation = null
                    mDeviceListBinding?.imgLoading?.visibleGone()
                    mDeviceListBinding?.tvStatus?.text = getString(R.string.common_ble_connected)
                    mDeviceListBinding?.btnBottom?.visibleGone()
                    // The "OK" text acts as a flag. The bottom button then closes the dialog, and
                    // item taps are refused while the button is visible.
                    mDeviceListBinding?.btnBottom?.text = "OK"


                    // Stores the first entry marked CONNECTED, which may differ from the reported
                    // device if another entry was marked earlier. If none is marked, Gson writes
                    // the string "null".
                    var connectedDevice: Device? = null
                    for (device in mDeviceList) {
                        if (device.status == ConnectState.CONNECTED) {
                            connectedDevice = device
                            break
                        }
                    }

                    SpUtils.putDefaultPref(
                        requireContext(),
                        Constant.CONNECTED_DEVICE,
                        Gson().toJson(connectedDevice)
                    )


                    // Leaves the connected state visible for 500 ms before dismissing. The dismiss
                    // listener then stops the scan and clears the dialog fields.
                    mBinding.root.postDelayed({
                        mDeviceListDialog?.dismiss()
                    }, 500)
                }
                // Marks the entry as failed and shows the red tip. The dialog stays open, so the
                // user can pick a device again.
                ConnectState.CONNECT_FAIL -> {
                    for (device in mDeviceList) {
                        if (device.device!!.mac == data.deviceAddress) {
                            device.status = ConnectState.CONNECT_FAIL
                            refreshDevice()
                            break
                        }
                    }

                    mDeviceListBinding?.imgSearchAnimation?.visibleGone()
                    mDeviceListBinding?.imgDeviceBg?.setImageResource(R.drawable.bg_connect_device_fail)
                    mDeviceListBinding?.imgLoading?.animation = null
                    mDeviceListBinding?.imgLoading?.visible()
                    mDeviceListBinding?.imgLoading?.setImageResource(com.oblebex.rider.R.drawable.icon_tip_red)
                    mDeviceListBinding?.tvStatus?.text = getString(R.string.common_connect_fail)
                }
                // Shows a spinner while the connection is in progress.
                ConnectState.CONNECTING -> {
                    mDeviceListBinding?.tvStatus?.text = getString(R.string.common_connect_ing)
                    mDeviceListBinding?.imgLoading?.visible()
                    mDeviceListBinding?.imgLoading?.setImageResource(R.drawable.icon_loading)
                    val openAnimation = RotateAnimation(
                        0f,
                        360f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f
                    )
                    // 10000 repeats at 1000 ms each keep the spinner turning for about 2.8 hours
                    // unless it is cleared earlier.
                    openAnimation.repeatCount = 10000
                    openAnimation.duration = 1000
                    openAnimation.interpolator = LinearInterpolator()
                    mDeviceListBinding?.imgLoading?.animation = openAnimation
                }
                else -> {

                }
            }
        }
        // Removed again in onDestroyView using the stored instance.
        mGlobalViewModel.mStopWatchDevice.observeFragment(this, mStopWatchDeviceObserver!!)
    }

    /**
     * The adapter must register its binders before initRecyclerView calls loadDevices, which fills
     * it.
     */
    override fun initView(rootView: View) {
        initAdapter()
        initRecyclerView()
    }

    /**
     * With no Bluetooth support it shows a non-cancelable alert and stops; otherwise it goes on to
     * the permission checks.
     */
    private fun checkPermission() {
        if (!BleUtil.isSupportBluetooth()) {
            alertDialog(this, getString(R.string.ble_not_support)) {
                setCancelable(false)
                setPositiveButton(getString(R.string.btn_confirm)) { dialog, _ ->
                    dialog.cancel()
                }
            }
        } else {
            checkAndRequestPermissions()
        }
    }

    /**
     * On Android 12 and later it needs all three Bluetooth permissions; on earlier versions it
     * needs both location permissions. If any are missing, an explanation dialog appears first. If
     * all are held, the generated check runs the annotated method directly.
     */
    private fun checkAndRequestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!PermissionUtils.hasSelfPermissions(
                    requireContext(),
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_ADVERTISE,
                    Manifest.permission.BLUETOOTH_CONNECT
                )
                ) {
                    // This path pairs the Bluetooth title with the location description string.
                    showPermissionExplanationDialog(
                        getString(R.string.permission_ble_title),
                        getString(R.string.permission_location_desc)
                    )
                } else {
                    checkPermissionStateAndroid12WithPermissionCheck()
                }
        } else {
            if (!PermissionUtils.hasSelfPermissions(
                    requireContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) ) {
                showPermissionExplanationDialog(
                    getString(R.string.permission_location_title),
                    getString(R.string.permission_location_desc)
                )
            } else {
                checkPermissionStateWithPermissionCheck()
            }
        }
    }

    /**
     * The explanation dialog is given no negative button. Its grant button picks the generated
     * check that matches the running SDK level.
     */
    private fun showPermissionExplanationDialog(title: String, subTitle: String) {
        BaseCommonDialog.create(requireContext())
            .title(title)
            .subTitle(subTitle)
            .negativeBtn(null)
            .positiveBtn(getString(R.string.permission_grant)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    checkPermissionStateAndroid12WithPermissionCheck()
                } else {
                    checkPermissionStateWithPermissionCheck()
                }
            }
            .show()
    }

    /**
     * Pre-Android-12 path, reached once location permissions are held. When Bluetooth is off, this
     * path asks the global model to enable it and does not start the search itself.
     */
    @NeedsPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    fun checkPermissionState() {
        if (!BleUtil.isBluetoothOn()) {
            mGlobalViewModel.openBluetooth()
        } else {
            searchDevice()
        }
    }

    @RequiresApi(Build.VERSION_CODES.S)
    @NeedsPermission(
        Manifest.permission.BLUETOOTH_SCAN,
        Manifest.permission.BLUETOOTH_ADVERTISE,
        Manifest.permission.BLUETOOTH_CONNECT
    )
    /**
     * Android 12+ path. On Android 13+ it opens the system enable request, and a RESULT_OK reruns
     * checkPermission, which reaches searchDevice once Bluetooth is on. On 12 it asks the global
     * model instead.
     */
    fun checkPermissionStateAndroid12() {
        if (!BleUtil.isBluetoothOn()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val enableBluetoothIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                startActivityForResult(enableBluetoothIntent, REQUEST_ENABLE_BT)
            } else {
                mGlobalViewModel.openBluetooth()
            }

        } else {
            searchDevice()
        }
    }

    /**
     * Continues the system permission request at once, with no rationale UI.
     */
    @OnShowRationale(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    fun showRationale(request: PermissionRequest) {
        request.proceed()
    }

    /**
     * Same as the location rationale: it proceeds with the Bluetooth permission request
     * immediately.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    @OnShowRationale(Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_ADVERTISE,Manifest.permission.BLUETOOTH_CONNECT)
    fun showRationaleAndroid12(request: PermissionRequest) {
        request.proceed()
    }

    /**
     * Confirming the non-cancelable alert requests the permissions again, so a denial repeats
     * until the user grants them or picks never-ask-again.
     */
    @OnPermissionDenied(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    fun showDenied() {
        alertDialog(this, getString(R.string.permission_denied)) {
            setCancelable(false)
            setPositiveButton(getString(R.string.btn_confirm)) { dialog, _ ->
                dialog.cancel()
                checkPermissionStateWithPermissionCheck()
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.S)
    @OnPermissionDenied(Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_ADVERTISE,Manifest.permission.BLUETOOTH_CONNECT)
    fun showDeniedAndroid12() {
        alertDialog(this, getString(R.string.permission_denied)) {
            setCancelable(false)
            setPositiveButton(getString(R.string.btn_confirm)) { dialog, _ ->
                dialog.cancel()
                checkPermissionStateAndroid12WithPermissionCheck()
            }
        }
    }

    /**
     * Checks the permissions again. If they are still missing, it offers the app settings page; if
     * they are now held, it restarts the full check from checkPermission.
     */
    @SuppressLint("CheckResult")
    @OnNeverAskAgain(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    fun onNeverAskAgain() {
        if (!PermissionUtils.hasSelfPermissions(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            alertDialog(this, getString(R.string.permission_denied_all)) {
                setCancelable(false)
                setPositiveButton(getString(R.string.permission_go_setting)) { dialog, _ ->
                    dialog.cancel()
                    PermissionUtil.GoToSetting(requireActivity())
                }
                setNegativeButton(getString(R.string.btn_cancel)) { dialog, _ ->
                    dialog.cancel()
                }
            }
        } else {
            checkPermission()
        }
    }

    /**
     * When the permissions are now held, it calls the annotated method directly, skipping the
     * Bluetooth support check.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    @OnNeverAskAgain(Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_ADVERTISE,Manifest.permission.BLUETOOTH_CONNECT)
    fun onNeverAskAgainAndroid12() {
        if (!PermissionUtils.hasSelfPermissions(requireContext(), Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_ADVERTISE,Manifest.permission.BLUETOOTH_CONNECT)) {
            alertDialog(this, getString(R.string.permission_denied_all)) {
                setCancelable(false)
                setPositiveButton(getString(R.string.permission_go_setting)) { dialog, _ ->
                    dialog.cancel()
                    PermissionUtil.GoToSetting(requireActivity())
                }
                setNegativeButton(getString(R.string.btn_cancel)) { dialog, _ ->
                    dialog.cancel()
                }
            }
        } else {
            checkPermissionStateAndroid12()
        }
    }

    /**
     * Handles only REQUEST_ENABLE_BT; a cancelled or failed enable request is ignored.
     */
    override fun onActivityResult(
        requestCode: Int, resultCode: Int, data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_ENABLE_BT -> {
                if (resultCode == AppCompatActivity.RESULT_OK) {
                    checkPermission()
                }
            }
        }
    }
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String?>, grantResults: IntArray
    ) {
        // NOTE: delegate the permission handling to generated function
        onRequestPermissionsResult(
            requestCode,
            grantResults
        )
    }

    /**
     * Ignores an address already in the list, so the first hit wins and later updates to its
     * signal are dropped. A stored name, if any, is applied before insertion.
     */
    private fun onSearchedDevice(device: Device) {
        for (d in mDeviceList) {
            if (d.deviceAddress == device.deviceAddress) {
                return
            }
        }
        if (deviceNameMap.containsKey(device.deviceAddress)) {
            device.fakeDeviceName = deviceNameMap[device.deviceAddress]
        }
        mDeviceList.add(device)

        if (mDeviceList.size > 1) {
            // Strongest signal first. For example, signals -70, -50 and -90 end up ordered -50,
            // -70, -90.
            mDeviceList.sortByDescending { it.signal }
        }

        // On the first result, move status and name beside the device image to make room for the list
        if (mDeviceList.size == 1 && mDeviceListBinding != null) {
            // Cloning the current constraints of clSearch means only the cleared and connected
            // ones change.
            val constraintSet = ConstraintSet()
            constraintSet.clone(mDeviceListBinding!!.clSearch)

            constraintSet.clear(mDeviceListBinding!!.llStatus.id, ConstraintSet.TOP)
            constraintSet.clear(mDeviceListBinding!!.llStatus.id, ConstraintSet.END)
            constraintSet.connect(
                mDeviceListBinding!!.llStatus.id, ConstraintSet.BOTTOM,
                mDeviceListBinding!!.imgDeviceBg.id, ConstraintSet.BOTTOM
            )
            constraintSet.connect(
                mDeviceListBinding!!.llStatus.id, ConstraintSet.END,
                mDeviceListBinding!!.imgDevice.id, ConstraintSet.START
            )
            mDeviceListBinding!!.llStatus.gravity = Gravity.START

            constraintSet.clear(mDeviceListBinding!!.tvName.id, ConstraintSet.TOP)
            constraintSet.clear(mDeviceListBinding!!.tvName.id, ConstraintSet.END)
            constraintSet.connect(
                mDeviceListBinding!!.tvName.id, ConstraintSet.BOTTOM,
                mDeviceListBinding!!.llStatus.id, ConstraintSet.TOP
            )

            constraintSet.clear(mDeviceListBinding!!.imgDevice.id, ConstraintSet.BOTTOM)
            constraintSet.clear(mDeviceListBinding!!.imgDevice.id, ConstraintSet.TOP)
            constraintSet.clear(mDeviceListBinding!!.imgDevice.id, ConstraintSet.START)
            constraintSet.connect(
                mDeviceListBinding!!.imgDevice.id, ConstraintSet.BOTTOM,
                mDeviceListBinding!!.imgBgStatus.id, ConstraintSet.BOTTOM
            )
            // The transition must begin before applyTo so the constraint change animates instead
            // of jumping.
            TransitionManager.beginDelayedTransition(mDeviceListBinding!!.clSearch)
            constraintSet.applyTo(mDeviceListBinding!!.clSearch)
            // Margins are set after applyTo by writing layout params back: 28 dp before the name
            // and status, 65 dp after the device image.
            val nameLayoutParams = mDeviceListBinding!!.tvName.layoutParams as ConstraintLayout.LayoutParams
            nameLayoutParams.marginStart = ScreenUtil.dp2px(requireContext(), 28F)
            mDeviceListBinding!!.tvName.layoutParams = nameLayoutParams

            val layoutParams = mDeviceListBinding!!.llStatus.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.marginStart = ScreenUtil.dp2px(requireContext(), 28F)
            mDeviceListBinding!!.llStatus.layoutParams = layoutParams

            val deviceLayoutParams = mDeviceListBinding!!.imgDevice.layoutParams as ConstraintLayout.LayoutParams
            deviceLayoutParams.marginEnd = ScreenUtil.dp2px(requireContext(), 65F)
            mDeviceListBinding!!.imgDevice.layoutParams = deviceLayoutParams

            // Shifts the search animation 55 dp to the right after 200 ms. It uses ?. because the
            // dialog may have closed by then.
            mBinding.root.postDelayed({
                mDeviceListBinding?.imgSearchAnimation?.translationX = ScreenUtil.dp2FloatPx(requireContext(), 55f)
            }, 200)
        }


        refreshDevice()
    }

    /**
     * Rebinds the whole list because entries are inserted, re-sorted and changed in place. It does
     * nothing while no dialog exists.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun refreshDevice() {
        mDeviceListBinding?.rvDevices?.adapter?.notifyDataSetChanged()
    }

    /**
     * Registers one binder for section titles and one for device types. Tapping a type stores it
     * and starts the permission-to-search chain.
     */
    private fun initAdapter() {
        mAdapter.register(
            AddDeviceTitle::class.java,
            ItemBindingBinder(
                ItemAddDeviceTypeBinding::inflate,
                fun ItemAddDeviceTypeBinding.(title: AddDeviceTitle) {
                    tvTitle.text = title.title
                },
                null
            )
        )

        mAdapter.register(
            DeviceType::class.java,
            ItemBindingBinder(
                ItemDeviceTypeBinding::inflate,
                fun ItemDeviceTypeBinding.(type: DeviceType) {
                    img.setImageResource(DeviceTypeInfo.getAddDeviceTypeDrawableByDeviceType(type))
                    tv.text = type.value
                    root.setOnClickListener {
                        mSearchDeviceType = type
                        checkPermission()
                    }
                },
                null
            )
        )
    }

    /**
     * A two-column grid in which a section title fills a whole row and each type takes one column.
     */
    private fun initRecyclerView() {
        val recyclerView = mBinding.rvDeviceType
        recyclerView.adapter = mAdapter

        val layoutManager = GridLayoutManager(recyclerView.context, 2)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (items[position]) {
                    is AddDeviceTitle -> 2 // 全宽
                    else -> 1           // 半宽
                }
            }
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(GridSpacingItemDecoration(2, getDp(10), getDp(12)))

        LogHelper.logd(TAG, "devices: initRecyclerView loadDevices")
        loadDevices()
    }

    /**
     * Rebuilds the grid from the two lists in Constant.devices. Entries that DeviceType.from
     * cannot map are dropped, and a section title is added only when its section keeps at least
     * one type. Example: three mapped bike computers and no mapped others give [title, t1, t2,
     * t3], laid out as a title row, then two cells, then one.
     */
    private fun loadDevices() {
        items.clear()
        val devicesProvider = Constant.devices
        val types1 = devicesProvider.bicycle_computer.mapNotNull { DeviceType.from(it)}.toMutableList()

        if (types1.isNotEmpty()) {
            val title1 = getString(R.string.bike_computer)
            items.add(AddDeviceTitle(title1))
            items.addAll(types1)
        }

        val types2 = devicesProvider.other_device.mapNotNull { DeviceType.from(it) }.toMutableList()
        if (types2.isNotEmpty()) {
            val title2 = getString(R.string.other)
            items.add(AddDeviceTitle(title2))
            items.addAll(types2)
        }

        // Handing over the same list instance and then notifying a full change makes the adapter
        // redraw all items.
        mAdapter.items = items
        mAdapter.notifyDataSetChanged()
    }


    /**
     * Reloads the stored names, resets the empty state, builds the dialog if needed, shows it,
     * then starts a scan for the chosen type. It is also reached again from the rescan button.
     */
    private fun searchDevice() {
        deviceNameMap.clear()
        val devicesMap = SpUtils.getAllPrefs(
            requireContext(),
            "share_data_device_name"
        )
        if (devicesMap != null) {
            for (entry in devicesMap.entries) {
                // Each key is cast to String, so a non-String key would throw.
                deviceNameMap[entry.key as String] = entry.value.toString()
            }
        }


        mSearching = true
        mDeviceListBinding?.emptyDevice?.visibleGone()
        mDeviceListBinding?.btnBottom?.visibleGone()

        // Nothing happens when no type is chosen or the view model has no info for it.
        mSearchDeviceType?.let { deviceType ->
            mDeviceListViewModel.getDeviceTypeInfo(deviceType)?.let {
                // The dialog is built only when none exists; a rescan reuses the open dialog and
                // its binding.
                if (mDeviceListDialog == null) {
                    mDeviceListDialog = Dialog(requireContext(), R.style.DialogStyle)
                    mDeviceListDialog!!.setCanceledOnTouchOutside(false)
                    mDeviceListDialog!!.setCancelable(false)
                    // Closing the dialog stops the scan and nulls both fields, so the next search
                    // builds a fresh dialog.
                    mDeviceListDialog!!.setOnDismissListener {
                        stopSearchDevice()
                        mDeviceListDialog = null
                        mDeviceListBinding = null
                    }
                    mDeviceListBinding = DialogDeviceBindBinding.inflate(layoutInflater)
                    mDeviceListBinding!!.imgDevice.setImageResource(DeviceTypeInfo.getDeviceTypeDrawableByDeviceType(it.type) )
                    mDeviceListBinding!!.imgShadow.setImageResource(DeviceTypeInfo.getShadowDrawableByDeviceType(it.type) )
                    mDeviceListBinding!!.tvName.text = it.deviceTypeName
                    // Wraps the close click with the debounce helper set to 500 ms.
                    val onCloseClick = debounce(500L) { _: View ->
                        mDeviceListDialog?.dismiss()
                    }
                    mDeviceListBinding!!.imgClose.setOnClickListener { view ->
                        onCloseClick(view)
                    }
                    // On "OK" it closes the dialog; otherwise it shows the search animation again
                    // and starts a new search.
                    val onBottomClick = debounce(500L) { _: View ->
                        if (mDeviceListBinding!!.btnBottom.text == "OK") {
                            mDeviceListDialog?.dismiss()
                        } else {
                            mDeviceListBinding?.imgSearchAnimation?.visible()
                            searchDevice()
                        }
                    }
                    mDeviceListBinding!!.btnBottom.setOnClickListener { view ->
                        onBottomClick(view)
                    }
                    val deviceAdapter = MultiTypeAdapter()
                    deviceAdapter.register(Device::class.java, DeviceItemViewBinder())
                    // The adapter shares mDeviceList itself, which is why refreshDevice alone is
                    // enough after list changes.
                    deviceAdapter.items = mDeviceList
                    mDeviceListBinding!!.rvDevices.itemAnimator = DefaultItemAnimator()
                    mDeviceListBinding!!.rvDevices.adapter = deviceAdapter
                    mDeviceListBinding!!.rvDevices.layoutManager =
                        LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    // Refuses taps while any device is connecting, or while the "OK" button is
                    // showing. Otherwise it stops the scan, marks the tapped entry CONNECTING and
                    // asks the global model to connect. The outcome comes back through
                    // mStopWatchDevice.
                    mDeviceListBinding!!.rvDevices.setOnItemClickListener(object : RecyclerViewItemClickListener.OnItemClickListener {
                        override fun onItemClick(v: View?, position: Int) {
                            for (device: Device in mDeviceList) {
                                if (device.status == ConnectState.CONNECTING) {
                                    return
                                }
                            }

                            if (mDeviceListBinding!!.btnBottom.text == "OK") {
                                if (mDeviceListBinding!!.btnBottom.visibility == View.VISIBLE) {
                                    return
                                }
                            }
                            stopSearchDevice()
                            val device: Device = mDeviceList[position]
                            device.status = (ConnectState.CONNECTING)
                            refreshDevice()

                            // After a failure the search animation is hidden, so it is shown again
                            // and the failure background is cleared.
                            if (mDeviceListBinding!!.imgSearchAnimation.visibility == View.GONE) {
                                mDeviceListBinding!!.imgSearchAnimation.visible()
                                mDeviceListBinding!!.imgDeviceBg.setImageResource(R.color.colorTransparent)
                            }
                            mGlobalViewModel.connectDevice(device)
                        }
                    })
                    mDeviceListDialog!!.setContentView(mDeviceListBinding!!.root)
                    val window = mDeviceListDialog!!.window
                    if (window != null) {
                        // A bottom sheet at full screen width and 70% of screen height, dimming
                        // what lies behind it by 0.6. For example, a 2400 px tall screen gives
                        // 1680 px.
                        window.attributes.gravity = Gravity.BOTTOM
                        window.attributes?.dimAmount = 0.6f
                        window.attributes.width = ScreenUtil.getScreenWidth(requireContext())
                        window.attributes.height =
                            (ScreenUtil.getScreenHeight(requireContext()) * 0.7).roundToInt()
                        window.setWindowAnimations(android.R.style.Animation_InputMethod)
                    }
                }


                // Switches the dialog from the type view to the search view.
                mDeviceListBinding?.clDeviceType?.visibleGone()
                mDeviceListBinding?.clSearch?.visible()

                mDeviceListBinding?.tvStatus?.text = getString(R.string.common_scan_ing)
                mDeviceListBinding?.imgLoading?.visible()
                mDeviceListBinding?.imgLoading?.setImageResource(R.drawable.icon_loading)
                val openAnimation = RotateAnimation(
                    0f,
                    360f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f
                )
                // Same spinner settings as the connecting state: about 2.8 hours of turning at one
                // turn per second.
                openAnimation.repeatCount = 10000
                openAnimation.duration = 1000
                openAnimation.interpolator = LinearInterpolator()
                mDeviceListBinding?.imgLoading?.animation = openAnimation

                // Shows the dialog only if it is not already up, because a rescan reuses the open
                // dialog.
                if (mDeviceListDialog!!.isShowing == false) {
                    mDeviceListDialog?.show()
                }


                // Old results are cleared before the new scan starts, so only hits for this search
                // get listed.
                mDeviceList.clear()
                // Scans only for the chosen type.
                mDeviceListViewModel.searchDevice(arrayListOf(deviceType))
            }
        }


    }

    /**
     * Clears the searching flag and asks the view model to stop scanning. Called on dismiss, on
     * item tap and on destroy.
     */
    private fun stopSearchDevice() {
        mSearching = false
        mDeviceListViewModel.stopSearch()
    }

    /**
     * Dismissing the dialog first runs its listener, which stops the scan, before the view is torn
     * down. The connection observer is then removed.
     */
    override fun onDestroyView() {
        mDeviceListDialog?.dismiss()
        super.onDestroyView()
        mStopWatchDeviceObserver?.let {
            mGlobalViewModel.mStopWatchDevice.removeFragmentObserver(this, mStopWatchDeviceObserver!!)
        }
    }

    /**
     * Stops scanning again in case a search outlived the view.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopSearchDevice()
    }
}
