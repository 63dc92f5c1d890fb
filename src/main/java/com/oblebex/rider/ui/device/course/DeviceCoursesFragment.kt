/*
 * Shows the courses stored on a connected BLE device for a single CourseType, which is read from
 * the fragment arguments. The list comes from a DeviceCoursesViewModel shared across the host
 * activity, so sibling fragments collect the same data flow and each keeps only entries of its own
 * type. Tapping an item reads its detail from the device and opens it in a time-list dialog.
 * CUSTOM items also offer delete behind a confirm dialog. Both device actions first pass through
 * RequireIdleDeviceUseCase, run in a lifecycle coroutine once a device is handed over, and are
 * wrapped in the parent activity's loading dialog.
 */
package com.oblebex.rider.ui.device.course

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.base.ListFragment
import com.oblebex.rider.base.list.ItemBindingBinder
import com.oblebex.rider.base.list.SpaceItemDecoration
import com.oblebex.rider.databinding.ItemDeviceCourseBinding
import com.oblebex.rider.databinding.ItemDeviceCourseEditableBinding
import com.oblebex.rider.entity.CourseModel
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.extensions.dp
import com.oblebex.rider.extensions.negativeBtn
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.extensions.positiveBtn
import com.oblebex.rider.extensions.submitList
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.GlobalValue
import com.oblebex.rider.model.GlobalViewModel
import com.oblebex.rider.ui.device.course.DeviceCoursesViewModel.DeviceCourseModel
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.ui.dialog.CourseTimeListFragment
import com.oblebex.rider.usecase.RequireIdleDeviceUseCase
import com.oblebex.rider.utils.DateUtil
import com.oblebex.rider.utils.ToastUtil
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch

class DeviceCoursesFragment : ListFragment() {

    /**
     * Assigned in onViewCreated from the arguments, and registerItemBinding reads it, so it must
     * be set before that call.
     */
    lateinit var courseType: CourseType
    private lateinit var globalViewModel: GlobalViewModel

    private lateinit var viewModel: DeviceCoursesViewModel

