/*
 * Renders one ride record as a set of charts and zone breakdowns. showRecord stores the record and
 * downsamples the shared RecordSummary into one list of sample entries sized to the chart width.
 * It then hands that list to the altitude, speed, heart-rate, power and cadence sections, and each
 * section hides itself when the summary lacks its data. Each section builds five x-axis labels
 * from distance, or from moving time when the distance is zero, and five y-axis labels from the
 * record's minimum and fakeMax values. initEvent and showRecord use the view models that initView
 * assigns, so initView has to run first; initEvent also feeds the peak-power graph and opens a
 * full track chart on a tapped chart.
 */
package com.oblebex.rider.ui.fragment

import android.annotation.SuppressLint
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.oblebex.rider.base.BaseBindingFragment
import com.oblebex.rider.databinding.FragmentRecordChartBinding
import com.oblebex.rider.entity.Record
import com.oblebex.rider.entity.UserInfo
import com.oblebex.rider.ext.pickFtp
import com.oblebex.rider.ext.pickMhr
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.collectWhenStated
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.extensions.singleConfirm
import com.oblebex.rider.extensions.viewLifecycleScope
import com.oblebex.rider.extensions.visible
import com.oblebex.rider.extensions.visibleGone
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.AppGlobalValue
import com.oblebex.rider.model.ChartType
import com.oblebex.rider.model.GlobalValue
import com.oblebex.rider.model.UserViewModel
import com.oblebex.rider.model.devices.UserDataViewModel
import com.oblebex.rider.ui.activity.TrackLineChartActivity
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.ui.dialog.setting.RulerSettingDialog
import com.oblebex.rider.utils.DateUtil
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ScreenUtil
import com.oblebex.rider.utils.UnitConvertUtil
import com.oblebex.rider.utils.UnitUtil
import com.oblebex.rider.widget.ChartSampleEntry
import com.oblebex.rider.widget.RecordSummary

import java.util.Locale

import kotlin.math.ceil

class RecordChartFragment : BaseBindingFragment<FragmentRecordChartBinding>() {
    /**
     * Set by showRecord. Every show*Chart method reads this field, and the chart tap handlers read
     * it only after checking that it is initialized.
     */
    private lateinit var record: Record
    /**
     * Assigned only when AppGlobalValue.recordSummary is non-null. All five charts draw from this
     * same list, so its size follows the chart's pixel width rather than the record length.
     */
    private lateinit var sampleEntries: ArrayList<ChartSampleEntry>
    /**
     * Obtained from the hosting activity's ViewModelStore, so it is shared with anything else in
     * that activity that asks for UserDataViewModel. It supplies the peak powers and the file
     * path.
     */
    private lateinit var mUserDataViewModel: UserDataViewModel
    /**
     * Application-scoped view model that persists the user-info changes made from the default MHR
     * and FTP pickers.
     */
    private lateinit var userViewModel: UserViewModel
    /**
     * Latest path from mUserDataViewModel.filePath, passed to TrackLineChartActivity when a chart
     * is tapped.
     */
    private lateinit var mFitPath: String

    companion object {
        @JvmStatic
        fun newInstance(): RecordChartFragment {
            return RecordChartFragment()
        }

        /**
         * Log tag for the LogHelper calls in this class.
         */
        private const val TAG = "RecordChartFragment"
    }

    override fun initData() {

    }

