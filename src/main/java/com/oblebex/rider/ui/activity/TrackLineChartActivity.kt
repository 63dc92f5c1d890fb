/*
 * Shows one ride metric from a FIT file as a filled area chart, and can overlay a second metric as
 * a line on the right axis. startActivity passes the file path, chart type name and an inOrOut
 * flag through the intent. initView runs initData, which checks the path, calls parseFitFile on
 * FitViewModel and builds the chart each time fitData emits; it then runs initListener, which
 * wires the metric toggle buttons. The toggles go through onSecondTitleClick and
 * removeOldSecondData, which share mDataSet1, mDataSet2, mSecondChartType and mHighlight. A
 * selected point is cleared 1.5 s after the last selection by launchClearJob.
 */
package com.oblebex.rider.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.CheckedTextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.oblebex.rider.base.BaseBindingActivity
import com.oblebex.rider.databinding.ActivityTrackLineChartBinding
import com.oblebex.rider.entity.FitRecordInfo
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.R as AppR
import com.oblebex.rider.model.ChartType
import com.oblebex.rider.model.FitViewModel
import com.oblebex.rider.utils.EventReportHelper
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.UnitConvertUtil
import com.oblebex.rider.utils.UnitUtil
import com.oblebex.rider.widget.IntegerValueFormatter2
import com.oblebex.rider.widget.TimeValueFormatter
import com.oblebex.rider.widget.chart.ChartMarkerView
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Full-screen chart screen; the chart and every button come from the generated
 * ActivityTrackLineChartBinding held in mBinding.
 */
class TrackLineChartActivity : BaseBindingActivity<ActivityTrackLineChartBinding>() {
    companion object {
        private const val TAG = "TrackLineChartActivity"

        /**
         * Intent extra keys; startActivity writes them and initData reads them back, so both sides
         * must use the same constants.
         */
        private const val FIT_PATH = "fitPath"
        private const val CHART_TYPE = "chartType"
        private const val IN_OR_OUT = "inOrOut"

        /**
         * A null activity launches nothing. The chart type travels as its enum name, so initData
         * can rebuild it with ChartType.valueOf.
         */
        fun startActivity(
            activity: FragmentActivity?, fitPath: String, chartType: ChartType, inOrOut: Int
        ) {
            // The event is reported before the null check, so it is logged even when no screen
            // opens.
            EventReportHelper.onEvent("数据详情_放大图表")
            if (activity != null) {
                val intent = Intent(activity, TrackLineChartActivity::class.java)
                intent.putExtra(FIT_PATH, fitPath)
                intent.putExtra(CHART_TYPE, chartType.name)
                intent.putExtra(IN_OR_OUT, inOrOut)
                activity.startActivity(intent)
            }
        }
    }

    /**
     * Fill colors for the main series, one per ChartType; initData picks one in its when block.
     */
    private val COLOR_ALTITUDE = ResUtil.getColor(R.color.elevation_light)
    private val COLOR_HEART_RATE = ResUtil.getColor(R.color.bpm_light)
    private val COLOR_POWER = ResUtil.getColor(R.color.power_light)
    private val COLOR_CDC = ResUtil.getColor(R.color.rpm_light)
    private val COLOR_SPEED = ResUtil.getColor(R.color.speed_light)

    /**
     * Stays null until fitData emits. Each toggle listener checks it with ?.let, so taps before
     * the data arrives do nothing.
     */
    private var mFitRecordInfo: FitRecordInfo? = null
    /**
     * Assigned only after the path passes the empty and file-exists checks in initData.
     */
    private lateinit var mFitPath: String
    private var mChartType: ChartType = ChartType.Speed
    /**
     * Read from the IN_OR_OUT extra, defaulting to 0. The altitude toggle is shown only when this
     * equals 1.
     */
    private var mInOrOut: Int = 0

    //第二根折线的图表类型
    private var mSecondChartType: ChartType? = null
    /**
     * The filled main series. Its fill alpha is set to 76 while an overlay is shown and back to
     * 255 when the overlay is removed.
     */
    private var mDataSet1: LineDataSet? = null

