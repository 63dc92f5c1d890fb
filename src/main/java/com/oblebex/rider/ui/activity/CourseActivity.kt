package com.oblebex.rider.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.oblebex.rider.R
import com.oblebex.rider.base.BaseBindingActivity
import com.oblebex.rider.databinding.ActivityCourseBinding
import com.oblebex.rider.entity.ConnectState
import com.oblebex.rider.entity.Device
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.model.GlobalValue
import com.oblebex.rider.model.GlobalViewModel
import com.oblebex.rider.ui.device.course.CourseType
import com.oblebex.rider.ui.dialog.DeviceConnectDialog
import com.oblebex.rider.ui.fragment.CourseFragment
import com.oblebex.rider.utils.ToastUtil
import kotlin.math.roundToInt

/**
 * The courses: a page of the app's own courses (CourseFragment, CourseType.OFFICIAL) and one of
 * the rider's (CourseType.CUSTOM), with the rider's FTP and the heart-rate strap and trainer
 * connected. The trainer line connects a trainer (after the location and Bluetooth permissions);
 * + creates a course.
 */
class CourseActivity : BaseBindingActivity<ActivityCourseBinding>() {

    private val mGlobalViewModel: GlobalViewModel by lazy {
        obtainApplicationScopeViewModel(GlobalViewModel::class.java)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val tab = intent.getIntExtra(EXTRA_TAB, 0)
        // A course picture of the home page opens its official course's sheet.
        val openPosition = HOME_COURSE_IMAGES.indexOf(intent.getIntExtra(EXTRA_COURSE_IMAGE, 0))
        val pages = listOf(CourseType.OFFICIAL to R.string.course_tab_official, CourseType.CUSTOM to R.string.course_tab_mine)
        mBinding.vpCourse.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = pages.size

            override fun createFragment(position: Int): Fragment = CourseFragment.newInstance(
                pages[position].first.type,
                if (pages[position].first == CourseType.OFFICIAL) openPosition else -1
            )
        }
        TabLayoutMediator(mBinding.tabLayout, mBinding.vpCourse) { tabView, position ->
            tabView.setText(pages[position].second)
        }.attach()
        mBinding.vpCourse.setCurrentItem(tab, false)

        mBinding.tvFtp.text = getString(R.string.course_ftp, GlobalValue.FTP.roundToInt())
        showDevice(mGlobalViewModel.mHeartRateDevice.value, mBinding.tvHeartRate, R.string.course_heart_rate)
        showDevice(mGlobalViewModel.mRideStationDevice.value, mBinding.tvRideStation, R.string.course_ride_station)
        mGlobalViewModel.mHeartRateDevice.observeActivity(this) {
            showDevice(it, mBinding.tvHeartRate, R.string.course_heart_rate)
        }
        mGlobalViewModel.mRideStationDevice.observeActivity(this) {
            showDevice(it, mBinding.tvRideStation, R.string.course_ride_station)
        }

        mBinding.imgBack.setOnClickListener { finish() }
        mBinding.imgAdd.setOnClickListener { startActivity(Intent(this, CreateCoursesActivity::class.java)) }
        mBinding.tvRideStation.setOnClickListener { checkPermissionStateWithPermissionCheck() }
    }

    private fun showDevice(device: Device?, view: android.widget.TextView, label: Int) {
        val name = device?.takeIf { it.status == ConnectState.CONNECTED }?.deviceName
        view.text = getString(label, name ?: getString(R.string.course_not_connected))
    }

    /** Location granted (or not needed): the Bluetooth permissions next. */
    fun checkPermissionState() {
        checkPermissionStateAndroid12WithPermissionCheck()
    }

    /** Bluetooth granted: look for a trainer (device category 1, as CourseFragment asks for one). */
    fun checkPermissionStateAndroid12() {
        DeviceConnectDialog.show(this, 0, 1, null) {}
    }

    fun showRationale(request: permissions.dispatcher.PermissionRequest) {
        request.proceed()
    }

    fun showRationaleAndroid12(request: permissions.dispatcher.PermissionRequest) {
        request.proceed()
    }

    fun showDenied() {
        ToastUtil.showShortFail(getString(R.string.permission_denied))
    }

    fun showDeniedAndroid12() {
        ToastUtil.showShortFail(getString(R.string.permission_denied))
    }

    fun onNeverAskAgain() {
        ToastUtil.showShortFail(getString(R.string.permission_denied_all))
    }

    fun onNeverAskAgainAndroid12() {
        ToastUtil.showShortFail(getString(R.string.permission_denied_all))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    companion object {
        private const val EXTRA_TAB = "tab"
        private const val EXTRA_COURSE_IMAGE = "course_image"

        /** The home page's course pictures, in the order of the official courses they stand for. */
        private val HOME_COURSE_IMAGES = listOf(R.drawable.img_zone2_1, R.drawable.img_zone2_2, R.drawable.img_zone4_1, R.drawable.img_zone4_2)

        /** Opens the courses on [tab] (0 the app's own); [courseImage], a home page course picture, opens that course. */
        fun startActivity(activity: FragmentActivity, tab: Int, courseImage: Int = 0) {
            activity.startActivity(
                Intent(activity, CourseActivity::class.java)
                    .putExtra(EXTRA_TAB, tab)
                    .putExtra(EXTRA_COURSE_IMAGE, courseImage)
            )
        }
    }
}
