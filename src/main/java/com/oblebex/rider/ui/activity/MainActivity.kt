package com.oblebex.rider.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.oblebex.rider.R
import com.oblebex.rider.base.BaseBindingActivity
import com.oblebex.rider.databinding.ActivityMainBinding
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.model.GlobalViewModel
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.ui.fragment.DeviceDetailFragment
import com.oblebex.rider.ui.fragment.DevicesFragment
import com.oblebex.rider.ui.fragment.HomeFragment
import permissions.dispatcher.PermissionRequest

/**
 * The main page: a bottom navigation over the home and device pages, both created as it opens.
 */
@Route(path = "/main/activity")
class MainActivity : BaseBindingActivity<ActivityMainBinding>() {

    override fun initView(view: View, savedInstanceState: Bundle?) {
        mBinding.bottomNavigation.setOnItemSelectedListener {
            showPage(it.itemId)
            true
        }
        // Both pages from the start (the one not selected hidden): the device page sets a connected
        // unit up, and the home page reads its state from that (M5InitFinishEvent).
        listOf(R.id.action_device, R.id.action_home).forEach { showPage(it) }
        selectPage(intent.getIntExtra(EXTRA_PAGE_INDEX, PAGE_INDEX_HOME))
        obtainApplicationScopeViewModel(GlobalViewModel::class.java).switchDeviceDetailPage
            .observeInActivity(this) { switchDevicePage(it == 1) }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            checkPermissionStateAndroid12WithPermissionCheck()
        } else {
            checkPermissionStateWithPermissionCheck()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (intent.hasExtra(EXTRA_PAGE_INDEX)) {
            selectPage(intent.getIntExtra(EXTRA_PAGE_INDEX, PAGE_INDEX_HOME))
        }
    }

    fun switchToDevicePage() {
        selectPage(PAGE_INDEX_DEVICE)
    }

    /** The device page's status tap while connecting: the bike computer's pending connection is dropped. */
    fun disConnectBleDevice() {
        val globalViewModel = obtainApplicationScopeViewModel(GlobalViewModel::class.java)
        globalViewModel.mStopWatchDevice.value?.let { globalViewModel.disconnectDevice(it) }
    }

    private fun selectPage(index: Int) {
        mBinding.bottomNavigation.selectedItemId =
            if (index == PAGE_INDEX_DEVICE) R.id.action_device else R.id.action_home
    }

    private fun showPage(itemId: Int) {
        val tag = "page_$itemId"
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.filter { it.tag != tag }.forEach { transaction.hide(it) }
        val page = supportFragmentManager.findFragmentByTag(tag)
        if (page == null) {
            transaction.add(R.id.fragment_container, createPage(itemId), tag)
        } else {
            transaction.show(page)
        }
        transaction.commitNow()
    }

    /**
     * The device page's fragment put in place as GlobalViewModel.switchDeviceDetailPage says (1: a
     * device connected, its detail; 2: the device list), where it is not already there.
     */
    private fun switchDevicePage(detail: Boolean) {
        val tag = "page_${R.id.action_device}"
        val page = supportFragmentManager.findFragmentByTag(tag) ?: return
        if ((page is DeviceDetailFragment) == detail) return
        val transaction = supportFragmentManager.beginTransaction().remove(page)
        val next = if (detail) DeviceDetailFragment.newInstance() else DevicesFragment.newInstance()
        transaction.add(R.id.fragment_container, next, tag)
        if (mBinding.bottomNavigation.selectedItemId != R.id.action_device) transaction.hide(next)
        transaction.commitNow()
    }

    /**
     * The page of a navigation item: the home page, the device page (the connected bike computer's
     * detail, else the device list), else an empty container until its fragment is in the build.
     */
    private fun createPage(itemId: Int): Fragment = when (itemId) {
        R.id.action_home -> HomeFragment.newInstance()
        R.id.action_device ->
            if (obtainApplicationScopeViewModel(GlobalViewModel::class.java).stopWatchConnected()) {
                DeviceDetailFragment.newInstance()
            } else {
                DevicesFragment.newInstance()
            }
        else -> Fragment()
    }

    fun checkPermissionState() {
        // Location is granted; the device page scans and connects on its own.
    }

    fun checkPermissionStateAndroid12() {
        // The Bluetooth permissions are granted; the device page scans and connects on its own.
    }

    fun showRationale(request: PermissionRequest) {
        request.proceed()
    }

    fun showRationaleAndroid12(request: PermissionRequest) {
        request.proceed()
    }

    fun showDenied() {
        showPermissionDenied { checkPermissionStateWithPermissionCheck() }
    }

    fun showDeniedAndroid12() {
        showPermissionDenied { checkPermissionStateAndroid12WithPermissionCheck() }
    }

    fun onNeverAskAgain() {
        showPermissionDenied {}
    }

    fun onNeverAskAgainAndroid12() {
        showPermissionDenied {}
    }

    /** Says why devices can't be reached; [retry] runs on confirm. */
    private fun showPermissionDenied(retry: () -> Unit) {
        BaseCommonDialog.create(this)
            .title(getString(R.string.permission_denied))
            .negativeBtn(null)
            .positiveBtn(getString(R.string.btn_confirm), retry)
            .show()
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    companion object {
        const val PAGE_INDEX_HOME = 0
        const val PAGE_INDEX_DEVICE = 3
        private const val EXTRA_PAGE_INDEX = "page_index"

        /**
         * Opens (or brings back) the main page on the page at [pageIndex]. The Bluetooth-disconnect
         * paths pass [bleDisconnected] true.
         */
        fun startActivity(context: Context, bleDisconnected: Boolean, pageIndex: Int = PAGE_INDEX_HOME) {
            val intent = Intent(context, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(EXTRA_PAGE_INDEX, pageIndex)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
