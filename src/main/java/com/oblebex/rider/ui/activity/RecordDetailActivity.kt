/*
 * Shows one training record, which arrives as a parcelable intent extra. UserDataViewModel
 * downloads the record's FIT file into a local fits folder, and the file is decoded off the main
 * thread into a RecordSummary. The summary holds per-sample chart entries, and parsing also writes
 * aggregate fields back onto the record. The summary is stored in AppGlobalValue and pushed to the
 * three pager fragments, and its presence unlocks the overflow menu. That menu exports the cached
 * file through the document picker, renames, deletes, converts to a road book or syncs to Strava.
 * Parsing, renaming and the fragments all share and mutate the same record object.
 */
package com.oblebex.rider.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.PopupWindow
import android.widget.Toast
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.oblebex.rider.base.BaseBindingActivity
import com.oblebex.rider.databinding.ActivityRecordDetailBinding
import com.oblebex.rider.databinding.DialogRecordDetailMenuBinding
import com.oblebex.rider.entity.CourseModel
import com.oblebex.rider.entity.LatLong
import com.oblebex.rider.entity.Record
import com.oblebex.rider.entity.event.DeleteRecordEvent
import com.oblebex.rider.entity.event.EditRecordEvent
import com.oblebex.rider.entity.event.RoadBookEvent
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.className
import com.oblebex.rider.extensions.content
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.extensions.negativeBtn
import com.oblebex.rider.extensions.positiveBtn
import com.oblebex.rider.extensions.setThrottleClickListener
import com.oblebex.rider.extensions.visible
import com.oblebex.rider.extensions.visibleGone
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.AppGlobalValue
import com.oblebex.rider.model.RecordDetailViewModel
import com.oblebex.rider.model.devices.UserDataViewModel
import com.oblebex.rider.repo.BleConfig
import com.oblebex.rider.repo.local.CourseCalculateTool
import com.oblebex.rider.repo.local.db.ObleBexDatabase
import com.oblebex.rider.ui.common.bindStrava
import com.oblebex.rider.ui.dialog.ActionTipDialog
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.ui.dialog.InputParam
import com.oblebex.rider.ui.dialog.InputSingleValueDialog
import com.oblebex.rider.ui.dialog.LoadingDialog
import com.oblebex.rider.ui.fragment.RecordChartFragment
import com.oblebex.rider.ui.fragment.RecordDetailInfoFragment
import com.oblebex.rider.ui.fragment.RecordSummaryFragment
import com.oblebex.rider.utils.EventReportHelper
import com.oblebex.rider.utils.FitUtils
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ScreenUtil
import com.oblebex.rider.utils.ToastUtil
import com.oblebex.rider.utils.ViewPagerTouchSlopHelper
import com.oblebex.rider.widget.ChartSampleEntry
import com.oblebex.rider.widget.RecordSummary
import com.garmin.fit.FitDecoder
import com.garmin.fit.FitMessages
import com.google.android.material.tabs.TabLayoutMediator
import com.tlz.andbase.post
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import okhttp3.internal.and

/** 训练详情页 */
class RecordDetailActivity : BaseBindingActivity<ActivityRecordDetailBinding>() {

    /**
     * Activity-scoped view model, used only for the Strava binding check and the record sync in
     * upload2Strava.
     */
    private val viewModel by viewModels<RecordDetailViewModel>()

    /**
     * Set from the intent in initView and read by every handler. parseFit and renaming change its
     * fields in place, so fragments given it later see the updated values.
     */
    private lateinit var record: Record

    /**
     * Local copy of the downloaded FIT file. loadFit sets it before downloading, onActivityResult
     * reads it for export, and onFitParseError deletes it on failure.
     */
    private var fitFile: File? = null
    /**
     * Set when decoding starts in parseFit, which only runs after loadFit has assigned fitFile.
     * The export menu item acts only while this is non-null.
     */
    private var fitDecoder: FitDecoder? = null

    /**
     * Filled asynchronously by the course query in loadCourse and stays null when the record has
     * no course id. It is handed to the summary fragment and, through AppGlobalValue, to the share
     * screen.
     */
    private var courseModel: CourseModel? = null