    override fun inflateRoot(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View =
        inflater.inflate(com.oblebex.rider.R.layout.fragment_device_courses, container, false)

    override fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(SpaceItemDecoration(8.dp))
        // Reuses the view's margin params when it already has them, otherwise creates match-parent
        // ones, then applies 16dp side margins and a 12dp top margin.
        recyclerView.layoutParams =
            (recyclerView.layoutParams as? ViewGroup.MarginLayoutParams ?: ViewGroup.MarginLayoutParams(
                MATCH_PARENT,
                MATCH_PARENT
            )).also {
                it.setMargins(16.dp, 12.dp, 16.dp, 0)
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        globalViewModel = obtainApplicationScopeViewModel(GlobalViewModel::class.java)!!

        // Scoped to the activity with NewInstanceFactory, so every fragment in the same activity
        // gets one shared instance and one shared dataFlow.
        viewModel =
            ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(DeviceCoursesViewModel::class.java)

        // A missing argument, or one that is not a CourseType, throws here, so this fragment
        // cannot run without KEY_COURSE_TYPE.
        courseType =
            arguments?.getSerializable(KEY_COURSE_TYPE) as? CourseType ?: throw IllegalArgumentException("init failed:courseType not find")

        // Must follow the courseType assignment, because the chosen layout depends on it, and must
        // precede collection, so the adapter knows the item class before the first list arrives.
        registerItemBinding()
        // Null lists are dropped by mapNotNull. distinctUntilChanged skips a refresh when the
        // filtered list is unchanged, for example when only a course of another type changed.
        collectOnLifecycle(
            viewModel.dataFlow
                .mapNotNull { list -> list?.filter { course -> course.courseType == courseType } }
                .distinctUntilChanged()
        ) { refreshList(it) }
    }

    private fun refreshList(it: List<DeviceCourseModel>) {
        // An empty filtered list shows the empty view instead of being submitted to the adapter.
        if (it.isEmpty()) {
            showEmptyView()
        } else {
            adapter.submitList(it)
        }
    }

    private fun registerItemBinding() {
        // CUSTOM courses use the editable layout with a delete button, and every other type shares
        // the plain layout without one.
        when (courseType) {
            CourseType.CUSTOM -> {
                adapter.register(
                    DeviceCourseModel::class.java,
                    ItemBindingBinder(ItemDeviceCourseEditableBinding::inflate, { binding: ItemDeviceCourseEditableBinding, item: DeviceCourseModel ->
                        binding.itemContainer.tvTitle.text = item.name
                        binding.itemContainer.tvTime.text = DateUtil.formatSecToHHMMSS(item.time)
                        binding.itemContainer.ivAction.setOnClickListener(
                            debounce(500L) { onItemClicked(item) }
                        )
                        // onDeleteClicked runs at bind time only to build the listener, and the
                        // confirm dialog opens on click.
                        binding.deleteBtn.setOnClickListener(
                            debounce(500L, onDeleteClicked(item))
                        )
                    }, null)
                )
            }
            else -> {
                adapter.register(
                    DeviceCourseModel::class.java,
                    ItemBindingBinder(ItemDeviceCourseBinding::inflate, { binding: ItemDeviceCourseBinding, item: DeviceCourseModel ->
                        binding.tvTitle.text = item.name
                        binding.tvTime.text = DateUtil.formatSecToHHMMSS(item.time)
                        binding.ivAction.setOnClickListener(
                            debounce(500L) { onItemClicked(item) }
                        )
                    }, null)
                )
            }
        }
    }

    /**
     * Returns the listener instead of acting directly, so it can be passed straight into debounce.
     */
    private fun onDeleteClicked(item: DeviceCourseModel): (View) -> Unit {
        return {
            val dialog = BaseCommonDialog.create(requireContext())
            dialog
                .title(getString(R.string.delete_device_course_confirm))
                .negativeBtn(R.string.btn_cancel)
                .positiveBtn(R.string.btn_confirm) { _, _ ->
                    deleteCourse(item)
                }
                .show()
        }
    }

    private fun deleteCourse(item: DeviceCourseModel) {
        // The block runs only after the use case supplies an idle device. The loading dialog is
        // shown before the suspend call and hidden after it, whichever result branch ran.
        requireIdleDevice { device ->
            getParentActivity()?.showLoadingDialog()

            viewModel
                .deleteCourse(device, item)
                .onSuccess {
                    ToastUtil.showShortSucceed(getString(R.string.common_delete_succeed))
                }.onFailure {
                    ToastUtil.showShortFail(getString(R.string.common_delete_fail))
                }

            getParentActivity()?.hideLoadingDialog()
        }
    }

    private fun getParentActivity() = activity as? DeviceCoursesActivity

    private fun onItemClicked(item: DeviceCourseModel) {
        requireIdleDevice { device ->
            getParentActivity()?.showLoadingDialog()

            viewModel
                .readCourseDetail(device, item)
                .onSuccess {
                    val courseModel = it
                    // Only a CourseModel result opens the preview, so any other success value
                    // shows nothing.
                    if (courseModel is CourseModel) {
                        // Opened with the FTP value from GlobalValue, with tabs hidden and sorting
                        // turned off.
                        CourseTimeListFragment(requireContext(), courseModel, GlobalValue.FTP)
                            .courseName(item.name)
                            .tabVisible(false)
                            .sortable(false)
                            .show()
                    }
                }.onFailure {
                    ToastUtil.showShortFail(getString(R.string.preview_device_course_failed))
                }

            getParentActivity()?.hideLoadingDialog()
        }
    }

    /**
     * If the host is not an RxAppCompatActivity, a generic failure toast is shown and the action
     * never runs.
     */
    private fun requireIdleDevice(action: suspend (BleDevice) -> Unit) {
        val activity = activity as? RxAppCompatActivity ?: kotlin.run {
            ToastUtil.showShortFail(getString(R.string.code_unknown))
            return
        }
        RequireIdleDeviceUseCase().invoke(globalViewModel, object: RequireIdleDeviceForDevicesCourseCallback(activity) {
            override fun onRequired(device: BleDevice) {
                // Launched in the fragment's lifecycleScope, so the action is cancelled if the
                // fragment is destroyed mid-call.
                lifecycleScope.launch {
                    action.invoke(device)
                }
            }
        })
    }

    companion object {
        private const val TAG = "DeviceCoursesFragment"
        /**
         * The argument key read in onViewCreated, and its value must be a Serializable CourseType.
         */
        const val KEY_COURSE_TYPE = "key_course_type"
    }
}
