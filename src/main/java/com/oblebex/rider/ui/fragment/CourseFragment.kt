/*
 * Shows a list of training courses and, for a tapped course, a bottom-sheet detail from which the
 * user can edit, delete, start the course on a ride station, or send it as a file to a connected
 * stopwatch device. For courseType 2 the list is paged through UserDataViewModel, and results
 * reach the screen only through the observed courseList LiveData, which appends them to mDataList.
 * Other types read the official courses once from FileStorage on an IO thread. Every reload goes
 * through the SmartRefreshLayout: autoRefresh fires the refresh listener, which clears data and
 * calls loadCourse, and each result path must call finishRefresh or finishLoadMore. The adapter
 * calls back into accept to open the sheet.
 */
package com.oblebex.rider.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Consumer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.TransitionManager
import com.oblebex.rider.adapter.CoursesAdapter
import com.oblebex.rider.base.BaseBindingFragment
import com.oblebex.rider.data.default
import com.oblebex.rider.databinding.DialogCourseDetailBinding
import com.oblebex.rider.databinding.FragmentCourseBinding
import com.oblebex.rider.domain.FileTransferScheduler
import com.oblebex.rider.domain.submit
import com.oblebex.rider.entity.CourseData
import com.oblebex.rider.entity.CourseItem
import com.oblebex.rider.entity.CourseModel
import com.oblebex.rider.entity.Device
import com.oblebex.rider.entity.PowerInterval
import com.oblebex.rider.entity.event.SaveCourseEvent
import com.oblebex.rider.extensions.className
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.extensions.positiveBtn
import com.oblebex.rider.extensions.viewLifecycleScope
import com.oblebex.rider.extensions.visibleGone
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.AppGlobalValue
import com.oblebex.rider.model.GlobalValue
import com.oblebex.rider.model.GlobalViewModel
import com.oblebex.rider.model.devices.UserDataViewModel
import com.oblebex.rider.repo.local.FileStorage
import com.oblebex.rider.ui.activity.CoursesStartActivity
import com.oblebex.rider.ui.activity.CreateCoursesActivity
import com.oblebex.rider.ui.activity.MainActivity
import com.oblebex.rider.ui.dialog.ActionTipDialog
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.ui.dialog.CommonTitleDescSingleDialog
import com.oblebex.rider.ui.dialog.DeviceConnectDialog
import com.oblebex.rider.ui.dialog.LoadingDialog
import com.oblebex.rider.ui.dialog.NoteSendDialog
import com.oblebex.rider.utils.DateUtil
import com.oblebex.rider.utils.EventReportHelper
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ToastUtil
import com.oblebex.rider.widget.RefreshLottieHeader
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.transition.MaterialFadeThrough
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.tlz.andbase.onEvent
import com.tlz.andbase.unregister
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Locale
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * <pre>
 *     desc   : 课程列表
 * </pre>
 */