    override fun initEvent() {
        // Each emission replaces the whole peak-power graph. The data comes from fetchPeekPower,
        // which showRecord calls with the record id.
        collectWhenStated(mUserDataViewModel.recordPeekPowerFlow, viewLifecycleOwner) { powers ->
            mBinding.peekPowerContainer.visibility = if (powers.isEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            if (powers.isNotEmpty()) {
                // The graph ceiling is the largest power rounded up to a multiple of 200. For
                // example, a peak of 430 gives ceil(2.15) = 3, so 600, while a peak of exactly 400
                // stays at 400.
                mBinding.powerGraph.maxPower =
                    ceil((powers.maxOf { it.power } / 200.0)).toInt() * 200
                mBinding.powerGraph.setGraphData(getString(R.string.pwr), powers, true)
            }
        }

        // Observed with the fragment itself as lifecycle owner, unlike the flow above, which uses
        // viewLifecycleOwner. Each emission overwrites mFitPath.
        mUserDataViewModel.filePath.observe(this) { path ->
            LogHelper.logd(TAG, "filePath:$path")
            // mFitPath is lateinit. A chart tap before the first filePath emission is ignored, and
            // so is a tap before showRecord has assigned record.
            mFitPath = path
        }

        // Each chart opens TrackLineChartActivity for its own ChartType, passing the file path and
        // record.inOrOut. debounce(500L) wraps each listener with a 500 ms window.
        mBinding.altitudeChart.setOnClickListener(debounce(500L) { _: View ->
            if (::mFitPath.isInitialized && ::record.isInitialized) TrackLineChartActivity.startActivity(activity, mFitPath, ChartType.Altitude, record.inOrOut)
        })
        mBinding.speedChart.setOnClickListener(debounce(500L) { _: View ->
            if (::mFitPath.isInitialized && ::record.isInitialized) TrackLineChartActivity.startActivity(activity, mFitPath, ChartType.Speed, record.inOrOut)
        })
        mBinding.heartRateChart.setOnClickListener(debounce(500L) { _: View ->
            if (::mFitPath.isInitialized && ::record.isInitialized) TrackLineChartActivity.startActivity(activity, mFitPath, ChartType.HeartRate, record.inOrOut)
        })
        mBinding.powerChart.setOnClickListener(debounce(500L) { _: View ->
            if (::mFitPath.isInitialized && ::record.isInitialized) TrackLineChartActivity.startActivity(activity, mFitPath, ChartType.Power, record.inOrOut)
        })
        mBinding.cdcChart.setOnClickListener(debounce(500L) { _: View ->
            if (::mFitPath.isInitialized && ::record.isInitialized) TrackLineChartActivity.startActivity(activity, mFitPath, ChartType.Cadence, record.inOrOut)
        })
    }

    override fun initView(rootView: View) {
        // Using requireActivity() as the store owner returns the activity's instance, so other
        // fragments of the same activity get the same UserDataViewModel.
        mUserDataViewModel = ViewModelProvider(
            requireActivity(),
            ViewModelProvider.NewInstanceFactory()
        ).get(UserDataViewModel::class.java)
        // The !! throws if obtainApplicationScopeViewModel returns null.
        userViewModel = obtainApplicationScopeViewModel(UserViewModel::class.java)!!
        mBinding.powerGraph.setCurveOneColor(ResUtil.getColor(R.color.primary))
    }

    fun showRecord(record: Record) {
        // Stored before any drawing, because the show*Chart methods read this field rather than a
        // parameter.
        this.record = record
        mBinding.tvRecordId.text = getString(R.string.common_activity_id, record.id)

        // 计算sampleEntries长度
        val context = mBinding.tvRecordId.context
        // When the summary is null, no chart is drawn and sampleEntries stays unassigned. The
        // power-zone labels and the peak-power fetch below still run.
        val summary = AppGlobalValue.recordSummary
        if (summary != null) {
            // 59 dp is subtracted from the screen width. For example, if dp2px returns 177 on a
            // 1080 px screen, lttb is asked for 1080 - 177 = 903 points.
            val chartWidth = ScreenUtil.getScreenWidth(context) - ScreenUtil.dp2px(context, 59f)
            LogHelper.logd(TAG, "chartWidth:$chartWidth")
            // The list is built once here and shared by all five charts, so it must exist before
            // any show*Chart call.
            sampleEntries = summary.lttb(chartWidth)
            // Each of these calls touches only its own section's views. The exception is
            // showPowerChart, which also toggles peekPowerDivider.
            showAltitudeChart(summary)
            showSpeedChart(summary)
            showHeartRateChart(summary)
            showPowerChart(summary)
            showCdcChart(summary)
        }


        // 设置功率区间
        val ftp = record.wrappedFTP
        // The seven ranges are ceil of FTP times 0.55, 0.76, 0.9, 1.05, 1.2 and 1.51. For example,
        // an FTP of 150 gives <83, 83-114, 114-135, 135-158, 158-180, 180-227 and >227.
        mBinding.tvPowerZ1Range.text = "<" + ceil(0.55 * ftp).toInt()
        mBinding.tvPowerZ2Range.text =
            "${ceil(0.55 * ftp).toInt()}-${ceil(0.76 * ftp).toInt()}"
        mBinding.tvPowerZ3Range.text =
            "${ceil(0.76 * ftp).toInt()}-${ceil(0.9 * ftp).toInt()}"
        mBinding.tvPowerZ4Range.text =
            "${ceil(0.9 * ftp).toInt()}-${ceil(1.05 * ftp).toInt()}"
        mBinding.tvPowerZ5Range.text =
            "${ceil(1.05 * ftp).toInt()}-${ceil(1.2 * ftp).toInt()}"
        mBinding.tvPowerZ6Range.text =
            "${ceil(1.2 * ftp).toInt()}-${ceil(1.51 * ftp).toInt()}"
        mBinding.tvPowerZ7Range.text = ">" + ceil(1.51 * ftp).toInt()

        // 加载peek power
        mUserDataViewModel.fetchPeekPower(record.id)
    }

    @SuppressLint("SetTextI18n")
    private fun showAltitudeChart(summary: RecordSummary) {
        // With no altitude data, rlAltitude is hidden and nothing else is set. Otherwise it is
        // made visible again, which restores it if an earlier showRecord call hid it.
        if (!summary.containAltitudeInfo) {
            mBinding.rlAltitude.visibleGone()
            return
        }
        mBinding.rlAltitude.visible()

        // Four intervals give five axis labels, at indices 0 to 4.
        val xSpace = 4

        // 计算X轴
        val recordDis = record.distance?.toFloat() ?: 0f
        var xValues: ArrayList<String>
        if (recordDis == 0f) {
            // 0里程需要按照时间计算
            val times = Array(xSpace + 1) { "" }
            times[0] = "00:00"
            // Moving time in seconds is split into four equal steps, and a null totalMovingTime is
            // passed as an empty string. For example, 3600 s gives labels at 900, 1800, 2700 and
            // 3600 s as formatted by DateUtil.formatTime, after the fixed "00:00".
            val secs = DateUtil.getSeconds(record.totalMovingTime ?: "")
            val space = secs / xSpace
            times[1] = DateUtil.formatTime(space)
            times[2] = DateUtil.formatTime(2 * space)
            times[3] = DateUtil.formatTime(3 * space)
            times[4] = DateUtil.formatTime(4 * space)
            xValues = arrayListOf(*times)
        } else {
            // The distance goes through formatKiloMeter and back to a number before being split.
            // For example, a value of 20.0 gives 5.0 per step and the labels 0km, 5.0, 10.0, 15.0,
            // 20.0.
            val totalDistance = UnitUtil.formatKiloMeter(recordDis).toFloat()
            val distanceSpace = totalDistance / xSpace // 将图形分成4段
            // 展示里程数
            if (GlobalValue.unitType == 0) {
                val distances = arrayListOf<String>()
                val distanceKm = Array(xSpace + 1) { "" }
                distanceKm[0] = "0km"
                distanceKm[1] = String.format(Locale.US, "%.1f", distanceSpace)
                distanceKm[2] = String.format(Locale.US, "%.1f", 2 * distanceSpace)
                distanceKm[3] = String.format(Locale.US, "%.1f", 3 * distanceSpace)
                distanceKm[4] = String.format(Locale.US, "%.1f", 4 * distanceSpace)
                distances.addAll(distanceKm)
                xValues = distances
            } else {
                val distances = arrayListOf<String>()
                val distanceMile = Array(xSpace + 1) { "" }
                distanceMile[0] = "0mi"
                distanceMile[1] = String.format(Locale.US, "%.1f", distanceSpace)
                distanceMile[2] = String.format(Locale.US, "%.1f", 2 * distanceSpace)
                distanceMile[3] = String.format(Locale.US, "%.1f", 3 * distanceSpace)
                distanceMile[4] = String.format(Locale.US, "%.1f", 4 * distanceSpace)
                distances.addAll(distanceMile)
                xValues = distances
            }
        }


        // 计算y轴
        val altitudeSpace =
            (UnitConvertUtil.getAltitudeUnitValue(record.fakeMaxAltitude) - UnitConvertUtil.getAltitudeUnitValue(record.minAltitude)) / xSpace
        // The y range runs from the converted minAltitude to the converted fakeMaxAltitude, split
        // into four steps. The bottom label is empty and the others sit at min plus 1 to 4 steps;
        // min 100 and fakeMax 300 give a step of 50 and labels at 150, 200, 250 and 300. The last
        // three arguments are the chart's min, max and average.
        mBinding.altitudeChart.setChartData(
            false,
            5,
            sampleEntries,
            xValues,
            arrayListOf(
                "",
                (UnitConvertUtil.getAltitudeUnitValue(record.minAltitude) + altitudeSpace).toString(),
                (UnitConvertUtil.getAltitudeUnitValue(record.minAltitude) + altitudeSpace * 2).toString(),
                (UnitConvertUtil.getAltitudeUnitValue(record.minAltitude) + altitudeSpace * 3).toString(),
                (UnitConvertUtil.getAltitudeUnitValue(record.minAltitude) + altitudeSpace * 4).toString()
            ),
            UnitConvertUtil.getAltitudeUnitValue(record.minAltitude).toFloat(),
            UnitConvertUtil.getAltitudeUnitValue(record.fakeMaxAltitude).toFloat(),
            UnitConvertUtil.getAltitudeUnitValue(record.aveAltitude).toFloat()
        )
        // The text shows maxAltitude, while the chart top uses fakeMaxAltitude. The unit string
        // comes from UnitConvertUtil.
        mBinding.tvMaxAltitude.text =
            "${UnitConvertUtil.getAltitudeUnitValue(record.maxAltitude)} ${UnitConvertUtil.getAltitudeUnit()}"
        mBinding.tvAvgAltitude.text =
            "${UnitConvertUtil.getAltitudeUnitValue(record.aveAltitude)} ${UnitConvertUtil.getAltitudeUnit()}"
    }

    @SuppressLint("SetTextI18n")
    private fun showSpeedChart(summary: RecordSummary) {
        // Same hide-or-show rule as the altitude section, applied to rlSpeed.
        if (!summary.containSpeedInfo) {
            mBinding.rlSpeed.visibleGone()
            return
        }
        mBinding.rlSpeed.visible()

        val xSpace = 4

        // 计算X轴
        val recordDis = record.distance?.toFloat() ?: 0f
        var xValues: ArrayList<String>
        if (recordDis == 0f) {
            // 0里程需要按照时间计算
            val times = Array(xSpace + 1) { "" }
            times[0] = "00:00"
            val secs = DateUtil.getSeconds(record.totalMovingTime ?: "")
            val space = secs / xSpace
            times[1] = DateUtil.formatTime(space)
            times[2] = DateUtil.formatTime(2 * space)
            times[3] = DateUtil.formatTime(3 * space)
            times[4] = DateUtil.formatTime(4 * space)
            xValues = arrayListOf(*times)
        } else {
            val totalDistance = UnitUtil.formatKiloMeter(recordDis).toFloat()
            val distanceSpace = totalDistance / xSpace // 将图形分成4段
            // 展示里程数
            if (GlobalValue.unitType == 0) {
                val distances = arrayListOf<String>()
                val distanceKm = Array(xSpace + 1) { "" }
                distanceKm[0] = "0km"
                distanceKm[1] = String.format(Locale.US, "%.1f", distanceSpace)
                distanceKm[2] = String.format(Locale.US, "%.1f", 2 * distanceSpace)
                distanceKm[3] = String.format(Locale.US, "%.1f", 3 * distanceSpace)
                distanceKm[4] = String.format(Locale.US, "%.1f", 4 * distanceSpace)
                distances.addAll(distanceKm)
                xValues = distances
            } else {
                val distances = arrayListOf<String>()
                val distanceMile = Array(xSpace + 1) { "" }
                distanceMile[0] = "0mi"
                distanceMile[1] = String.format(Locale.US, "%.1f", distanceSpace)
                distanceMile[2] = String.format(Locale.US, "%.1f", 2 * distanceSpace)
                distanceMile[3] = String.format(Locale.US, "%.1f", 3 * distanceSpace)
                distanceMile[4] = String.format(Locale.US, "%.1f", 4 * distanceSpace)
                distances.addAll(distanceMile)
                xValues = distances
            }
        }

        // 计算y轴
        val speedSpace =
            (UnitConvertUtil.getRealSpeedValue(record.fakeMaxSpeed) - UnitConvertUtil.getRealSpeedValue(record.minSpeed)) / xSpace


        // Speed labels use one decimal in Locale.US, so the separator is a dot on every device
        // locale. For example, min 0 and fakeMax 40 give a step of 10 and labels 10.0, 20.0, 30.0
        // and 40.0. A null avgSpeed is charted as 0.
        mBinding.speedChart.setChartData(
            false,
            4,
            sampleEntries,
            xValues,
            arrayListOf(
                "",
                String.format(
                    Locale.US,
                    "%.1f",
                    UnitConvertUtil.getRealSpeedValue(record.minSpeed) + speedSpace
                ),
                String.format(
                    Locale.US,
                    "%.1f",
                    UnitConvertUtil.getRealSpeedValue(record.minSpeed) + speedSpace * 2
                ),
                String.format(
                    Locale.US,
                    "%.1f",
                    UnitConvertUtil.getRealSpeedValue(record.minSpeed) + speedSpace * 3
                ),
                String.format(
                    Locale.US,
                    "%.1f",
                    UnitConvertUtil.getRealSpeedValue(record.minSpeed) + speedSpace * 4
                )
            ),
            UnitConvertUtil.getRealSpeedValue(record.minSpeed),
            UnitConvertUtil.getRealSpeedValue(record.fakeMaxSpeed),
            UnitConvertUtil.getRealSpeedValue(record.avgSpeed?.toFloat() ?: 0f)
        )
        // The text formats maxSpeed through getSpeedValueString, while the chart top uses
        // fakeMaxSpeed.
        mBinding.tvMaxSpeed.text =
            "${UnitConvertUtil.getSpeedValueString(record.maxSpeed)} ${UnitConvertUtil.getSpeedUnit()}"
        mBinding.tvAvgSpeed.text =
            "${
                UnitConvertUtil.getSpeedValueString(
                    record.avgSpeed?.toFloat() ?: 0f
                )
            } ${UnitConvertUtil.getSpeedUnit()}"
    }