    /**
     * The most recent overlay series, kept so removeOldSecondData can remove that exact instance
     * from the chart data.
     */
    private var mDataSet2: LineDataSet? = null
    /**
     * The last point the user selected, or the middle point chosen at start. onSecondTitleClick
     * reuses it to restore the highlight after the chart is rebuilt.
     */
    private var mHighlight: Highlight? = null
    /**
     * Main-thread handler used only for the delayed marker and highlight restore in
     * onSecondTitleClick. It is emptied before each toggle and in onDestroy.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private var clearHighlightJob: Job? = null

    /**
     * Restarts a 1.5 s timer that clears the chart highlight. Cancelling the earlier job first
     * means repeated selections keep the highlight until 1.5 s after the last one. The job runs in
     * lifecycleScope, so it ends with the activity.
     */
    fun launchClearJob() {
        // 取消之前的计时（如果有）
        clearHighlightJob?.cancel()

        // 开启新的协程 Job
        clearHighlightJob = lifecycleScope.launch {
            delay(1500)
            // Only the drawn highlight is cleared; mHighlight keeps its value, so a later toggle
            // can still restore that point.
            mBinding.chartView.highlightValue(null)
        }
    }

    private fun hideLoading() {
        // Stops the endless rotation started in showLoading before the view is hidden.
        mBinding.ivLoading.clearAnimation()
        mBinding.ivLoading.visibility = View.GONE
    }