class CourseFragment : BaseBindingFragment<FragmentCourseBinding>(),
    Consumer<CourseModel> {
    /**
     * Selects the loading path. 2 pages through the view model, 1 also disables load-more, and any
     * other value, including this -1 default, reads official courses from local storage.
     */
    private var courseType = -1
    /**
     * Set to 1 by start and 3 by send. It is passed to DeviceConnectDialog and checked in its
     * callback, so only the start flow proceeds to startCourseReal after a device connects.
     */
    private var deviceCategory = 0
    private var coursesAdapter: CoursesAdapter? = null
    /**
     * Used only on the courseType 2 path. It is handed to the adapter when the adapter is first
     * created; later pages are appended here and announced with notify calls instead of building a
     * new adapter.
     */
    private val mDataList = ArrayList<CourseModel>()
    /**
     * Progress dialog for a file send. sendFile updates it as the transfer flow emits, and
     * hideNoteSendDialog dismisses and clears it.
     */
    private var mCourseSendDialog: NoteSendDialog? = null
    /**
     * Index of a course whose sheet opens automatically once the official list loads; -1 means
     * none. It is reset after use so a later refresh does not reopen the sheet.
     */
    private var openPosition = -1
    /**
     * Application-scoped model holding the current course, device connection state and FIT sync
     * control. Because it is lazy, it is resolved on first use rather than at construction.
     */
    private val mGlobalModel: GlobalViewModel by lazy {
        obtainApplicationScopeViewModel(
            this,
            GlobalViewModel::class.java
        )!!
    }
    /**
     * Scoped to the activity, so fragments in the same activity share this UserDataViewModel
     * instance and its courseList LiveData.
     */
    private val mUserDataViewModel: UserDataViewModel by lazy {
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(
            UserDataViewModel::class.java
        )
    }

    override fun initView(rootView: View) {
        // Bundle.getInt without a default yields 0 when "courseType" is absent, which sends the
        // fragment down the local official-course path.
        arguments?.let {
            courseType = it.getInt("courseType")
            openPosition = it.getInt(OPEN_POSITION, -1)
        }
        // Every fragment observes the list, but onCourseList returns at once unless courseType is
        // 2.
        mUserDataViewModel.courseList.observeFragment(this) { courseList ->
            onCourseList(
                courseList
            )
        }
        mBinding.smartRefreshLayout.setRefreshHeader(RefreshLottieHeader(requireContext()))
        mBinding.smartRefreshLayout.setRefreshFooter(ClassicsFooter(requireContext()))
        // Clearing and notifying before the load means the first page replaces old rows instead of
        // being appended to them.
        mBinding.smartRefreshLayout.setOnRefreshListener {
            mDataList.clear()
            coursesAdapter?.notifyDataSetChanged()
            loadCourse(true)
        }
        // Passes false; for non-type-2 fragments loadCourse returns immediately on false.
        mBinding.smartRefreshLayout.setOnLoadMoreListener { loadCourse(false) }

        //保存课程列表
        onEvent(SaveCourseEvent::class) {
            // A saved course triggers the same reload as the first load. The listener is removed
            // in onDestroy.
            mBinding.smartRefreshLayout.autoRefresh()
        }
    }

    override fun initData() {
        // Type 1 loads all official courses in one pass, so paging is switched off.
        if (courseType == 1) {
            mBinding.smartRefreshLayout.setEnableLoadMore(false)
        }
        // autoRefresh shows the header and fires the refresh listener; that listener is the only
        // place the first load is started.
        mBinding.smartRefreshLayout.autoRefresh()
    }

    override fun initEvent() {
        mBinding.tvCreateCourse.setOnClickListener {
            startActivity(Intent(requireContext(), CreateCoursesActivity::class.java))
        }
    }

    /**
     * Tells a refresh from a page load by whether the layout is still refreshing when data
     * arrives, because the LiveData carries no flag. Example: a refresh returning 7 items finishes
     * the refresh, marks no more data since 7 < 10, and calls notifyDataSetChanged; a load-more of
     * 10 items onto 10 held calls notifyItemRangeInserted(10, 10).
     */
    private fun onCourseList(courseList: List<CourseModel>?) {
        if (courseType != 2) {
            return
        }
        var isRefresh = false
        if (mBinding.smartRefreshLayout.isRefreshing) {
            isRefresh = true
            mBinding.smartRefreshLayout.finishRefresh()
        } else {
            mBinding.smartRefreshLayout.finishLoadMore()
        }
        if (!courseList!!.isEmpty()) {
            // A page with fewer than 10 items is taken as the last page. A final page of exactly
            // 10 keeps load-more on, and the empty page that follows sets no-more-data in the last
            // branch.
            if (courseList.size < 10) {
                mBinding.smartRefreshLayout.setNoMoreData(true)
            }
            val adapter = coursesAdapter
            // The first non-empty result creates the adapter and layout manager once; later
            // results reuse them.
            if (null == adapter) {
                mDataList.addAll(courseList)
                TransitionManager.beginDelayedTransition(
                    mBinding.rvCourse,
                    MaterialFadeThrough()
                )
                val coursesAdapter = CoursesAdapter(requireContext(), mDataList, true, this)
                this.coursesAdapter = coursesAdapter
                mBinding.rvCourse.layoutManager = LinearLayoutManager(requireContext())
                mBinding.rvCourse.adapter = coursesAdapter
                mBinding.emptyView.visibility = View.GONE
                mBinding.rvCourse.visibility = View.VISIBLE
            } else {
                TransitionManager.beginDelayedTransition(
                    mBinding.rvCourse,
                    MaterialFadeThrough()
                )
                // Captured before addAll so the inserted range starts at the previous end of the
                // list.
                val oldSize = mDataList.size
                mDataList.addAll(courseList)
                mBinding.emptyView.visibility = View.GONE
                mBinding.rvCourse.visibility = View.VISIBLE
                // The refresh listener already cleared the list, so the whole set is reported as
                // changed.
                if (isRefresh) {
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.notifyItemRangeInserted(oldSize, courseList.size)
                }
            }
        } else if (mDataList.size == 0) {
            // An empty result with no rows held shows the empty view in place of the list.
            mBinding.emptyView.visibility = View.VISIBLE
            mBinding.rvCourse.visibility = View.GONE
        } else {
            // An empty page after earlier data only ends paging and leaves the rows on screen.
            mBinding.smartRefreshLayout.setNoMoreData(true)
        }
    }

    /**
     * For type 2 the success callback is empty: the list is updated only by the courseList
     * observer set up in initView. The error callback stops whichever indicator is active.
     */
    private fun loadCourse(isRefresh: Boolean) {
        if (courseType == 2) {
            mUserDataViewModel.getCourseList(requireActivity() as RxAppCompatActivity,
                Consumer<String> { courseJson ->

                },
                Consumer<String> { error ->
                    if (mBinding.smartRefreshLayout.isRefreshing) {
                        mBinding.smartRefreshLayout.finishRefresh()
                    } else {
                        mBinding.smartRefreshLayout.finishLoadMore()
                    }
                },
                isRefresh)
        } else {
            // Local courses have no paging, so only a refresh reloads them.
            if (!isRefresh) {
                return
            }
            // Reads official courses off the main thread. A null result from storage becomes an
            // empty list, which the subscriber shows as the empty view.
            Observable.create(ObservableOnSubscribe<ArrayList<CourseModel>> { emitter ->
                val courseModels = ArrayList<CourseModel>()
                val fileStorage = FileStorage()
                val officialCourses = fileStorage.readForOfficialCourses(requireContext())
                if (null != officialCourses) {
                    courseModels.addAll(officialCourses.course)
                }
                emitter.onNext(courseModels)
            }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { courseModels ->
                        if (courseModels == null || courseModels.isEmpty()) {
                            mBinding.emptyView.visibility = View.VISIBLE
                            mBinding.rvCourse.visibility = View.GONE
                            mBinding.smartRefreshLayout.finishRefresh()
                        } else {
                            TransitionManager.beginDelayedTransition(
                                mBinding.rvCourse,
                                MaterialFadeThrough()
                            )
                            mBinding.emptyView.visibility = View.GONE
                            mBinding.rvCourse.visibility = View.VISIBLE
                            // This path builds a new adapter over the freshly read list on each
                            // refresh and leaves mDataList and the coursesAdapter field untouched.
                            val adapter =
                                CoursesAdapter(requireContext(), courseModels, true, this)
                            mBinding.rvCourse.layoutManager = LinearLayoutManager(requireContext())
                            mBinding.rvCourse.adapter = adapter
                            mBinding.smartRefreshLayout.finishRefresh()
                            // The bounds check drops an out-of-range index; for example, position
                            // 5 with 3 courses opens nothing.
                            if (openPosition >= 0 && openPosition < adapter.itemCount) {
                                accept(courseModels[openPosition])
                                openPosition = -1
                            }
                        }
                    }
                ) { error ->
                    LogHelper.logd(className(), "load courses error, ${error.message}")
                    // On a read error the failure is logged and the refresh indicator is stopped,
                    // so the header does not spin forever.
                    mBinding.smartRefreshLayout.finishRefresh()
                }
        }
    }

    /**
     * Builds a new sheet on each tap. Each action is wrapped in debounce(500L), and every action
     * except delete dismisses the sheet itself.
     */
    override fun accept(course: CourseModel) {
        val dialog = BottomSheetDialog(requireContext(), R.style.TransparentBottomSheetDialog)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        val dialogCourseDetailBinding = DialogCourseDetailBinding.inflate(layoutInflater)
        val closeClick = debounce(500L) { _: View -> dialog.dismiss() }
        dialogCourseDetailBinding.imgClose.setOnClickListener { closeClick(it) }
        val editClick = debounce(500L) { _: View ->
            val intent = Intent(requireActivity(), CreateCoursesActivity::class.java)
            // Edit stores course.copyFrom() and passes the course timestamp to the editor, whereas
            // start stores the course object itself.
            mGlobalModel.currentCourse = course.copyFrom()
            intent.putExtra(
                "courseTimeStamp",
                course.timestamp
            )
            activity?.startActivity(intent)
            dialog.dismiss()
        }
        dialogCourseDetailBinding.tvEdit.setOnClickListener { editClick(it) }
        // Delete first asks for confirmation; the deletion runs in the confirm dialog's second
        // consumer. On failure the loading dialog closes and a toast is shown, while the sheet
        // stays open.
        val deleteClick = debounce(500L) { _: View ->
            ActionTipDialog(requireContext(),
                getString(R.string.common_delete_confirm),
                null,
                null,
                null,
                Consumer<String> { },
                Consumer<String> {
                    // When the delete succeeds, the sheet closes and autoRefresh() is called on the refresh
                    // layout, the same call used by initData and SaveCourseEvent.
                    val loadingDialog: LoadingDialog = LoadingDialog.show(requireContext())
                    mUserDataViewModel.deleteCourse(requireActivity() as RxAppCompatActivity,
                        course,
                        Consumer<String> { data ->
                            loadingDialog.dismiss()
                            dialog.dismiss()
                            mBinding.smartRefreshLayout.autoRefresh()
                        },
                        Consumer<String> { errorMsg ->
                            loadingDialog.dismiss()
                            ToastUtil.showShort(getString(R.string.common_delete_fail))
                        })
                }).show()
        }
        dialogCourseDetailBinding.tvDelete.setOnClickListener { deleteClick(it) }

        val startClick = debounce(500L) { _: View ->
            EventReportHelper.onEvent("室内骑行_开始骑行")
            // Set before startCourse so that, if a device search follows, its connect callback
            // continues to startCourseReal.
            deviceCategory = 1
            mGlobalModel.currentCourse = course
            startCourse()
            dialog.dismiss()
        }
        dialogCourseDetailBinding.tvStart.setOnClickListener { startClick(it) }

        val sendClick = debounce(500L) { _: View ->
            deviceCategory = 3
            send(course)
            dialog.dismiss()
        }
        dialogCourseDetailBinding.tvSend.setOnClickListener { sendClick(it) }

        dialog.setContentView(dialogCourseDetailBinding.root)

        // Expanding the sheet, skipping the collapsed state and setting MATCH_PARENT height makes
        // it open at full height instead of peeking.
        dialog.setOnShowListener { dialogInterface ->
            val dialogInter = dialogInterface as BottomSheetDialog
            val bottomSheet =
                dialogInter.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            if (null != bottomSheet) {
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.skipCollapsed = true
                val params = bottomSheet.layoutParams
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        // The sheet is shown before its views are filled; the text and progress values below are
        // set on the already-visible content.
        dialog.show()


        // Official courses keep only the start action.
        if (course.officialCourse) {
            dialogCourseDetailBinding.tvEdit.visibleGone()
            dialogCourseDetailBinding.tvDelete.visibleGone()
            dialogCourseDetailBinding.tvSend.visibleGone()
        }

        dialogCourseDetailBinding.tvName.text = course.name
        dialogCourseDetailBinding.tvTime.text =
            course.totalTimes?.let { DateUtil.formatSecToHHMMSS(it) }
        // TSS and IF are filled only for courses that are not isOnlyFreeType.
        if (!course.isOnlyFreeType) {
            dialogCourseDetailBinding.tvTss.text = course.trainingTss?.toInt().toString()
            dialogCourseDetailBinding.tvIf.text = String.format(Locale.US, "%.2f", course.trainingIF)
        }

        //各功率区间时长占比
        fun getIntervalValue(intervalPower: PowerInterval): Int {
            // Gives a zone's share of totalTimes as a rounded percentage. Example: 600 of 1800
            // seconds gives 33.33, which rounds to 33. A missing zone entry counts as 0, and a
            // null total divides by 1. Because each zone is rounded separately, the seven values
            // can add up to 99 or 101.
            return (course.z1TimeTemp[intervalPower.id]
                ?: 0).let { (it * 100.0 / (course.totalTimes ?: 1)).roundToInt() }
        }
        dialogCourseDetailBinding.progressBarZ1.progress = getIntervalValue(PowerInterval.Z1)
        dialogCourseDetailBinding.progressBarZ2.progress = getIntervalValue(PowerInterval.Z2)
        // Every zone's bar is set here, and its label below reads the value from the bar.
        dialogCourseDetailBinding.progressBarZ3.progress = getIntervalValue(PowerInterval.Z3)
        dialogCourseDetailBinding.progressBarZ4.progress = getIntervalValue(PowerInterval.Z4)
        dialogCourseDetailBinding.progressBarZ5.progress = getIntervalValue(PowerInterval.Z5)
        dialogCourseDetailBinding.progressBarZ6.progress = getIntervalValue(PowerInterval.Z6)
        dialogCourseDetailBinding.progressBarZ7.progress = getIntervalValue(PowerInterval.Z7)
        //挡位百分比显示
        dialogCourseDetailBinding.tvZ1Percent.text = "${dialogCourseDetailBinding.progressBarZ1.progress}%"
        dialogCourseDetailBinding.tvZ2Percent.text = "${dialogCourseDetailBinding.progressBarZ2.progress}%"
        dialogCourseDetailBinding.tvZ3Percent.text = "${dialogCourseDetailBinding.progressBarZ3.progress}%"
        dialogCourseDetailBinding.tvZ4Percent.text = "${dialogCourseDetailBinding.progressBarZ4.progress}%"
        dialogCourseDetailBinding.tvZ5Percent.text = "${dialogCourseDetailBinding.progressBarZ5.progress}%"
        dialogCourseDetailBinding.tvZ6Percent.text = "${dialogCourseDetailBinding.progressBarZ6.progress}%"
        dialogCourseDetailBinding.tvZ7Percent.text = "${dialogCourseDetailBinding.progressBarZ7.progress}%"

        // Hands the whole model to the detail view for drawing.
        dialogCourseDetailBinding.courseDetailView.setCourseModel(course)
    }

    /**
     * Checks in order: stopwatch connected, note support, then course support by version. A null
     * version answer returns without showing any dialog.
     */
    private fun send(model: CourseModel) {
        if (!mGlobalModel.stopWatchConnected()) {
            showStopWatchNotConnectDialog()
        } else if (mGlobalModel.isSupportNote) {
            val isSupportHistory = AppGlobalValue.isSupportCourse("1.0.0")
            if (isSupportHistory == null) {
                return
            }
            if (isSupportHistory) {
                if (mGlobalModel.isSyncingFit) {
                    // While FIT files are syncing, the sync is paused first and the send dialog
                    // opens in the pause callback.
                    mGlobalModel.pauseSyncFitFiles { showNoteSendDialog(model) }
                } else {
                    showNoteSendDialog(model)
                }
            } else {
                showBikeComputerVersionLowDialog()
            }
        } else {
            showNotSupportNoteDialog()
        }
    }

    private fun showNotSupportNoteDialog() {
        CommonTitleDescSingleDialog(
            requireActivity(),
            getString(R.string.device_not_support_gpx),
            getString(R.string.please_connect_supportted_course_device),
            getString(R.string.ok_button),
            {})
            .show()
    }

    private fun showStopWatchNotConnectDialog() {
        ActionTipDialog(
            requireActivity(),
            getString(R.string.device_not_connected),
            getString(R.string.please_connect_supportted_course_device),
            null,
            getString(R.string.go_to_connect),
            null,
            Consumer<String> { MainActivity.startActivity(requireActivity(), false, 3) }
        )
            .show()
    }

    private fun showBikeComputerVersionLowDialog() {
    }

    private fun showNoteSendDialog(model: CourseModel) {
        // Dismisses any earlier send dialog, so only one is tracked at a time.
        hideNoteSendDialog()
        mCourseSendDialog = NoteSendDialog(requireActivity())
        mCourseSendDialog?.show()
        sendFile(model)
    }

    private fun hideNoteSendDialog() {
        mCourseSendDialog?.dismiss()
        mCourseSendDialog = null
    }

    /**
     * Converts items with powers rounded to Int. The count adds 2 per interval for type-2 content
     * and 1 for any other item; for example, one type-1 item plus a type-2 item with intervalCount
     * 4 gives 1 + 8 = 9.
     */
    private fun sendFile(model: CourseModel) {
        val courseItems: MutableList<CourseItem> = ArrayList()
        var totalCourseCount = 0
        for (content in model.courseItems) {
            courseItems.add(
                CourseItem(
                    content.courseContentType,
                    content.times,
                    content.intervalCount,
                    Math.round(content.leftIntervalPower).toInt(),
                    Math.round(content.rightIntervalPower).toInt(),
                    content.leftTimes,
                    content.rightTimes,
                    Math.round(content.leftPower).toInt(),
                    Math.round(content.rightPower).toInt()
                )
            )
            if (content.courseContentType == 2) {
                totalCourseCount += 2 * content.intervalCount
            } else {
                ++totalCourseCount
            }
        }
        val ftp = Math.round(GlobalValue.FTP)
        // A null total time is written as 0.
        val totalCourseTime = model.totalTimes?.toInt() ?: 0
        val courseData = CourseData(
            courseItems, totalCourseTime, totalCourseCount, ftp, model.courseNumber
        )
        // Writes the course to a file named after the course and returns its path for the
        // transfer.
        val filePath = courseData.writeCourseDataToFile(courseData, model.name)
        // 10% marks the written file. Transfer progress p is then shown as 10 + 0.89p truncated,
        // so 50 shows 54 and 100 shows 99.
        mCourseSendDialog?.updateProgress(10)
        mGlobalModel.mStopWatchDevice.value?.device
            ?.let {
                // Runs in the view lifecycle scope, so collection stops when the view is
                // destroyed. invokeOnCompletion resumes FIT sync whether the job finishes, fails
                // or is cancelled.
                viewLifecycleScope.launch {
                    val scheduler = FileTransferScheduler
                    scheduler.default().submit(it, filePath).collect {
                        when (it) {
                            is FileTransferScheduler.FileTransferState.Succeed -> {
                                LogHelper.logd(
                                    TAG,
                                    "send file success"
                                )
                                mCourseSendDialog?.updateSucceed()
                            }
                            is FileTransferScheduler.FileTransferState.Failed -> {
                                LogHelper.loge(
                                    TAG,
                                    "send file failed ${it.throwable.message}"
                                )
                                mCourseSendDialog?.updateFail()
                            }
                            is FileTransferScheduler.FileTransferState.Transferring -> {
                                LogHelper.logd(
                                    TAG,
                                    "send file onProcessUpdate progress:${it.progress}"
                                )
                                mCourseSendDialog?.updateProgress((10 + it.progress * 0.89f).toInt())
                            }
                        }
                    }
                }.invokeOnCompletion {
                    resumeSyncFit()
                }
            } ?: run {
            // With no stopwatch device the send fails at once, and sync is resumed in the same
            // way.
            mCourseSendDialog?.updateFail()
            resumeSyncFit()
        }
    }

    /**
     * Called after every send attempt, whether or not a pause was requested.
     */
    private fun resumeSyncFit() {
        mGlobalModel.resumeSyncFitFiles()
    }

    private fun searchDevice() {
        // Returns quietly when the fragment is detached.
        activity ?: return
        var dialog: DeviceConnectDialog? = null
        // The variable is declared first so the callback can capture it; it holds the dialog that
        // show returns, which the callback then dismisses.
        dialog = DeviceConnectDialog.show(requireActivity(),
            0,
            deviceCategory,
            null,
            Consumer<Device> {
                if (deviceCategory == 1) {
                    dialog?.dismiss()
                    startCourseReal()
                } else {
                    dialog?.dismiss()
                }
            })
    }

    /**
     * Without a ride station connected, the tip dialog's action opens device search, which can
     * lead on to startCourseReal; otherwise the course starts at once.
     */
    private fun startCourse() {
        if (!mGlobalModel.rideStationConnected()) {
            ActionTipDialog(
                requireContext(),
                getString(R.string.course_connect_rier_station_title),
                getString(R.string.course_connect_rider_station_desc),
                null,
                null,
                null,
                Consumer<String> {
                    searchDevice()
                }
            )
                .show()
        } else {
            startCourseReal()
        }
    }

    /**
     * Info dialog with a single OK button, shown when a course is too much for the connected DC1
     * station.
     */
    private fun showDC1MaxDialog() {
        BaseCommonDialog.create(requireContext())
            .icon(com.oblebex.rider.R.drawable.img_info_48)
            .title(getString(R.string.dc1_max_title))
            .subTitle(getString(R.string.dc1_max_desc))
            .negativeBtn(null)
            .positiveBtn(getString(R.string.ok_button)) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    private fun startCourseReal() {
        //连接DC1骑行台时检查课程是否超出功率上限
        if (mGlobalModel.isRideStationDC1Connected)
            // Without braces, this let is the whole body of the if. A null course skips the check,
            // and a course with hasOver100Power stops the launch.
            mGlobalModel.course?.let {
                if (it.hasOver100Power()) {
                    showDC1MaxDialog()
                    return
                }
            }
        val intent = Intent(requireActivity(), CoursesStartActivity::class.java)
        startActivity(intent)
    }

    /**
     * Matches the onEvent registration made in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        //取消监听
        unregister(SaveCourseEvent::class)
    }

    companion object {
        private const val TAG = "CourseFragment"
        /**
         * Argument key for the auto-open index read in initView.
         */
        private const val OPEN_POSITION = "position"

        @JvmStatic
        fun newInstance(courseType: Int, position: Int): CourseFragment {
            val courseFragment = CourseFragment()
            val courseArgument = Bundle()
            courseArgument.putInt("courseType", courseType)
            courseArgument.putInt(OPEN_POSITION, position)
            courseFragment.arguments = courseArgument
            return courseFragment
        }


    }
}
