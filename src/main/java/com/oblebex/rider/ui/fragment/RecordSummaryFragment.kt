/*
 * Shows one finished ride record: a headline value, the track on a map, a three-column grid of
 * ride parameters, a draggable summary chart with live readouts, a four-power view, an optional
 * course-training view and a passed-stages card. initView builds the map view, the list adapter
 * and the grid, and starts following the pass-stage flow of the activity-scoped
 * PassStagesViewModel. The host then calls showRecord, which stores the record and fills
 * everything else from it and from the shared AppGlobalValue.recordSummary. showRecord touches
 * mBinding and viewLifecycleOwner, so it must run only after the view exists. Dragging on the
 * chart moves the map's user marker and remembers that position in lastMoveLatLong.
 */
package com.oblebex.rider.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.oblebex.rider.R
import com.oblebex.rider.base.BaseBindingFragment
import com.oblebex.rider.base.list.ItemBindingBinder
import com.oblebex.rider.databinding.FragmentRecordSummaryBinding
import com.oblebex.rider.databinding.ItemRecordParamBinding
import com.oblebex.rider.entity.CourseModel
import com.oblebex.rider.entity.LatLong
import com.oblebex.rider.entity.Record
import com.oblebex.rider.entity.RideInfo
import com.oblebex.rider.extensions.collectWhenStated
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.extensions.dp
import com.oblebex.rider.extensions.inflateBinding
import com.oblebex.rider.extensions.singleConfirm
import com.oblebex.rider.extensions.startFragmentActivity
import com.oblebex.rider.extensions.visible
import com.oblebex.rider.extensions.visibleGone
import com.oblebex.rider.map.IMapManager
import com.oblebex.rider.map.MapManagerFactory
import com.oblebex.rider.model.AppGlobalValue
import com.oblebex.rider.model.PassStagesViewModel
import com.oblebex.rider.ui.activity.RoadBookDetailActivity
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.utils.Constant
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ScreenUtil
import com.oblebex.rider.utils.UnitConvertUtil
import com.oblebex.rider.widget.GridSpacingItemDecoration
import com.oblebex.rider.widget.RecordSummary
import com.drakeet.multitype.MultiTypeAdapter
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class RecordSummaryFragment : BaseBindingFragment<FragmentRecordSummaryBinding>() {

    companion object {
        @JvmStatic
        fun newInstance(): RecordSummaryFragment {
            return RecordSummaryFragment()
        }
    }

    /**
     * Last position picked by dragging on the chart; drawPolyline reapplies it after it recreates
     * the user marker, so the marker keeps the dragged spot instead of jumping back to the start.
     */
    private var lastMoveLatLong: LatLong? = null
    /**
     * Assigned only in showRecord; showTitle, showRecordParams and showSummaryView read it, so
     * calling them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var record: Record
    private var courseModel: CourseModel? = null

    private val mapManager: IMapManager = MapManagerFactory.createMapManger(Constant.isGlobal)

    /**
     * The same list instance becomes the adapter's items, so rows written into it show only after
     * a notifyDataSetChanged.
     */
    private val mData = mutableListOf<RideInfo>()
    private val mAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter()
    }
    private val viewModel by activityViewModels<PassStagesViewModel>()

    override fun initData() {

    }

    override fun initEvent() {

    }

    override fun initView(rootView: View) {
        initPassStage()
        initMapView()
        initAdapter()
        initRecyclerView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    private fun initPassStage() {
        val data = viewModel.passStageFlow
            .map {
                if (it.isEmpty()) {
                    return@map null
                }
                Triple(
                    if (it.any { it.isPr }) com.oblebex.rider.lib_sdk_base.R.drawable.ic_stage_pr else com.oblebex.rider.lib_sdk_base.R.drawable.ic_analysis_trophy,
                    it.joinToString("; ") { it.name },
                    if (it.size == 1) it.first().time else it.size.toString()
                )
            }
            .distinctUntilChanged()
        data.collectWhenStated(viewLifecycleOwner) {
            mBinding.passStageCard.isVisible = it != null
            if (it != null) {
                mBinding.tvPassStageTitle.setCompoundDrawablesWithIntrinsicBounds(it.first, 0, 0, 0)
                mBinding.tvPassStage.text = it.second
                mBinding.tvPassStageTime.text = it.third
            }
        }
        // The click reads the flow's current list, not the mapped triple: exactly one stage opens
        // its road-book detail, any other count opens PassedStagesFragment with the whole list.
        mBinding.passStageCard.setOnClickListener(debounce(500L) { _: View ->
            if (viewModel.passStageFlow.value.size == 1) {
                viewModel.passStageFlow.value.first().id.let { id ->
                    RoadBookDetailActivity.startActivity(requireActivity(), id, false)
                }
            } else {
                activity?.also {
                    val bundle = Bundle()
                    val list = viewModel.passStageFlow.value.toMutableList()
                    // putParcelableArrayList needs an ArrayList, so the list is copied into one
                    // under the key "key_pass_stages".
                    bundle.putParcelableArrayList("key_pass_stages", ArrayList(list))
                    it.startFragmentActivity(PassedStagesFragment::class.java, bundle = bundle)
                }
            }
        })
    }

    private fun initAdapter() {
        // Each RideInfo row shows value, unit and title; the info icon appears only when desc is
        // non-null, and tapping it opens a one-button dialog with the title and desc.
        mAdapter.register(RideInfo::class.java, ItemBindingBinder({ layoutInflate, parent, attachToParent ->
            inflateBinding(layoutInflate, ItemRecordParamBinding::class.java, parent, attachToParent)
        }, { binding: ItemRecordParamBinding, data: RideInfo ->
            binding.tvValue.text = data.value
            binding.tvUnit.text = data.unit
            binding.tvTitle.text = data.title
            binding.imgDesc.isVisible = data.desc != null
            binding.imgDesc.setOnClickListener(debounce(500L) { _: View ->
                BaseCommonDialog.create(binding.root.context)
                    .title(data.title)
                    .subTitle(data.desc ?: "")
                    .singleConfirm()
                    .show()
            })
        }, null))
        // Clearing and then handing over the same instance keeps mAdapter.items and mData as one
        // list for showRecordParams to fill.
        mData.clear()
        mAdapter.items = mData
    }

    private fun initMapView() {
        // The cast throws ClassCastException if the host activity is not an AppCompatActivity.
        val mapView = mapManager.createMapView(requireActivity() as AppCompatActivity)
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Removing old children first leaves exactly one map view in the container, even when
        // initView runs again.
        mBinding.mapViewContainer.removeAllViews()
        mBinding.mapViewContainer.addView(mapView, lp)
        mapManager.initMapView(false, true, {}, {}, {})
    }

    private fun initRecyclerView() {
        val recyclerView = mBinding.recyclerView
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = GridLayoutManager(requireActivity(), 3)
        val padding = dp(20, requireActivity())
        recyclerView.addItemDecoration(GridSpacingItemDecoration(3, 0, padding))
    }

    private fun drawPolyline(recordSummary: RecordSummary, hasWaypoint: Boolean) {
        // Without waypoints the map is hidden and nothing is drawn, which also keeps the first()
        // call below from running on an empty list.
        if (!hasWaypoint) {
            mBinding.mapViewContainer.visibleGone()
            return
        }
        mBinding.mapViewContainer.visible()
        mapManager.addPolyline(recordSummary.pointList, 4.0, Color.parseColor("#86B8A2"), 0.5, Color.parseColor("#4C6B5C"))
        recordSummary.pointList.firstOrNull()?.let {
            mapManager.createMarker(it, R.drawable.icon_record_map_start, 0)
        }
        recordSummary.pointList.lastOrNull()?.let {
            mapManager.createMarker(it, R.drawable.icon_record_map_end, 0)
        }
        mapManager.autoScale(recordSummary.pointList, 30, 38, 30, 18)
        // first() is reached only when hasWaypoint is true, which showRecord derives from
        // pointList.isNotEmpty().
        mapManager.createUserMarker(recordSummary.pointList.first(), R.drawable.roadbook_detail_marker)
        lastMoveLatLong?.let {
            mapManager.updateUserMarker(it)
        }
    }

    private fun showRecordParams() {
        // getHeaderRideInfos writes into mData, the adapter's own list.
        record.getHeaderRideInfos(mData)
        viewLifecycleOwner.lifecycleScope.launch {
            // The refresh waits one second in the view's lifecycle scope, so it is cancelled if
            // the view is destroyed first.
            delay(1000)
            mAdapter.notifyDataSetChanged()
        }
    }

    private fun showRecordFieldLabel() {
        // Only the first getVisibleCount entries of contentIndex are checked; values outside 1 to
        // 5 change nothing, and labels are only ever made visible, never hidden.
        for (i in 0 until mBinding.recordDetailSummaryView.getVisibleCount()) {
            // content index: 1 power, 2 heart rate, 3 cdc, 4 speed, 5 altitude
            when (mBinding.recordDetailSummaryView.contentIndex[i]) {
                1 -> {
                    mBinding.flPower.visible()
                }

                2 -> {
                    mBinding.flHeartRate.visible()
                }

                3 -> {
                    mBinding.flCdc.visible()
                }

                4 -> {
                    mBinding.flSpeed.visible()
                }

                5 -> {
                    mBinding.flAltitude.visible()
                }
            }
        }
    }

    private fun showTitle() {
        // A P6 fit record leads with average power in watts plus the average tag; any other record
        // leads with converted distance, a null distance showing as 0.
        if (record.isP6Fit) {
            showP6Title()
        } else {
            showNormalTitle()
        }
    }

    private fun showNormalTitle() {
        mBinding.tvRideMileage.text = UnitConvertUtil.getDistanceValueFloat(record.distance?.toFloat() ?: 0.0F)
        mBinding.tvRideMileageUnit.text = UnitConvertUtil.getDistanceUnit()
        mBinding.ivAvgTag.visibleGone()
    }

    private fun showP6Title() {
        // toInt truncates, so an average of 215.8 shows as "215".
        mBinding.tvRideMileage.text = record.avePower.toInt().toString()
        mBinding.tvRideMileageUnit.text = "W"
        mBinding.ivAvgTag.visible()
    }

    private fun showSummaryView(recordSummary: RecordSummary) {
        LogHelper.logd("RecordSummary", "fourPowers:" + record.fourPowers.toString())
        mBinding.fourPowerView.setData(record.fourPowers ?: listOf(), record.wrappedFTP.toFloat())
        // For each dragged entry, the map marker moves only if the entry has a position; an
        // altitude or heart rate of exactly 0 shows as "--".
        mBinding.recordDetailSummaryView.setDragListener { entry ->
            entry.latLong?.let {
                lastMoveLatLong = it
                mapManager.updateUserMarker(it)
            }
            mBinding.tvCurrentPower.text = entry.power.toInt().toString()
            mBinding.tvCurrentCdc.text = entry.cadence.toInt().toString()
            mBinding.tvCurrentSpeed.text = UnitConvertUtil.getSpeedValueString(entry.speed)
            mBinding.tvCurrentAltitude.text = if (entry.altitude == 0.0F) {
                "--"
            } else {
                UnitConvertUtil.getAltitudeUnitValue(entry.altitude).toString()
            }
            mBinding.tvCurrentHeartRate.text = if (entry.heartRate == 0.0F) {
                "--"
            } else {
                entry.heartRate.toInt().toString()
            }
        }
        // P6 fit records pass a distance of 0 to the chart.
        val distance = if (record.isP6Fit) 0.0F else record.distance?.toFloat() ?: 0.0F
        val screenWidth = ScreenUtil.getScreenWidth(requireActivity())
        // Worked example: a 1080 px screen at density 3 gives (1080 − 84) × 0.9 − 3 = 893.4, so
        // 893 is passed to lttb.
        var chartWidth = (screenWidth - ScreenUtil.dp2px(requireActivity(), 28.0F)) * 0.9F
        chartWidth -= ScreenUtil.dp2px(requireActivity(), 1.0F)
        LogHelper.logd("RecordDetailSummaryView", "chartWidth: " + chartWidth.toInt())
        val points = recordSummary.lttb(chartWidth.toInt())
        // The callback's value plus 18 dp becomes the chart container height; the params are
        // assigned back at the end so the change is laid out.
        mBinding.recordDetailSummaryView.setData(record, recordSummary, distance, points) {
            val lp = mBinding.flSummaryChart.layoutParams as LinearLayout.LayoutParams
            lp.height = it + ScreenUtil.dp2px(requireContext(), 18F)
            // Posting defers the labels until after the pending layout pass.
            mBinding.root.post {
                showRecordFieldLabel()
            }
            viewLifecycleOwner.lifecycleScope.launch {
                delay(100L)
                // The initial marker goes to the top-speed point, else top power, else top heart
                // rate; with none of these the coroutine returns and no index is set.
                val max = when {
                    recordSummary.containSpeedInfo -> points.withIndex().maxBy { entry -> entry.value.speed }.index
                    recordSummary.containPowerInfo -> points.withIndex().maxBy { entry -> entry.value.power }.index
                    recordSummary.containHeartRateInfo -> points.withIndex().maxBy { entry -> entry.value.heartRate }.index
                    else -> return@launch
                }
                mBinding.recordDetailSummaryView.setTargetIndex(max)
            }
            mBinding.flSummaryChart.layoutParams = lp
        }
    }

    /**
     * Stores the record and model, fills title, start time and source, then the parameter grid;
     * map, course view, four-power view and chart are drawn only when AppGlobalValue.recordSummary
     * is non-null, while the activity id is always set.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun showRecord(record: Record, courseModel: CourseModel?) {
        this.courseModel = courseModel
        this.record = record
        viewModel.iniData(record)
        showTitle()
        mBinding.tvRideStartTime.text = record.startTime
        // A null device type name clears the source text and hides its title.
        record.deviceTypeName?.let {
            mBinding.tvSourceFrom.text = it
            mBinding.tvSourceFromTitle.visible()
        } ?: run {
            mBinding.tvSourceFrom.text = ""
            mBinding.tvSourceFromTitle.visibleGone()
        }
        showRecordParams()
        AppGlobalValue.recordSummary?.let { recordSummary ->
            val hasPositionInfo = recordSummary.pointList.isNotEmpty()
            drawPolyline(recordSummary, hasPositionInfo)
            // 课程骑行
            if (record.courseId.isNotEmpty() && courseModel != null) {
                mBinding.courseTrainView.visible()
                mBinding.courseTrainView.setData(
                    courseModel,
                    recordSummary,
                    record.exerciseTime,
                    record.maxPower, record.wrappedFTP
                )
            } else {
                mBinding.courseTrainView.visibleGone()
            }
            // The four-power view shows only when the track has positions, the record has power
            // and fourPowers is non-empty.
            val showFourPowerViewResult = hasPositionInfo &&
                    record.hasPower &&
                    !record.fourPowers.isNullOrEmpty()
            mBinding.fourPowerView.isVisible = showFourPowerViewResult
            showSummaryView(recordSummary)
        }
        mBinding.tvRecordId.text = getString(com.oblebex.rider.lib_sdk_base.R.string.common_activity_id, record.id)
    }
}