    @SuppressLint("SetTextI18n")
    private fun showHeartRateChart(summary: RecordSummary) {
        // Same hide-or-show rule, applied to rlHeartRate. When the section is hidden, the zone
        // labels and the default-MHR prompt are skipped too.
        if (!summary.containHeartRateInfo) {
            mBinding.rlHeartRate.visibleGone()
            return
        }
        mBinding.rlHeartRate.visible()

        val mhr = record.wrappedMHR
        // 设置心率区间
        mBinding.tvZ1Range.text = "<" + ceil(0.6 * mhr).toInt()
        mBinding.tvZ2Range.text = "${ceil(0.6 * mhr).toInt()}-${ceil(0.7 * mhr).toInt()}"
        mBinding.tvZ3Range.text = "${ceil(0.7 * mhr).toInt()}-${ceil(0.8 * mhr).toInt()}"
        mBinding.tvZ4Range.text = "${ceil(0.8 * mhr).toInt()}-${ceil(0.9 * mhr).toInt()}"
        mBinding.tvZ5Range.text = "\u2265" + ceil(0.9 * mhr).toInt()


        val xSpace = 4

        // 计算X轴
        val recordDis = record.distance?.toFloat() ?: 0f
        var xValues: ArrayList<String>
        if (recordDis == 0f) {
            // 0里程需要按照时间计算
            val times = Array(xSpace + 1) { "" }
            times[0] = "00:00"
            val secs = DateUtil.getSeconds(record.totalMovingTime ?: "")
            val space = secs / xSpace
            times[1] = DateUtil.formatTime(space)
            times[2] = DateUtil.formatTime(2 * space)
            times[3] = DateUtil.formatTime(3 * space)
            times[4] = DateUtil.formatTime(4 * space)
            xValues = arrayListOf(*times)
        } else {
            val totalDistance = UnitUtil.formatKiloMeter(recordDis).toFloat()
            val distanceSpace = totalDistance / xSpace // 将图形分成4段
            // 展示里程数
            if (GlobalValue.unitType == 0) {
                val distances = arrayListOf<String>()
                val distanceKm = Array(xSpace + 1) { "" }
                distanceKm[0] = "0km"
                distanceKm[1] = String.format(Locale.US, "%.1f", distanceSpace)
                distanceKm[2] = String.format(Locale.US, "%.1f", 2 * distanceSpace)
                distanceKm[3] = String.format(Locale.US, "%.1f", 3 * distanceSpace)
                distanceKm[4] = String.format(Locale.US, "%.1f", 4 * distanceSpace)
                distances.addAll(distanceKm)
                xValues = distances
            } else {
                val distances = arrayListOf<String>()
                val distanceMile = Array(xSpace + 1) { "" }
                distanceMile[0] = "0mi"
                distanceMile[1] = String.format(Locale.US, "%.1f", distanceSpace)
                distanceMile[2] = String.format(Locale.US, "%.1f", 2 * distanceSpace)
                distanceMile[3] = String.format(Locale.US, "%.1f", 3 * distanceSpace)
                distanceMile[4] = String.format(Locale.US, "%.1f", 4 * distanceSpace)
                distances.addAll(distanceMile)
                xValues = distances
            }
        }


        // 计算y轴
        val heartRateSpace =
            (record.fakeMaxHeartRate - record.minHeartRate) / xSpace
        // Labels are truncated with toInt. For example, min 60 and fakeMax 180 give a step of 30
        // and labels 90, 120, 150 and 180.
        mBinding.heartRateChart.setChartData(
            false,
            2,
            sampleEntries,
            xValues,
            arrayListOf(
                "",
                (record.minHeartRate + heartRateSpace).toInt().toString(),
                (record.minHeartRate + heartRateSpace * 2).toInt().toString(),
                (record.minHeartRate + heartRateSpace * 3).toInt().toString(),
                (record.minHeartRate + heartRateSpace * 4).toInt().toString()
            ),
            record.minHeartRate,
            record.fakeMaxHeartRate,
            record.aveHeartRate
        )
        mBinding.tvMaxHeartRate.text = "${record.maxHeartRate.toInt()} bpm"
        mBinding.tvAvgHeartRate.text = "${record.aveHeartRate.toInt()} bpm"

        // 设置各心率区间占比
        val zones = record.heartRateObj?.requireNoNulls()
        if (zones != null) {
            mBinding.progressBarZ1.setProgress(zones[0].progress)
            mBinding.tvZ1Percent.text = zones[0].progressStr

            mBinding.progressBarZ2.setProgress(zones[1].progress)
            mBinding.tvZ2Percent.text = zones[1].progressStr

            mBinding.progressBarZ3.setProgress(zones[2].progress)
            mBinding.tvZ3Percent.text = zones[2].progressStr

            mBinding.progressBarZ4.setProgress(zones[3].progress)
            mBinding.tvZ4Percent.text = zones[3].progressStr

            mBinding.progressBarZ5.setProgress(zones[4].progress)
            mBinding.tvZ5Percent.text = zones[4].progressStr

        }

        // 处理默认MHR
        val userInfo = GlobalValue.userInfo ?: return
        // The prompt appears only when no MHR is saved; it advertises 180 and opens the picker at
        // 180. The picker's callback calls the suspend updateMhrOrFtp, so the group is hidden only
        // after the update and the dialog call return.
        if (userInfo.getSettingMhr() == null) {
            mBinding.defaultMhrGroup.visible()
            mBinding.tvDefaultMhr.text = getString(R.string.default_mhr_tips, 180)
            mBinding.bgDefaultMhr.setOnClickListener(debounce(500L) { _: View ->
                RulerSettingDialog.pickMhr(
                    requireContext(),
                    viewLifecycleScope,
                    180
                ) { mhr ->
                    updateMhrOrFtp { it.copy(defaultMhr = mhr, updateFlag = "010") }
                    mBinding.defaultMhrGroup.visibleGone()
                }
            })
        }

    }