    /**
     * Built with NewInstanceFactory and scoped to this activity. It performs the download, rename,
     * delete, course query and road-book conversion, and initViewModel observes its noteInfoId
     * result.
     */
    private val mUserDataViewModel: UserDataViewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(UserDataViewModel::class.java)
    }

    /**
     * Sets up the header, the three-page pager and its tabs, then wires the menu and starts
     * loading.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        mBinding.imgBack.setOnClickListener(debounce(500) { _: View -> onBackPressed() })

        // Without a record extra the method stops here. No pager, tabs, listeners or loading are
        // set up, and the lateinit record stays unassigned.
        val record = intent.extras?.getParcelable<Record>("record") ?: return
        this.record = record

        // Names longer than 10 characters are cut to 10 plus an ellipsis, so "Morning Ride Loop"
        // (17 characters) shows as "Morning Ri...". A null or empty name leaves the layout's own
        // text.
        if (!record.name.isNullOrEmpty()) {
            mBinding.tvName.text = if (record.name.length <= 10) {
                record.name
            } else {
                record.name.substring(0, 10) + "..."
            }
        }

        // Tab titles. Their count also fixes the adapter's page count, and their order matches the
        // positions handled in createFragment.
        val names = arrayOf(
            getString(R.string.record_detail_summary),
            getString(R.string.record_detail_chart),
            getString(R.string.record_detail_data)
        )

        // With three pages and a limit of 3, all three fragments are created and kept alive, so
        // showSummary can give data to each of them.
        mBinding.viewPager.offscreenPageLimit = 3
        mBinding.viewPager.adapter = object : FragmentStateAdapter(
            supportFragmentManager, lifecycle
        ) {
            // Every created fragment is recorded in fragmentList so showSummary can reach it.
            // Positions 0, 1 and 2 give summary, chart and detail info, and any other position
            // also gives detail info.
            override fun createFragment(position: Int): Fragment {
                return when (position) {
                    0 -> RecordSummaryFragment.newInstance().apply { fragmentList.add(this) }
                    1 -> RecordChartFragment.newInstance().apply { fragmentList.add(this) }
                    else -> RecordDetailInfoFragment.newInstance().apply { fragmentList.add(this) }
                }
            }

            override fun getItemCount(): Int {
                return names.size
            }
        }

        // Each tab takes its label from names by position, and attach links the tabs to the
        // pager's pages.
        TabLayoutMediator(mBinding.tabLayout, mBinding.viewPager) { tab, position ->
            tab.text = names[position]
        }.attach()

        ViewPagerTouchSlopHelper.increaseTouchSlop(mBinding.viewPager)

        initEvent()
        initData()
    }

    /**
     * Fragments returned by createFragment. showSummary merges this list with the fragment
     * manager's list so a fragment found in either one gets the record.
     */
    private val fragmentList = ArrayList<Fragment>()

    /**
     * Window widths, in each metric's own units, passed to calculateWindowValue to limit how far
     * from the median a sample may lie and still be averaged.
     */
    private val POWER_THRESHOLD = 50
    private val SPEED_THRESHOLD = 40
    private val CDC_THRESHOLD = 50
    private val HEART_RATE_THRESHOLD = 50
    private val ALTITUDE_THRESHOLD = 50

    override fun initViewModel() {
        super.initViewModel()

        // Result of the fitToNote call made from the convert menu item, and the loading dialog
        // shown there is hidden here. A non-null note opens its road-book page and posts
        // RoadBookEvent(0). A null result shows the failure toast.
        mUserDataViewModel.noteInfoId.observeActivity(this) {
            hideLoadingDialog()
            if (it != null) {
                ToastUtil.showShortSucceed(getString(R.string.fit_convert_succeed))
                RoadBookDetailActivity.startActivity(mActivity, it.id, true)
                post(RoadBookEvent(0))
            } else {
                ToastUtil.showShortFail(getString(R.string.fit_convert_fail))
            }
        }
    }

    override fun isFitsSystemWindows(): Boolean = true

    /**
     * Wires the share button and the overflow menu. Every handler here uses the record set in
     * initView.
     */
    private fun initEvent() {
        mBinding.imgShare.setOnClickListener(debounce(500) { _: View ->
            val activity = Intent(this, RecordDetailShareActivity::class.java)
            // The record travels in the intent, but courseModel goes through the AppGlobalValue
            // static. That value may still be null if the course query has not returned yet.
            activity.putExtra("record", record)
            AppGlobalValue.courseModel = courseModel
            startActivity(activity)
        })

        mBinding.imgMore.setOnClickListener(debounce(500) { _: View ->
            if (AppGlobalValue.recordSummary == null) {
                // The menu opens only after showSummary has stored a summary, that is, after a FIT
                // file has been parsed. onDestroy clears the summary again.
                return@debounce
            }

            val menuV = DialogRecordDetailMenuBinding.inflate(layoutInflater)

            // Being outside-touchable and focusable lets a tap elsewhere close the popup. It is
            // anchored below the more button, moved 28 dp left and 6 dp down.
            val menuWindow = PopupWindow(menuV.root, WRAP_CONTENT, WRAP_CONTENT).apply {
                isOutsideTouchable = true
                isFocusable = true
                animationStyle = R.style.popup_anim
            }
            menuWindow.showAsDropDown(
                mBinding.imgMore,
                -ScreenUtil.dp2px(this, 28f),
                ScreenUtil.dp2px(this, 6f)
            )

            // For records flagged isP6Fit, renaming and road-book conversion are hidden together
            // with their dividers.
            if (record.isP6Fit) {
                menuV.tvEditName.visibleGone()
                menuV.editNameDivider.visibleGone()
                menuV.tvConvertRoadBook.visibleGone()
                menuV.convertRoadBookDivider.visibleGone()
            }


            // 导出FIT
            menuV.tvExportFit.setOnClickListener(debounce(500) { _: View ->
                EventReportHelper.onEvent("数据详情_导出FIT")
                // Export runs only once decoding has begun, which means fileUrl was non-null in
                // loadFit, so the !! below holds. The suggested file name is the last path segment
                // of fileUrl, and onActivityResult matches request code 100.
                fitDecoder?.let {
                    val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                        addCategory(Intent.CATEGORY_OPENABLE)
                        type = "*/*"
                        putExtra(
                            Intent.EXTRA_TITLE, record.fileUrl!!.split("/").last()
                        )
                    }
                    startActivityForResult(intent, 100)
                }

                menuWindow.dismiss()
            })

            // 修改训练名称
            menuV.tvEditName.setOnClickListener(debounce(500) { _: View ->
                // 修改名称
                InputSingleValueDialog.show(
                    this,
                    getString(R.string.record_detail_modify_spots_name),
                    InputParam(
                        record.name ?: "",
                        "",
                        "",
                        0.0,
                        0.0,
                        false,
                        getString(R.string.common_input_2_20)
                    ),
                    false,
                    20,
                    2
                ) { name ->
                    // 保存名称
                    val dialog = LoadingDialog.show(this)

                    // On success the event is posted and the in-memory record takes the new name.
                    // The title is then recomputed with the same 10-character cut as initView. On
                    // failure only the dialog closes and a toast shows.
                    mUserDataViewModel.editRecordName(this, record.id, name, {
                        dialog.dismiss()

                        post(EditRecordEvent(record.id, name))
                        record.name = name

                        ToastUtil.showShortSucceed(getString(R.string.record_detail_modify_succeed))
                        if (!record.name.isNullOrEmpty()) {
                            mBinding.tvName.text = if (record.name.length <= 10) {
                                record.name
                            } else {
                                record.name.substring(0, 10) + "..."
                            }
                        }
                    }, {
                        dialog.dismiss()
                        ToastUtil.showShortFail(getString(R.string.record_detail_modify_fail))
                    })
                }

                menuWindow.dismiss()
            })

            // 转路书
            menuV.tvConvertRoadBook.setOnClickListener(debounce(500) { _: View ->

                menuWindow.dismiss()

                // Records whose inOrOut is 0 are refused before any loading dialog is shown.
                val shouldIgnoreConvert = record.inOrOut == 0
                if (shouldIgnoreConvert) {
                    ToastUtil.showShortFail(getString(R.string.fit_convert_ignore_indoor))
                    return@debounce
                }

                // With a file URL, a loading dialog appears and the conversion starts. The
                // noteInfoId observer in initViewModel hides the dialog and reports the outcome.
                // Without a URL nothing happens after the menu closes.
                record.fileUrl?.let { url ->
                    LogHelper.logd(TAG, "fit url:$url")
                    showLoadingDialog(false, ResUtil.getString(R.string.fit_converting))
                    mUserDataViewModel.fitToNote(mActivity, url)
                }
            })

            // 同步Strava
            menuV.tvUploadToStrava.text = getString(R.string.sync_record_toStrava)
            // The throttled listener object receives this activity and the popup window.
            menuV.tvUploadToStrava.setThrottleClickListener(onClick = RecordDetailActivityUploadClickListener(this, menuWindow))

            // 删除记录
            menuV.tvDeleteRecord.setOnClickListener(debounce(500) { _: View ->
                menuWindow.dismiss()

                // Confirmation dialog. The deletion runs in the last callback, and the empty
                // callback before it does nothing.
                val tipDialog = ActionTipDialog(
                    this,
                    getString(R.string.common_delete_confirm),
                    null,
                    null,
                    null,
                    {},
                    {
                        val dialog = LoadingDialog.show(this, false, "")
                        // After the delete succeeds, DeleteRecordEvent is posted, the local row's
                        // delete status is set to 1 on an io thread, and the screen closes 500 ms
                        // later. A failure only closes the loading dialog and shows a toast.
                        mUserDataViewModel.deleteRecord(this, record.id, {
                            dialog.dismiss()

                            ToastUtil.showShort(getString(R.string.record_detail_delete_succeed))
                            post(DeleteRecordEvent(record))

                            // 保存删除标记
                            Observable.just("")
                                .subscribeOn(Schedulers.io())
                                .subscribe {
                                    // Runs on Schedulers.io because Room rejects database access
                                    // on the main thread by default.
                                    ObleBexDatabase.getInstance().recordInfoDao()
                                        .updateDeleteStatus(record.id, 1)
                                }

                            // The close is posted 500 ms later on the root view's queue, after the
                            // success toast has been shown.
                            mBinding.root.postDelayed({
                                onBackPressed()
                            }, 500)

                        }, {
                            dialog.dismiss()
                            ToastUtil.showShort(getString(R.string.common_delete_fail))
                        })

                    })

                tipDialog.show()
            })
        })
    }

    /**
     * Starts the spinner, then schedules loadFit on the main thread 100 ms later. showSummary
     * later stops the animation and hides the progress bar.
     */
    private fun initData() {
        mBinding.progressBar.visible()
        // Turns counter-clockwise from 360 to 0 degrees around the view's centre. 10000 repeats of
        // 1000 ms each keep it turning for up to about 10000 seconds unless cleared.
        val rotateAnimation = RotateAnimation(
            360f,
            0f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        rotateAnimation.repeatCount = 10000
        rotateAnimation.duration = 1000L
        rotateAnimation.interpolator = LinearInterpolator()
        mBinding.imgLoading.animation = rotateAnimation

        mBinding.root.postDelayed({
            loadFit()
        }, 100)
    }

    /**
     * Robust average of a sample list. It sorts data in place and finds the median, using the
     * middle pair for even sizes. It then averages the median with neighbours within threshold
     * below the lower middle and above the upper middle. Example, threshold 50 and 10, 100, 120,
     * 130, 300: the median is 120, 100 and 130 join, 10 and 300 do not, giving 350 / 3 ≈ 116.7.
     * Expects a non-empty list.
     */
    private fun calculateWindowValue(data: ArrayList<Float>, threshold: Int): Float {
        // A single sample is returned as is. In parseFit every call lands here, because each list
        // is cleared after every record and holds only the sample just added.
        if (data.size == 1) {
            return data[0]
        }

        data.sort()

        val midIndex1: Int
        val midIndex2: Int

        // Even sizes use both middle elements, so size 4 gives indices 1 and 2. Odd sizes use one
        // element, so size 5 gives index 2 twice.
        if (data.size % 2 == 0) {
            midIndex1 = data.size / 2 - 1
            midIndex2 = data.size / 2
        } else {
            midIndex1 = data.size / 2
            midIndex2 = midIndex1
        }

        var sum = 0F

        sum += data[midIndex1]
        // Skips the second add when both indices are the same, so an odd-size median is counted
        // once.
        if (midIndex1 != midIndex2) {
            sum += data[midIndex2]
        }

        var startIndex = midIndex1 - 1
        var endIndex = midIndex2 + 1

        // 以中位数为中心，向两侧累加阈值范围内的数据
        if (!(data[midIndex1] - threshold <= 0)) {
            // When the median exceeds threshold, walk downward until a value falls below median
            // minus threshold. The increment on break moves startIndex back onto the first
            // included element.
            while (startIndex >= 0) {
                if (data[startIndex] < data[midIndex1] - threshold) {
                    startIndex++
                    break
                }

                sum += data[startIndex]
                startIndex--
            }
        } else {
            // When median minus threshold is zero or less, no lower value can fall below it, so
            // every lower element is summed.
            while (startIndex >= 0) {
                sum += data[startIndex]
                startIndex--
            }
        }

        // Walk upward the same way, stopping at the first value above the upper middle plus
        // threshold. The decrement moves endIndex back onto the last included element.
        while (endIndex < data.size) {
            if (data[endIndex] > data[midIndex2] + threshold) {
                endIndex--
                break
            }

            sum += data[endIndex]
            endIndex++
        }

        // When both walks stopped at a break, as in the example above, the divisor counts the
        // elements from startIndex to endIndex inclusive.
        return sum / (endIndex - startIndex + 1)
    }

    /**
     * Downloads the record's FIT file into BASE_DIR_PATH/fits, named after the URL's last path
     * segment. It parses the file when the download callback delivers it.
     */
    private fun loadFit() {
        // Records without a file URL are only logged. Nothing is loaded, so the spinner keeps
        // turning and the menu stays locked.
        if (record.fileUrl.isNullOrEmpty()) {
            LogHelper.logd(className(), "show record detail: ${record.day}, ${record.distance}, ${record.fileUrl}")
        }

        record.fileUrl?.let { url ->
            val saveDir = File(File(BleConfig.BASE_DIR_PATH), "fits/")
            // mkdirs also creates any missing parent folders.
            if (!saveDir.exists()) {
                saveDir.mkdirs()
            }

            val file = File(saveDir, url.split("/").last())
            fitFile = file

            val savePath = file.absolutePath

            // The target path is given to the view model before the download starts.
            mUserDataViewModel.setFilePath(savePath)
            mUserDataViewModel.download(this, url, savePath) {
                parseFit(it)
            }
        }
    }

    /**
     * Decodes the FIT file on a computation thread and builds a RecordSummary in one map step.
     * Session messages fill the record's aggregates, then each record message becomes one chart
     * entry while min, max and fake-max fields are updated on the shared record. A second map
     * starts the course query. The result reaches showSummary on the main thread, any error
     * reaches onFitParseError, and the chain is disposed on destroy.
     */
    private fun parseFit(file: File) {

        // Last accepted position in degrees. A latitude of 0.0 means no fix has been seen yet.
        var lastLatitude = 0.0
        var lastLongitude = 0.0

        val latLongs = ArrayList<LatLong>()

        // Session-level pedal values. Null smoothness values fall back to the per-record averages
        // collected in the arrays below.
        var avgLeftRightBalance = 0
        var avgLeftSmoothness: Float? = null
        var avgRightSmoothness: Float? = null
        val leftSmoothnessArray = ArrayList<Double>()
        val rightSmoothnessArray = ArrayList<Double>()
        val leftTorqueEffectivenessArray = ArrayList<Double>()
        val rightTorqueEffectivenessArray = ArrayList<Double>()

        var maxSpeed = 0F
        var maxPower = 0F
        var maxCdc = 0F
        var maxHr = 0F
        var maxAltitude = 0F

        var lastDistance = 0f
        var distance = 0F

        // Per-record working values. Each list gets exactly one sample per record message and is
        // cleared afterwards, so calculateWindowValue sees a single element.
        var tempSpeed = 0F
        val speedData = ArrayList<Float>()
        var sumSpeed = 0F
        var tempHeartRate = 0F
        val heartRateData = ArrayList<Float>()
        var sumHeartRate = 0F
        var tempPower = 0F
        val powerData = ArrayList<Float>()
        var sumPower = 0F
        var tempCdc = 0F
        val cdcData = ArrayList<Float>()
        var sumCdc = 0F
        // Last in-range altitude, reused when a sample falls outside -500 to 9000 m.
        var lastAltitude = 0F

        // Decoding happens inside create, so it runs on the subscribeOn computation scheduler. The
        // decoder is stored for the export check, and a null decode result emits nothing.
        Observable.create<FitMessages> { emitter ->
            val fitDecoder = FitDecoder()
            this.fitDecoder = fitDecoder
            // use closes the input stream even when decode throws. A thrown error goes to
            // onFitParseError.
            val content = FileInputStream(file).use { input -> fitDecoder.decode(input) }

            if (content != null) {
                emitter.onNext(content)
            }
        }
            .map {
                var endTimestamp = 0L

                // Each session message overwrites the record's aggregates, so with several
                // sessions the last one wins. For the fields read through ?.apply, a missing value
                // keeps the record's earlier value.
                it.sessionMesgs?.forEach { session ->
                    record.totalAscent = session.totalAscent
                    record.totalDescent = session.totalDescent
                    record.avgGrade = session.avgGrade
                    record.maxPosGrade = session.maxPosGrade
                    // Temperature arrives as a Byte and is widened to Float. An absent field
                    // becomes null.
                    record.avgTemperature = (session.getFieldValue("avg_temperature") as Byte?)?.toFloat()
                    record.maxTemperature = (session.getFieldValue("max_temperature") as Byte?)?.toFloat()
                    (session.getFieldValue("avg_altitude") as Double?)?.apply {
                        record.aveAltitude = this.toFloat()
                    }
                    (session.getFieldValue("avg_speed") as Double?)?.apply {
                        // FIT speeds are in m/s, and multiplying by 3.6 gives km/h, so 5 m/s
                        // becomes 18 km/h.
                        record.aveSpeed = this.toFloat() * 3.6F
                    }
                    (session.getFieldValue("avg_heart_rate") as Short?)?.apply {
                        record.aveHeartRate = this.toFloat()
                    }
                    (session.getFieldValue("avg_power") as Int?)?.apply {
                        record.avePower = this.toFloat()
                    }
                    (session.getFieldValue("avg_cadence") as Short?)?.apply {
                        record.aveCadence = this.toFloat()
                    }
                    (session.getFieldValue("total_distance") as Double?)?.apply {
                    }

                    (session.getFieldValue("max_speed") as Double?)?.apply {
                        maxSpeed = this.toFloat() * 3.6F
                    }
                    (session.getFieldValue("max_power") as Int?)?.apply {
                        maxPower = this.toFloat()
                    }
                    (session.getFieldValue("max_cadence") as Short?)?.apply {
                        maxCdc = this.toFloat()
                    }
                    (session.getFieldValue("max_heart_rate") as Short?)?.apply {
                        maxHr = this.toFloat()
                    }
                    (session.getFieldValue("max_altitude") as Double?)?.apply {
                        maxAltitude = this.toFloat()
                    }
                    (session.getFieldValue("left_right_balance") as Int?)?.apply {
                        // The low 15 bits hold a percentage times 100. When the top bit is set,
                        // the percentage becomes 100 minus itself. Example: raw 37968 has the top
                        // bit plus 5200, giving 52.0 and then 48.
                        var left = (this and 0x7FFF) / 100.0F
                        if ((this and 0x8000) != 0) {
                            left = 100 - left
                            avgLeftRightBalance = left.roundToInt()
                        } else {
                            avgLeftRightBalance = left.roundToInt()
                        }
                    }

                    session.avgPosVerticalSpeed?.apply {
                        // Vertical speed in m/s times 3600 gives metres per hour, so 0.2 becomes
                        // 720.
                        record.avgVerticalAscentSpeed = this.toFloat() * 3600.0F
                    }

                    session.avgNegVerticalSpeed?.apply {
                        record.avgVerticalDecentSpeed = this.toFloat() * 3600.0F
                    }

                    // 训练结束时间
                    endTimestamp = session.timestamp.date.time

                    // get estimated power and estimated np
                    record.estimatedAvgPower = session.getFieldIntegerValue(160)?.let { value -> value and 65535 }

                    // Field 161, like field 160 above, is read by number and masked to its low 16
                    // bits. A missing field stores null.
                    record.estimatedNp = session.getFieldIntegerValue(161)?.let { value -> value and 65535 }

                    // Torque effectiveness is the low byte halved with integer division, so 171
                    // gives 85. A missing field stores 0, which later triggers the per-record
                    // average.
                    record.leftTorqueEffectiveness = session.getFieldShortValue(162)?.let { value -> (value and 255) / 2 } ?: 0

                    record.rightTorqueEffectiveness = session.getFieldShortValue(163)?.let { value -> (value and 255) / 2 } ?: 0

                    // Smoothness is the low byte times 0.5, so 171 gives 85.5. A null here makes
                    // the per-record average apply instead.
                    avgLeftSmoothness = session.getFieldShortValue(164)?.let { value -> (value and 255) * 0.5F }

                    avgRightSmoothness = session.getFieldShortValue(165)?.let { value -> (value and 255) * 0.5F }

                    // Power-to-weight ratio is the low byte times 0.1, so 35 gives 3.5.
                    record.powerWeightRadio = session.getFieldShortValue(166)?.let { value -> (value and 255) * 0.1F }
                }

                // 逐点统计记录数据
                var latLong = LatLong(lastLatitude, lastLongitude)

                // Chart entries, one per record message in file order.
                val list = ArrayList<ChartSampleEntry>()

                it.recordMesgs.size
                ScreenUtil.getScreenWidth(this)
                ScreenUtil.dp2px(this, 45F)

                // Set when the field appears in at least one record message, even if its value was
                // zero.
                var hasSpeedData = false
                var hasPowerData = false
                var hasHeartRateData = false
                var hasCdcData = false
                var hasAltitudeData = false

                // Each record message adds one chart entry and updates the record's running min
                // and max. A missing speed, heart rate, power or cadence counts as 0 in the entry
                // but does not touch min or max.
                for ((index, item) in it.recordMesgs.withIndex()) {

                    (item.getFieldValue("distance") as Double?)?.apply {
                        val newDistance = this.toFloat()
                        if (lastDistance == 0F) {
                            lastDistance = newDistance
                        } else {
                            distance += (newDistance - lastDistance)
                            lastDistance = newDistance
                        }
                    }

                    // Speeds above 10000 km/h count as 0. A minSpeed of -1 is treated as unset, so
                    // the first sample becomes the minimum.
                    item.getFieldValue("speed")?.let { rawSpeed ->
                        val speed = (rawSpeed as Double).toFloat() * 3.6F
                        // 屏蔽不可能的速度值
                        tempSpeed = if (speed > 10000F) 0F else speed

                        record.maxSpeed = max(record.maxSpeed, tempSpeed)

                        if (record.minSpeed == -1F) {
                            record.minSpeed = tempSpeed
                        } else {
                            record.minSpeed = min(record.minSpeed, tempSpeed)
                        }

                        speedData.add(tempSpeed)
                        sumSpeed += tempSpeed
                        hasSpeedData = true
                    } ?: run {
                        speedData.add(0F)
                    }

                    // 心率强制最高值 220
                    item.getFieldValue("heart_rate")?.let { rawHeartRate ->
                        tempHeartRate = (rawHeartRate as Short).toFloat()
                        // Heart rates above 220 count as 0. After the first sample, zeros no
                        // longer lower the minimum.
                        tempHeartRate = if (tempHeartRate > 220F) 0F else tempHeartRate
                        record.maxHeartRate = max(record.maxHeartRate, tempHeartRate)

                        if (record.minHeartRate == -1F) {
                            record.minHeartRate = tempHeartRate
                        } else if (tempHeartRate > 0F) {
                            record.minHeartRate = min(record.minHeartRate, tempHeartRate)
                        }

                        heartRateData.add(tempHeartRate)
                        sumHeartRate += tempHeartRate
                        hasHeartRateData = true
                    } ?: heartRateData.add(0F)

                    // Power above 2500 counts as 0. Unlike heart rate, a zero here can become the
                    // minimum.
                    item.getFieldValue("power")?.let { rawPower ->
                        val power = (rawPower as Int).toFloat()
                        // 屏蔽不可能的功率值
                        tempPower = if (power > 2500F) 0F else power

                        record.maxPower = max(record.maxPower, tempPower)

                        if (record.minPower == -1F) {
                            record.minPower = tempPower
                        } else {
                            record.minPower = min(record.minPower, tempPower)
                        }

                        powerData.add(tempPower)
                        sumPower += tempPower
                        hasPowerData = true
                    } ?: powerData.add(0F)

                    // cdc 强制最高值 240
                    item.getFieldValue("cadence")?.let { rawCdc ->
                        tempCdc = (rawCdc as Short).toFloat()
                        // Cadence above 240 counts as 0.
                        tempCdc = if (tempCdc > 240F) 0F else tempCdc

                        record.maxCdc = max(record.maxCdc, tempCdc)

                        if (record.minCdc == -1F) {
                            record.minCdc = tempCdc
                        } else {
                            record.minCdc = min(record.minCdc, tempCdc)
                        }

                        cdcData.add(tempCdc)
                        sumCdc += tempCdc
                        hasCdcData = true
                    } ?: cdcData.add(0F)

                    // 海拔 最多 9000 米，最小 -500 米
                    var altitude = 0F
                    // Altitude outside -500 to 9000 m is replaced by the previous in-range value.
                    // A record without altitude gives the entry 0 and leaves min and max
                    // unchanged.
                    item.getFieldValue("altitude")?.let { rawAltitude ->
                        altitude = (rawAltitude as Double).toFloat()
                        if (altitude > 9000F || altitude < -500F) {
                            altitude = lastAltitude
                        }

                        lastAltitude = altitude
                        // fakeMaxAltitude follows the true maximum here and is widened after the
                        // loop.
                        record.maxAltitude = max(record.maxAltitude, lastAltitude)

                        // 海拔值特设
                        record.fakeMaxAltitude = record.maxAltitude

                        if (record.minAltitude == -1F) {
                            record.minAltitude = lastAltitude
                        } else {
                            record.minAltitude = min(record.minAltitude, lastAltitude)
                        }
                        hasAltitudeData = true
                    }

                    // Per-record smoothness and torque values are collected only for the fallbacks
                    // used after the loop.
                    val leftSmoothness = item.getFieldValue("left_pedal_smoothness")
                    leftSmoothness?.let {
                        leftSmoothnessArray.add(it as Double)
                    }

                    val rightSmoothness = item.getFieldValue("right_pedal_smoothness")
                    rightSmoothness?.let {
                        rightSmoothnessArray.add(it as Double)
                    }

                    // 左踏效/右踏效
                    item.getFieldValue("left_torque_effectiveness")?.let {
                        LogHelper.logd(TAG, "left_torque_effectiveness: $it")
                        leftTorqueEffectivenessArray.add(it as Double)
                    }

                    item.getFieldValue("right_torque_effectiveness")?.let {
                        LogHelper.logd(TAG, "right_torque_effectiveness: $it")
                        rightTorqueEffectivenessArray.add(it as Double)
                    }

                    // Each call sees only the sample just added, so the fake values equal the
                    // capped sample and the fake maxima track the running peak.
                    var fakePower = calculateWindowValue(powerData, POWER_THRESHOLD)
                    record.fakeMaxPower = max(record.fakeMaxPower, fakePower)

                    var fakeCdc = calculateWindowValue(cdcData, CDC_THRESHOLD)
                    record.fakeMaxCdc = max(record.fakeMaxCdc, fakeCdc)

                    var fakeSpeed = calculateWindowValue(speedData, SPEED_THRESHOLD)
                    record.fakeMaxSpeed = max(record.fakeMaxSpeed, fakeSpeed)

                    var fakeHr = calculateWindowValue(heartRateData, HEART_RATE_THRESHOLD)
                    record.fakeMaxHeartRate = max(record.fakeMaxHeartRate, fakeHr)

                    // FIT positions are in semicircles, and multiplying by 180 / 2^31 gives
                    // degrees, so 2^29 gives 45.
                    if (item.getFieldValue("position_lat") != null) {
                        val rawLat = item.getFieldValue("position_lat") as Int
                        val rawLong = item.getFieldValue("position_long") as Int
                        val lat = (rawLat) * (180.0 / 2.0.pow(31.0))
                        val long = (rawLong) * (180.0 / 2.0.pow(31.0))

                        // The first fix is taken as is. A later fix whose latitude jumps more than
                        // 10 degrees is logged and dropped, keeping the previous position. Records
                        // without a position reuse the last latLong.
                        if (lastLatitude == 0.0) {
                            lastLatitude = lat
                            lastLongitude = long
                        } else if (abs(lat - lastLatitude) > 10) {
                            LogHelper.loge(
                                className(),
                                "error position: lastLatitude = $lastLatitude, lat = $lat"
                            )
                        } else {
                            lastLatitude = lat
                            lastLongitude = long
                        }

                        latLong = LatLong(lastLatitude, lastLongitude)
                        latLongs.add(latLong)
                    }

                    // Entry fields in order: index, speed, power, heart rate, altitude, cadence,
                    // position.
                    list.add(ChartSampleEntry(index, fakeSpeed, fakePower, fakeHr, altitude, fakeCdc, latLong))

                    // 重置统计信息
                    distance = 0F
                    // Clearing keeps each list at one element for the next pass.
                    powerData.clear()
                    sumPower = 0F
                    speedData.clear()
                    sumSpeed = 0F
                    cdcData.clear()
                    sumCdc = 0F
                    heartRateData.clear()
                    sumHeartRate = 0F
                }

                // The has flags record that a field appeared at all. The contain flags set below
                // record that a non-zero value appeared.
                val summary = RecordSummary(
                    hasSpeedData,
                    hasPowerData,
                    hasHeartRateData,
                    hasCdcData,
                    hasAltitudeData,
                    list,
                    latLongs
                )
                summary.endTimestamp = endTimestamp

                // Minima still at -1 never received a sample and are shown as 0.
                if (record.minPower == -1F) {
                    record.minPower = 0F
                }
                if (record.minCdc == -1F) {
                    record.minCdc = 0F
                }
                if (record.minSpeed == -1F) {
                    record.minSpeed = 0F
                }
                if (record.minHeartRate == -1F) {
                    record.minHeartRate = 0F
                }
                if (record.minAltitude == -1F) {
                    record.minAltitude = 0F
                }

                // Each fake maximum is raised by a quarter of its min-to-max range. Example: power
                // from 0 to 400 with fakeMaxPower 400 ends at 500.
                record.run {
                    fakeMaxAltitude += ((this.maxAltitude - minAltitude) / 4)
                    fakeMaxCdc += ((this.maxCdc - minCdc) / 4)
                    fakeMaxPower += ((this.maxPower - minPower) / 4)
                    fakeMaxSpeed += ((this.maxSpeed - minSpeed) / 4)
                    fakeMaxHeartRate += ((maxHeartRate - minHeartRate) / 4)
                }

                record.avgLeftRightBalance = avgLeftRightBalance
                // The session's smoothness wins. Otherwise the per-record average is used, which
                // is NaN when no values were recorded.
                record.avgLeftPedalSmoothness = avgLeftSmoothness
                    ?: leftSmoothnessArray.average().toFloat()
                record.avgRightPedalSmoothness = avgRightSmoothness
                    ?: rightSmoothnessArray.average().toFloat()

                // A session value of zero, which includes a missing field, falls back to the
                // per-record mean truncated to Int. An empty list gives NaN, and NaN.toInt() is 0.
                if (record.leftTorqueEffectiveness == 0) {
                    record.leftTorqueEffectiveness =
                        leftTorqueEffectivenessArray.average().toInt()
                }

                if (record.rightTorqueEffectiveness == 0) {
                    record.rightTorqueEffectiveness =
                        rightTorqueEffectivenessArray.average().toInt()
                }

                // Laps are parsed only for device type names containing M5. A null result is
                // stored as an empty list.
                if (record.deviceTypeName != null && record.deviceTypeName!!.contains("M5")) {
                    record.laps = FitUtils.parseLaps(it) ?: emptyList()
                }

                // If the first entry has no position, it takes the first later entry that has one.
                // With no record messages, entries[0] throws and the error path runs.
                if (summary.entries[0].latLong.latitude == 0.0) {
                    for (entry in summary.entries) {
                        if (entry.latLong.latitude != 0.0) {
                            summary.entries[0].latLong = entry.latLong
                            break
                        }
                    }
                }

                var containSpeedInfo = false
                var containCadenceInfo = false
                var containPowerInfo = false
                var containHeartRateInfo = false
                var containAltitudeInfo = false

                // Any non-zero value in any entry sets the matching flag. Power also needs
                // record.hasPower.
                summary.entries.forEach { entry ->
                    if (entry.speed != 0f) {
                        containSpeedInfo = true
                    }

                    if (entry.power != 0f) {
                        containPowerInfo = true
                    }

                    if (entry.cadence != 0f) {
                        containCadenceInfo = true
                    }

                    if (entry.heartRate != 0f) {
                        containHeartRateInfo = true
                    }

                    if (entry.altitude != 0f) {
                        containAltitudeInfo = true
                    }
                }

                summary.run {
                    this.containSpeedInfo = containSpeedInfo
                    this.containPowerInfo = record.hasPower && containPowerInfo
                    this.containCdcInfo = containCadenceInfo
                    this.containHeartRateInfo = containHeartRateInfo
                    this.containAltitudeInfo = containAltitudeInfo
                }

                return@map summary
            }
            .map { loadCourse(it) }
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                showSummary(it)
            }) {
                onFitParseError(it)
            }
    }

    /**
     * Starts the course query when the record has a course id, and returns the summary at once
     * without waiting. The callback stores courseModel, computes its power slices, and sets min
     * and max power across items from both left and right values. A query failure is ignored.
     */
    private fun loadCourse(it: RecordSummary): RecordSummary {
        if (record.courseId.isNotEmpty()) {
            mUserDataViewModel.queryCourse(this, record.courseId, {
                this.courseModel = it
                CourseCalculateTool.getPowerSlice(it)

                // find min and max power
                it.minPower = min(
                    it.courseItems.minOf { item -> item.leftPower },
                    it.courseItems.minOf { item -> item.rightPower })
                it.maxPower = max(
                    it.courseItems.maxOf { item -> item.leftPower },
                    it.courseItems.maxOf { item -> item.rightPower })
            }, {})
        }

        return it
    }

    /**
     * Publishes the summary globally, which also unlocks the overflow menu. It then gives the
     * record to each fragment found in fragmentList or in the fragment manager, and distinct
     * prevents updating one twice. The summary fragment also gets courseModel, which may still be
     * null.
     */
    private fun showSummary(it: RecordSummary) {
        AppGlobalValue.recordSummary = it

        (fragmentList + supportFragmentManager.fragments).distinct().forEach { fragment ->
            if (fragment is RecordSummaryFragment) {
                fragment.showRecord(record, courseModel)
            } else if (fragment is RecordChartFragment) {
                fragment.showRecord(record)
            } else if (fragment is RecordDetailInfoFragment) {
                fragment.showRecord(record)
            }
        }

        // The spinner stops and the progress bar hides 500 ms after the fragments are updated.
        mBinding.root.postDelayed({
            mBinding.imgLoading.clearAnimation()
            mBinding.progressBar.visibleGone()
        }, 500)
    }

    /**
     * Logs the stack trace, shows a failure toast and deletes the downloaded file if it exists,
     * logging whether the delete succeeded.
     */
    private fun onFitParseError(it: Throwable) {
        LogHelper.loge(TAG, "fit parse fail: " + Log.getStackTraceString(it))
        ToastUtil.showShortFail(getString(R.string.fit_parse_fail))
        fitFile?.let { file ->
            if (file.exists()) {
                LogHelper.logd(TAG, "delete fit file: ${file.delete()}, path=${file.absolutePath}")
            }
        }
    }

    /**
     * Offers to bind Strava. The positive button starts the bindStrava flow, and cancel just
     * closes the dialog.
     */
    private fun showBindStravaDialog() {
        BaseCommonDialog.create(this)
            .icon(R.drawable.ic_strava_16)
            .title(getString(R.string.my_profile_not_bound) + "STRAVA")
            .content(getString(R.string.bind_strava_up_record))
            .negativeBtn(R.string.btn_cancel)
            .positiveBtn(R.string.bind_platform_to) { _, _ ->
                this@RecordDetailActivity.bindStrava()
            }
            .show()
    }

    /**
     * Shows loading, then checks the Strava binding in a coroutine tied to this activity's
     * lifecycle. If unbound, it shows the bind dialog. If bound, it syncs this record and toasts
     * the result. The loading dialog is hidden on both paths.
     */
    internal fun upload2Strava() {
        showLoadingDialog()
        lifecycleScope.launch {
            if (!viewModel.hasBoundStrava()) {
                showBindStravaDialog()
                hideLoadingDialog()
                return@launch
            }

            val succeed = viewModel.syncRecord(record.id)
            val message = getString(
                if (succeed) R.string.sync_user_profile_successful else R.string.sync_user_profile_failed
            )
            Toast.makeText(this@RecordDetailActivity, message, Toast.LENGTH_SHORT).show()
            hideLoadingDialog()
        }
    }

    companion object {
        private const val TAG = "RecordDetailActivity"
    }

    /**
     * Handles the document picker started by the export item with request code 100. It streams
     * fitFile into the chosen URI in 1024-byte chunks. Only IOException is caught and logged, and
     * a finished copy shows a toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            data?.data?.apply {
                try {
                    // Each use closes its stream even when copying fails. If the resolver returns
                    // no output stream, the writes are skipped.
                    contentResolver.openOutputStream(this).use { out ->
                        FileInputStream(fitFile).use { fis ->
                            val buf = ByteArray(1024)
                            while (true) {
                                val read = fis.read(buf)
                                if (read == -1) break
                                out?.write(buf, 0, read)
                            }
                        }
                    }

                    ToastUtil.showShort(getString(R.string.common_save_succeed))
                } catch (e: IOException) {
                    LogHelper.loge(TAG, "export fit fail: " + Log.getStackTraceString(e))
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the shared summary set in showSummary, so a new detail screen's menu stays
        // locked until its own parse finishes.
        AppGlobalValue.recordSummary = null
    }
}