    @SuppressLint("SetTextI18n")
    private fun initData() {
        // The spinner stays visible until the fitData observer finishes building the chart and
        // calls hideLoading.
        showLoading()
        // The return statements inside this inline let leave initData itself, so nothing is parsed
        // when the path fails a check.
        intent?.let {
            val fitPath = it.getStringExtra(FIT_PATH) //fit地址
            val chartType = it.getStringExtra(CHART_TYPE)
            mInOrOut = it.getIntExtra(IN_OR_OUT, 0)
            // A missing extra falls back to Speed. A name that matches no ChartType constant makes
            // valueOf throw IllegalArgumentException.
            mChartType = ChartType.valueOf(chartType ?: ChartType.Speed.name)
            // A null or empty path closes the screen, and so does a path whose file does not
            // exist.
            if (fitPath.isNullOrEmpty()) {
                LogHelper.logd(TAG, "mFitPath empty:$fitPath")
                finish()
                return
            }
            if (!File(fitPath).exists()) {
                LogHelper.logd(TAG, "$fitPath not exists")
                finish()
                return
            }

            mFitPath = fitPath
        }

        // Scoped to this activity, so the view model survives configuration changes of the same
        // screen.
        mFitViewModel = ViewModelProvider(this)[FitViewModel::class.java]
        mFitViewModel.parseFitFile(mFitPath)
        // LiveData hands its current value to a new active observer, so the result is not lost if
        // parsing finishes before this call. Each emission rebuilds the whole chart.
        mFitViewModel.fitData.observe(this) { fitRecordInfo ->
            mFitRecordInfo = fitRecordInfo
            LogHelper.logd(TAG, "mFitRecordInfo size = ${fitRecordInfo.heartRateInfo.heartRates.size}")
            val entries1 = ArrayList<Entry>()

            val secondColor = Color.parseColor("#EC8D8D") // 红色

            val title: String
            val min: Float
            val max: Float
            val avg: Float
            val entries: MutableList<Entry>
            val color: Int
            // Every branch sets the title, min, max and avg, the entries and the fill color.
            // Entries use the sample index as x and the value as y. For example, heart rates [120,
            // 130, 125] become (0,120), (1,130), (2,125). Each branch then shows the toggle for
            // every other metric only when the record contains it, so the main metric's own toggle
            // keeps its layout visibility.
            when (mChartType) {
                ChartType.Altitude -> {
                    title = getString(R.string.chart_altitude)
                    UnitConvertUtil.getAltitudeUnitValue(fitRecordInfo.altitudeInfo.minAltitude)
                    UnitConvertUtil.getAltitudeUnitValue(fitRecordInfo.altitudeInfo.maxAltitude)
                    min = UnitConvertUtil.getAltitudeUnitValue(fitRecordInfo.altitudeInfo.minAltitude).toFloat()
                    max = UnitConvertUtil.getAltitudeUnitValue(fitRecordInfo.altitudeInfo.maxAltitude).toFloat()
                    avg = UnitConvertUtil.getAltitudeUnitValue(fitRecordInfo.altitudeInfo.avgAltitude).toFloat()
                    // Altitude samples and their min, max and avg all pass through
                    // getAltitudeUnitValue, so the line and the axis use the same unit.
                    entries = fitRecordInfo.altitudeInfo.altitudes.mapIndexed { index, value ->
                        Entry(index.toFloat(), UnitConvertUtil.getAltitudeUnitValue(value.toFloat()).toFloat())
                    }.toMutableList()
                    color = COLOR_ALTITUDE
                    mBinding.tvHeartRate.visibility =
                        if (fitRecordInfo.heartRateInfo.containHeartRate) View.VISIBLE else View.GONE
                    mBinding.tvPower.visibility =
                        if (fitRecordInfo.fitPowerInfo.containPower) View.VISIBLE else View.GONE
                    mBinding.tvCadence.visibility =
                        if (fitRecordInfo.cadenceInfo.containCdc) View.VISIBLE else View.GONE
                    mBinding.tvSpeed.visibility =
                        if (fitRecordInfo.speedInfo.containSpeed) View.VISIBLE else View.GONE
                }

                ChartType.HeartRate -> {
                    title = getString(R.string.chart_heart_rate)
                    fitRecordInfo.heartRateInfo.minHeartRate
                    fitRecordInfo.heartRateInfo.maxHeartRate
                    min = fitRecordInfo.heartRateInfo.minHeartRate.toFloat()
                    max = fitRecordInfo.heartRateInfo.maxHeartRate.toFloat()
                    avg = fitRecordInfo.heartRateInfo.avgHeartRate.toFloat()
                    entries =
                        fitRecordInfo.heartRateInfo.heartRates.mapIndexed { index, value ->
                            Entry(index.toFloat(), value.toFloat())
                        }.toMutableList()
                    color = COLOR_HEART_RATE
                    // Besides containing altitude data, the altitude toggle also needs mInOrOut ==
                    // 1.
                    mBinding.tvAltitude.visibility =
                        if (fitRecordInfo.altitudeInfo.containAltitude && mInOrOut == 1) View.VISIBLE else View.GONE
                    mBinding.tvPower.visibility =
                        if (fitRecordInfo.fitPowerInfo.containPower) View.VISIBLE else View.GONE
                    mBinding.tvCadence.visibility =
                        if (fitRecordInfo.cadenceInfo.containCdc) View.VISIBLE else View.GONE
                    mBinding.tvSpeed.visibility =
                        if (fitRecordInfo.speedInfo.containSpeed) View.VISIBLE else View.GONE
                }

                ChartType.Power -> {
                    title = getString(R.string.power)
                    fitRecordInfo.fitPowerInfo.minPower
                    fitRecordInfo.fitPowerInfo.maxPower
                    min = fitRecordInfo.fitPowerInfo.minPower.toFloat()
                    max = fitRecordInfo.fitPowerInfo.maxPower.toFloat()
                    avg = fitRecordInfo.fitPowerInfo.avgPower.toFloat()
                    entries =
                        fitRecordInfo.fitPowerInfo.powers.mapIndexed { index, value ->
                            Entry(index.toFloat(), value.toFloat())
                        }.toMutableList()
                    color = COLOR_POWER
                    mBinding.tvAltitude.visibility =
                        if (fitRecordInfo.altitudeInfo.containAltitude && mInOrOut == 1) View.VISIBLE else View.GONE
                    mBinding.tvHeartRate.visibility =
                        if (fitRecordInfo.heartRateInfo.containHeartRate) View.VISIBLE else View.GONE
                    mBinding.tvCadence.visibility =
                        if (fitRecordInfo.cadenceInfo.containCdc) View.VISIBLE else View.GONE
                    mBinding.tvSpeed.visibility =
                        if (fitRecordInfo.speedInfo.containSpeed) View.VISIBLE else View.GONE
                }

                ChartType.Cadence -> {
                    title = getString(R.string.cdc_param)
                    fitRecordInfo.cadenceInfo.minCadence
                    fitRecordInfo.cadenceInfo.maxCadence
                    min = fitRecordInfo.cadenceInfo.minCadence.toFloat()
                    max = fitRecordInfo.cadenceInfo.maxCadence.toFloat()
                    avg = fitRecordInfo.cadenceInfo.avgCadence.toFloat()
                    entries =
                        fitRecordInfo.cadenceInfo.cadences.mapIndexed { index, value ->
                            Entry(index.toFloat(), value.toFloat())
                        }.toMutableList()
                    color = COLOR_CDC
                    mBinding.tvAltitude.visibility =
                        if (fitRecordInfo.altitudeInfo.containAltitude && mInOrOut == 1) View.VISIBLE else View.GONE
                    mBinding.tvHeartRate.visibility =
                        if (fitRecordInfo.heartRateInfo.containHeartRate) View.VISIBLE else View.GONE
                    mBinding.tvPower.visibility =
                        if (fitRecordInfo.fitPowerInfo.containPower) View.VISIBLE else View.GONE
                    mBinding.tvSpeed.visibility =
                        if (fitRecordInfo.speedInfo.containSpeed) View.VISIBLE else View.GONE
                }

                ChartType.Speed -> {
                    title = getString(R.string.chart_speed)
                    UnitConvertUtil.getSpeedValue(fitRecordInfo.speedInfo.minSpeed)
                    UnitConvertUtil.getSpeedValue(fitRecordInfo.speedInfo.maxSpeed)
                    min = UnitConvertUtil.getSpeedValue(fitRecordInfo.speedInfo.minSpeed)
                    max = UnitConvertUtil.getSpeedValue(fitRecordInfo.speedInfo.maxSpeed)
                    avg = UnitConvertUtil.getSpeedValue(fitRecordInfo.speedInfo.avgSpeed)
                    // Speed samples and their summary values are converted with getSpeedValue
                    // before charting.
                    entries = fitRecordInfo.speedInfo.speeds.mapIndexed { index, value ->
                        Entry(index.toFloat(), UnitConvertUtil.getSpeedValue(value.toFloat()))
                    }.toMutableList()
                    color = COLOR_SPEED
                    mBinding.tvAltitude.visibility =
                        if (fitRecordInfo.altitudeInfo.containAltitude && mInOrOut == 1) View.VISIBLE else View.GONE
                    mBinding.tvHeartRate.visibility =
                        if (fitRecordInfo.heartRateInfo.containHeartRate) View.VISIBLE else View.GONE
                    mBinding.tvPower.visibility =
                        if (fitRecordInfo.fitPowerInfo.containPower) View.VISIBLE else View.GONE
                    mBinding.tvCadence.visibility =
                        if (fitRecordInfo.cadenceInfo.containCdc) View.VISIBLE else View.GONE
                }
            }
            mBinding.tvTitle.text = title
            LogHelper.logd(TAG, "entries1.size ${entries.size}")
            // With no samples there is nothing to draw, and the delayed middle-point highlight
            // below needs at least one entry, so the screen closes.
            if (entries.size == 0) {
                finish()
                return@observe
            }
            // Line color 0 with width 0 hides the outline, so only the fill shows. The label is
            // the enum name, but the legend is disabled further down.
            val dataSet = LineDataSet(entries, mChartType.name)
            dataSet.setDrawCircles(false)
            dataSet.setColor(0)
            dataSet.setLineWidth(0f)
            dataSet.disableDashedLine()
            dataSet.setDrawValues(false)
            dataSet.setDrawFilled(true)
            dataSet.setFillColor(color)
            // Fully opaque fill while the series is alone; onSecondTitleClick lowers this to 76 so
            // the overlay line stays readable.
            dataSet.setFillAlpha(255)
            dataSet.axisDependency = YAxis.AxisDependency.LEFT   // 第一根折线依赖左轴
            // Only the vertical highlight line is drawn, in the gray set on the next line.
            dataSet.setDrawHorizontalHighlightIndicator(false)
            dataSet.setHighLightColor(Color.parseColor("#5E6A6F"))
            dataSet.setHighlightLineWidth(1f)
            // Kept so the overlay code can change its alpha and the delayed highlight can read the
            // middle entry.
            mDataSet1 = dataSet
            val lineData = LineData(dataSet)

            val avgStr = if (mChartType == ChartType.Speed) {
                String.format(Locale.US, "Avg %.1f", avg)
            } else {
                ""
            }
            //绘制一条平均值
            val avgLimitLine = LimitLine(avg, "")
            avgLimitLine.lineWidth = 1f
            avgLimitLine.lineColor = Color.parseColor("#979797")
            avgLimitLine.textColor = Color.parseColor("#171717")
            avgLimitLine.enableDashedLine(10f, 5f, 0f)
            avgLimitLine.textSize = 12f


            mBinding.chartView.apply {
                data = lineData
                // Only horizontal zoom is allowed, between 1x (whole ride) and 10x. The Y range
                // stays fixed.
                setDoubleTapToZoomEnabled(true)
                isScaleXEnabled = true
                viewPortHandler.setMinMaxScaleX(1f, 10f)
                isScaleYEnabled = false
                setPinchZoom(false)
                xAxis.setDrawGridLines(false)
                axisLeft.setDrawGridLines(false)
                axisRight.setDrawGridLines(false)
                axisLeft.addLimitLine(avgLimitLine)
                xAxis.position = XAxis.XAxisPosition.BOTTOM
                //把值改为时分秒
                xAxis.valueFormatter = TimeValueFormatter()
                xAxis.textColor = Color.parseColor("#95959E")
                xAxis.typeface = ResourcesCompat.getFont(context, AppR.font.oswald_variablefont_wght)
                setExtraBottomOffset(15f);
                xAxis.textSize = 10f
                xAxis.setYOffset(5f)
                // Passing true forces exactly six evenly spaced time labels, whatever the zoom
                // level.
                xAxis.setLabelCount(6, true)
                xAxis.setAvoidFirstLastClipping(true)
                // The left axis starts at the data minimum and adds a quarter of the span above
                // the maximum as headroom. For example, min 80 and max 180 give an axis from 80 to
                // 205.
                axisLeft.axisMinimum = min
                axisLeft.axisMaximum = max + (max - min) / 4
                axisLeft.valueFormatter = IntegerValueFormatter2()
                axisLeft.setDrawLabels(true)
                axisLeft.textSize = 12f
                axisLeft.textColor = Color.parseColor("#A2A2A2")
                axisLeft.typeface = ResourcesCompat.getFont(context, AppR.font.oswald_variablefont_wght)
                // The right axis is hidden until an overlay sets its range and turns its labels
                // on.
                axisRight.setDrawAxisLine(false)
                axisRight.setDrawLabels(false)
                legend.isEnabled = false
                description.isEnabled = false
                // The marker follows the highlighted point; onSecondTitleClick turns markers off
                // and back on around chart rebuilds.
                val markerView = ChartMarkerView(mActivity, AppR.layout.chart_marker_view)
                markerView.setChartView(mBinding.chartView)
                marker = markerView
                // Selecting a point turns markers back on, stores the Highlight and restarts the
                // clear timer. A tap on empty chart area drops the stored highlight.
                setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                    override fun onNothingSelected() {
                        LogHelper.logd(TAG, "onNothingSelected")
                        mHighlight = null
                    }

                    override fun onValueSelected(e: Entry?, h: Highlight?) {
                        mBinding.chartView.setDrawMarkers(true)
                        LogHelper.logd(TAG, "onValueSelected h: $h")
                        // A null Highlight keeps the previous mHighlight, but the clear timer is
                        // still restarted.
                        if (h != null) {
                            mHighlight = h
                            LogHelper.logd(
                                TAG,
                                "onValueSelected highlightValue: x:${mHighlight!!.x}, y:${mHighlight!!.y}, datasetIndex:${mHighlight!!.dataSetIndex}"
                            )
                        }

                        launchClearJob()
                    }
                })
                // The chart becomes visible only after its data, axes and listeners are
                // configured.
                visibility = View.VISIBLE
                // 默认高亮中间的点
                postDelayed({
                    val index = mDataSet1!!.entryCount / 2
                    val entry = mDataSet1!!.getEntryForIndex(index)
                    LogHelper.logd(TAG, "init select: $index entry: $entry")
                    // Data set index 0 targets the main series.
                    mHighlight = Highlight(entry.x, entry.y, 0)
                    highlightValue(mHighlight)

                    launchClearJob()
                }, 100)
            }