    @SuppressLint("SetTextI18n")
    private fun showPowerChart(summary: RecordSummary) {
        // peekPowerDivider follows rlPower's visibility. The peak-power container itself is driven
        // separately by the flow in initEvent.
        if (!summary.containPowerInfo) {
            mBinding.peekPowerDivider.visibility = View.GONE
            mBinding.rlPower.visibleGone()
            return
        }
        mBinding.peekPowerDivider.visibility = View.VISIBLE
        mBinding.rlPower.visible()
        val xSpace = 4

        // 计算X轴
        val recordDis = record.distance?.toFloat() ?: 0f
        var xValues: ArrayList<String>
        if (recordDis == 0f) {
            // 0里程需要按照时间计算
            val times = Array(xSpace + 1) { "" }
            times[0] = "00:00"
            val secs = DateUtil.getSeconds(record.totalMovingTime ?: "")
            val space = secs / xSpace
            times[1] = DateUtil.formatTime(space)
            times[2] = DateUtil.formatTime(2 * space)
            times[3] = DateUtil.formatTime(3 * space)
            times[4] = DateUtil.formatTime(4 * space)
            xValues = arrayListOf(*times)
        } else {
            val totalDistance = UnitUtil.formatKiloMeter(recordDis).toFloat()
            val distanceSpace = totalDistance / xSpace // 将图形分成4段
            // 展示里程数
            if (GlobalValue.unitType == 0) {
                val distances = arrayListOf<String>()
                val distanceKm = Array(xSpace + 1) { "" }
                distanceKm[0] = "0km"
                distanceKm[1] = String.format(Locale.US, "%.1f", distanceSpace)
                distanceKm[2] = String.format(Locale.US, "%.1f", 2 * distanceSpace)
                distanceKm[3] = String.format(Locale.US, "%.1f", 3 * distanceSpace)
                distanceKm[4] = String.format(Locale.US, "%.1f", 4 * distanceSpace)
                distances.addAll(distanceKm)
                xValues = distances
            } else {
                val distances = arrayListOf<String>()
                val distanceMile = Array(xSpace + 1) { "" }
                distanceMile[0] = "0mi"
                distanceMile[1] = String.format(Locale.US, "%.1f", distanceSpace)
                distanceMile[2] = String.format(Locale.US, "%.1f", 2 * distanceSpace)
                distanceMile[3] = String.format(Locale.US, "%.1f", 3 * distanceSpace)
                distanceMile[4] = String.format(Locale.US, "%.1f", 4 * distanceSpace)
                distances.addAll(distanceMile)
                xValues = distances
            }
        }

        // 计算y轴
        val maxIn5Sec = record.fakeMaxPower

        // fakeMaxPower sets the chart top. For example, min 0 and fakeMaxPower 400 give a step of
        // 100 and labels 100, 200, 300 and 400.
        val powerSpace =
            (maxIn5Sec - record.minPower) / xSpace
        mBinding.powerChart.setChartData(
            false, 1,
            sampleEntries,
            xValues,
            arrayListOf(
                "",
                (record.minPower + powerSpace).toInt().toString(),
                (record.minPower + powerSpace * 2).toInt().toString(),
                (record.minPower + powerSpace * 3).toInt().toString(),
                (record.minPower + powerSpace * 4).toInt().toString()
            ),
            record.minPower,
            record.fakeMaxPower,
            record.avePower
        )

        // The text shows maxPower truncated to an integer, not the fakeMaxPower chart top.
        mBinding.tvMaxPower.text = "${record.maxPower.toInt()} W"
        // The average title and value are shown only when avePower is above zero. The value text
        // is set either way.
        mBinding.tvAvgPowerTitle.visibility =
            if (record.avePower > 0) View.VISIBLE else View.GONE
        mBinding.tvAvgPower.visibility = if (record.avePower > 0) View.VISIBLE else View.GONE
        mBinding.tvAvgPower.text = "${record.avePower.toInt()} W"

        // Seven zone entries are indexed here, matching the seven FTP ranges set in showRecord.
        // requireNoNulls throws on a null element.
        val zones = record.powerObj?.requireNoNulls()
        if (zones != null) {
            mBinding.powerProgressBarZ1.setProgress(zones[0].progress)
            mBinding.tvPowerZ1Percent.text = zones[0].progressStr

            mBinding.powerProgressBarZ2.setProgress(zones[1].progress)
            mBinding.tvPowerZ2Percent.text = zones[1].progressStr

            mBinding.powerProgressBarZ3.setProgress(zones[2].progress)
            mBinding.tvPowerZ3Percent.text = zones[2].progressStr

            mBinding.powerProgressBarZ4.setProgress(zones[3].progress)
            mBinding.tvPowerZ4Percent.text = zones[3].progressStr

            mBinding.powerProgressBarZ5.setProgress(zones[4].progress)
            mBinding.tvPowerZ5Percent.text = zones[4].progressStr

            mBinding.powerProgressBarZ6.setProgress(zones[5].progress)
            mBinding.tvPowerZ6Percent.text = zones[5].progressStr

            mBinding.powerProgressBarZ7.setProgress(zones[6].progress)
            mBinding.tvPowerZ7Percent.text = zones[6].progressStr
        }

        // 处理默认FTP
        val userInfo = GlobalValue.userInfo ?: return
        // The prompt appears only when no FTP is saved; it advertises 150 and opens the picker at
        // 150. The container is hidden only after updateMhrOrFtp returns.
        if (userInfo.getSettingFtp() == null) {
            mBinding.defaultFtpContainer.visible()
            mBinding.tvDefaultFtp.text = getString(R.string.default_ftp_tips, 150)
            mBinding.bgDefaultFtp.setOnClickListener(debounce(500L) { _: View ->
                RulerSettingDialog.pickFtp(
                    requireContext(),
                    viewLifecycleScope,
                    150
                ) { ftp ->
                    updateMhrOrFtp { it.copy(defaultFtp = ftp, updateFlag = "100") }
                    mBinding.defaultFtpContainer.visibleGone()
                }
            })
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showCdcChart(summary: RecordSummary) {
        // Same hide-or-show rule, applied to rlCdc.
        if (!summary.containCdcInfo) {
            mBinding.rlCdc.visibleGone()
            return
        }
        mBinding.rlCdc.visible()
        val xSpace = 4

        // 计算X轴
        val recordDis = record.distance?.toFloat() ?: 0f
        var xValues: ArrayList<String>
        if (recordDis == 0f) {
            // 0里程需要按照时间计算
            val times = Array(xSpace + 1) { "" }
            times[0] = "00:00"
            val secs = DateUtil.getSeconds(record.totalMovingTime ?: "")
            val space = secs / xSpace
            times[1] = DateUtil.formatTime(space)
            times[2] = DateUtil.formatTime(2 * space)
            times[3] = DateUtil.formatTime(3 * space)
            times[4] = DateUtil.formatTime(4 * space)
            xValues = arrayListOf(*times)
        } else {
            // The distance labels come from a loop here. They give the same strings as the
            // unrolled arrays in the other sections.
            val totalDistance = UnitUtil.formatKiloMeter(recordDis).toFloat()
            val distanceSpace = totalDistance / xSpace // 将图形分成4段
            val distances = arrayListOf<String>()
            distances.add(if (GlobalValue.unitType == 0) "0km" else "0mi")
            // i runs from 1 to 4, so the four labels after the zero label are i * distanceSpace.
            for (i in 1..xSpace) {
                distances.add(String.format(Locale.US, "%.1f", i * distanceSpace))
            }
            xValues = distances
        }

        // 计算y轴
        val cdcSpace = (record.fakeMaxCdc - record.minCdc) / xSpace
        // Labels are truncated with toInt. For example, min 0 and fakeMax 120 give a step of 30
        // and labels 30, 60, 90 and 120.
        mBinding.cdcChart.setChartData(
            false,
            3,
            sampleEntries,
            xValues,
            arrayListOf(
                "",
                (record.minCdc + cdcSpace).toInt().toString(),
                (record.minCdc + cdcSpace * 2).toInt().toString(),
                (record.minCdc + cdcSpace * 3).toInt().toString(),
                (record.minCdc + cdcSpace * 4).toInt().toString()
            ),
            record.minCdc,
            record.fakeMaxCdc,
            record.aveCadence
        )
        // The text shows maxCdc, while the chart top uses fakeMaxCdc.
        mBinding.tvMaxCdc.text = "${record.maxCdc.toInt()} rpm"
        mBinding.tvAvgCdc.text = "${record.aveCadence.toInt()} rpm"
    }

    /**
     * Applies transformer through userViewModel.updateUserInfo, then shows a single-button success
     * dialog. Because the dialog follows the suspend call, an exception from the update skips both
     * the dialog and the caller's hide step. requireContext throws if the fragment is detached by
     * the time the update finishes.
     */
    private suspend fun updateMhrOrFtp(transformer: (UserInfo) -> UserInfo) {
        userViewModel.updateUserInfo(transformer)
        BaseCommonDialog.create(requireContext())
            .title(getString(R.string.setting_success))
            .subTitle(getString(R.string.param_set_success_tips))
            .singleConfirm()
            .show()
    }
}
