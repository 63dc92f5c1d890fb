package com.oblebex.rider.ui.device.course

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.base.ListFragment
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.ui.device.base.PagerActivity
import com.oblebex.rider.utils.ToastUtil
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * The training courses stored on the bike computer, a DeviceCoursesFragment page per CourseType
 * with its count; started by the device page's course menu. The list is read off the unit when the
 * screen opens and on pull to refresh.
 */
class DeviceCoursesActivity : PagerActivity<CourseType>() {

    private lateinit var viewModel: DeviceCoursesViewModel

    override fun createFragment(item: CourseType): ListFragment {
        return DeviceCoursesFragment().apply {
            arguments = Bundle().apply {
                putSerializable(DeviceCoursesFragment.KEY_COURSE_TYPE, item)
            }
        }
    }

    override fun getTabText(item: CourseType): String = when (item) {
        CourseType.OFFICIAL -> getString(R.string.course_tab_official)
        CourseType.CUSTOM -> getString(R.string.course_tab_mine)
    }

    override fun initViewModel() {
        super.initViewModel()
        // The same instance as the pages' (activity scope, NewInstanceFactory).
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(DeviceCoursesViewModel::class.java)
    }

    override fun initEvent() {
        super.initEvent()
        // Each list read or delete gives the tabs their counts; the pager is bound on the first.
        viewModel.dataFlow
            .filterNotNull()
            .onEach { courses ->
                val items = CourseType.entries.map { type -> type to courses.count { it.courseType == type } }
                pagerAdapter?.apply {
                    this.items = items
                    mBinding.tabLayout.refreshTab()
                } ?: run {
                    pagerAdapter = PagerAdapter(this, items)
                    mBinding.viewPager.adapter = pagerAdapter
                    mBinding.tabLayout.bindViewPager(mBinding.viewPager, pagerAdapter!!)
                }
            }.launchIn(lifecycleScope)
    }

    override fun initData() {
        requireIdleDevice.invoke(globalViewModel, object : RequireIdleDeviceForDevicesCourseCallback(this) {
            override fun onRequired(device: BleDevice) {
                lifecycleScope.launch {
                    viewModel.fetchCourses(device).onFailure {
                        ToastUtil.showShortFail(getString(R.string.fetch_device_file_failed))
                    }
                    hideCyclingLoadingDialog()
                    mBinding.smartRefreshLayout.finishRefresh()
                }
            }

            // A bike computer that keeps no courses (not M5 series) closes the page once the user confirms.
            override fun onNotSupportConfirm() {
                finish()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding.toolbar.setTitle(getString(R.string.device_courses))
    }
}