            // Reached only when entries exist; the empty case finishes earlier.
            hideLoading()
        }

    }

    /**
     * Each click handler is wrapped in a 500 ms debounce, so rapid double taps cannot toggle the
     * overlay twice.
     */
    private fun initListener() {
        mBinding.ivBack.setOnClickListener(debounce(500L) { _: View ->
            finish()
        })
        //海拔
        mBinding.tvAltitude.setOnClickListener(debounce(500L) { _: View ->
            mFitRecordInfo?.let {
                // Overlay altitudes use UnitUtil.formatMeterUnit for the samples and for min and
                // max alike, so the right axis matches the line.
                val entries = it.altitudeInfo.altitudes.mapIndexed { index, value ->
                    Entry(index.toFloat(), UnitUtil.formatMeterUnit(value.toFloat()).toFloat())
                }.toMutableList()
                onSecondTitleClick(
                    mBinding.tvAltitude, ChartType.Altitude, entries,
                    UnitUtil.formatMeterUnit(it.altitudeInfo.minAltitude).toFloat(),
                    UnitUtil.formatMeterUnit(it.altitudeInfo.maxAltitude).toFloat()
                )
            }
        })
        //心率
        mBinding.tvHeartRate.setOnClickListener(debounce(500L) { _: View ->
            mFitRecordInfo?.let {
                val entries =
                    it.heartRateInfo.heartRates.mapIndexed { index, value ->
                        Entry(index.toFloat(), value.toFloat())
                    }.toMutableList()
                onSecondTitleClick(
                    mBinding.tvHeartRate, ChartType.HeartRate, entries,
                    it.heartRateInfo.minHeartRate.toFloat(),
                    it.heartRateInfo.maxHeartRate.toFloat()
                )
            }
        })
        //功率
        mBinding.tvPower.setOnClickListener(debounce(500L) { _: View ->
            mFitRecordInfo?.let {
                val entries =
                    it.fitPowerInfo.powers.mapIndexed { index, value ->
                        Entry(index.toFloat(), value.toFloat())
                    }.toMutableList()
                onSecondTitleClick(
                    mBinding.tvPower, ChartType.Power, entries,
                    it.fitPowerInfo.minPower.toFloat(), it.fitPowerInfo.maxPower.toFloat()
                )
            }
        })
        // 踏频
        mBinding.tvCadence.setOnClickListener(debounce(500L) { _: View ->
            mFitRecordInfo?.let {
                val entries = it.cadenceInfo.cadences.mapIndexed { index, value ->
                    Entry(index.toFloat(), value.toFloat())
                }.toMutableList()
                onSecondTitleClick(
                    mBinding.tvCadence, ChartType.Cadence, entries,
                    it.cadenceInfo.minCadence.toFloat(), it.cadenceInfo.maxCadence.toFloat()
                )
            }
        })
        //速度
        mBinding.tvSpeed.setOnClickListener(debounce(500L) { _: View ->
            mFitRecordInfo?.let {
                // Speed samples and their min and max go through getSpeedValue, the same
                // conversion the main speed chart uses.
                val entries = it.speedInfo.speeds.mapIndexed { index, value ->
                    Entry(index.toFloat(), UnitConvertUtil.getSpeedValue(value.toFloat()))
                }.toMutableList()
                onSecondTitleClick(
                    mBinding.tvSpeed, ChartType.Speed, entries,
                    UnitConvertUtil.getSpeedValue(it.speedInfo.minSpeed),
                    UnitConvertUtil.getSpeedValue(it.speedInfo.maxSpeed)
                )
            }
        })
    }

    /**
     * 第二根曲线，maxValue,minValue 是第二根折线的最大最小纵坐标
     */
    private fun onSecondTitleClick(
        secondBtn: CheckedTextView, secondChartType: ChartType, entries: List<Entry>,
        minValue: Float, maxValue: Float
    ) {
        // Markers stay off while the data changes and are turned back on by the delayed task at
        // the end. Removing pending callbacks first means only the latest toggle's restore runs.
        mBinding.chartView.setDrawMarkers(false)
        mHandler.removeCallbacksAndMessages(null)
        // Tapping the checked button removes the overlay and returns to a single series. Tapping
        // another button first removes any current overlay, which also unchecks that overlay's
        // button, then adds the new one.
        if (secondBtn.isChecked) {
            //取消
            secondBtn.isChecked = false
            removeOldSecondData()
        } else {

            //修改
            if (mSecondChartType != null) {
                removeOldSecondData()
            }

            // Set before the when block, so removeOldSecondData knows which button to uncheck next
            // time.
            mSecondChartType = secondChartType
            // Checks the matching toggle and picks the text-color shade used for both the overlay
            // line and the right-axis labels.
            val lineColor: Int = when (secondChartType) {
                ChartType.Altitude -> {
                    //海拔
                    mBinding.tvAltitude.isChecked = true
                    ResUtil.getColor(R.color.elevation_light_text)
                }

                ChartType.HeartRate -> {
                    //心率
                    mBinding.tvHeartRate.isChecked = true
                    ResUtil.getColor(R.color.bpm_light_text)
                }

                ChartType.Power -> {
                    //功率
                    mBinding.tvPower.isChecked = true
                    ResUtil.getColor(R.color.power_light_text)
                }

                ChartType.Cadence -> {
                    //踏频
                    mBinding.tvCadence.isChecked = true
                    ResUtil.getColor(R.color.rpm_light_text)
                }

                ChartType.Speed -> {
                    //速度
                    mBinding.tvSpeed.isChecked = true
                    ResUtil.getColor(R.color.speed_light_text)
                }
            }


            //第二根折线数据
            val dataSet2 = LineDataSet(entries, mSecondChartType!!.name)
            // The overlay is a 1 px unfilled line plotted against the right axis, so its scale is
            // independent of the main series.
            dataSet2.setDrawCircles(false)
            dataSet2.setColor(lineColor)
            dataSet2.setLineWidth(1f)
            dataSet2.setDrawValues(false)
            dataSet2.setDrawFilled(false)
            dataSet2.axisDependency = YAxis.AxisDependency.RIGHT   // 第二根折线依赖右轴
            dataSet2.setDrawHorizontalHighlightIndicator(false)
            dataSet2.setHighLightColor(Color.parseColor("#5E6A6F"))
            dataSet2.setHighlightLineWidth(1f)
            // This reference is not cleared after removal; a later removal only passes the same
            // instance again.
            mDataSet2 = dataSet2


            //******初始化第二根折线*************
            //**********************************
            mBinding.chartView.apply {
                //隐藏左的拓展线
                axisLeft.limitLines.forEach { limitLine ->
                    limitLine.isEnabled = false
                }
                //第一根线修改透明度，看的更清晰
                mDataSet1?.setFillAlpha(76)
                // Inside apply, lineData is the chart's current data, so the overlay becomes data
                // set index 1 beside the main series.
                lineData.addDataSet(mDataSet2)
                //来显示右边坐标
                axisRight.axisMinimum = minValue
                // Same quarter-span headroom as the left axis. For example, min 0 and max 300 give
                // a right axis from 0 to 375.
                axisRight.axisMaximum = maxValue + (maxValue - minValue) / 4
                axisRight.valueFormatter = IntegerValueFormatter2()
                axisRight.textColor = lineColor
                axisRight.textSize = 12f
                axisRight.typeface = ResourcesCompat.getFont(context, AppR.font.oswald_variablefont_wght)
                axisRight.setDrawLabels(true)
                // The order matters: the data recomputes its min and max, the chart recomputes its
                // axes and offsets, and then it redraws. Skipping a step leaves stale ranges on
                // screen.
                lineData.notifyDataChanged()
                notifyDataSetChanged()
                invalidate()
            }
        }
        //恢复marker和高亮
        mHandler.postDelayed({
            // Runs 100 ms after the rebuild. The stored point is re-highlighted on data set 0
            // using its x and y, then the 1.5 s clear timer starts again. If nothing was selected,
            // only the markers come back.
            mBinding.chartView.setDrawMarkers(true)
            LogHelper.logd(TAG, "highlightValue: $mHighlight")
            if (mHighlight != null) {
                LogHelper.logd(
                    TAG,
                    "highlightValue: x:${mHighlight!!.x},y:${mHighlight!!.y},z:${mHighlight!!.dataSetIndex}"
                )
                mBinding.chartView.highlightValue(
                    Highlight(
                        mHighlight!!.x,
                        mHighlight!!.y,
                        0
                    )
                )

                launchClearJob()
            }

        }, 100)
    }


    /**
     * Undoes an overlay: unchecks its button, clears mSecondChartType, restores the opaque fill
     * and the average line, removes mDataSet2 and hides the right-axis labels.
     */
    private fun removeOldSecondData() {
        when (mSecondChartType) {
            ChartType.Altitude -> {
                mBinding.tvAltitude.isChecked = false
            }

            ChartType.HeartRate -> {
                mBinding.tvHeartRate.isChecked = false
            }

            ChartType.Power -> {
                mBinding.tvPower.isChecked = false
            }

            ChartType.Cadence -> {
                mBinding.tvCadence.isChecked = false
            }

            ChartType.Speed -> {
                mBinding.tvSpeed.isChecked = false
            }

            // Null means no overlay is active, so there is no button to uncheck.
            null -> {
            }
        }
        mSecondChartType = null

        mBinding.chartView.run {
            //第一根线修改透明度，看的更清晰
            mDataSet1?.setFillAlpha(255)
            //恢复左的拓展线
            axisLeft.limitLines.forEach { limitLine ->
                limitLine.isEnabled = true
            }

            // Removes by instance, so mDataSet2 must still be the series that was added.
            lineData.removeDataSet(mDataSet2)

            // The right axis keeps its last min and max, but only its labels are hidden; the next
            // overlay sets new values.
            axisRight.setDrawLabels(false)
            lineData.notifyDataChanged()
            notifyDataSetChanged()
            invalidate()
        }
    }


    /**
     * Assigned in initData before parseFitFile is called.
     */
    private lateinit var mFitViewModel: FitViewModel

    override fun initView(
        rootView: View, savedInstanceState: Bundle?
    ) {
        // mActivity is set before initData because the marker view built in the fitData observer
        // is created with it.
        mActivity = this
        initData()
        initListener()
    }

    override fun adaptScreen(): Boolean = false

    /**
     * 渲染loading动画
     */
    private fun showLoading() {
        // Rotates the spinner about its own center (pivot 0.5, 0.5 relative to itself), one full
        // turn per 1000 ms, repeating until hideLoading clears it.
        val rotation = RotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        rotation.duration = 1000
        rotation.repeatCount = Animation.INFINITE
        mBinding.ivLoading.visibility = View.VISIBLE
        mBinding.ivLoading.startAnimation(rotation)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending marker and highlight restore from onSecondTitleClick. The
        // clear-highlight job ends with lifecycleScope.
        mHandler.removeCallbacksAndMessages(null)
    }
}
