/*
 * Shows one road book or stage: a map with the route, its slope segments and pass-point markers,
 * an elevation chart tied to a movable map marker, a collapsible pass-point list, a slope list,
 * and actions to share, favorite, edit, delete or send the route to a connected device. Loading
 * begins when the map manager invokes the first lambda given in initMapView, which runs initData.
 * initData either hands an intent-supplied note to the view model in read-only mode or fetches it
 * by id. Results return through the observers set in initEvent: noteInfo fills the header and
 * list, then chartData draws the map, chart and slope list. The view model lives in a
 * companion-level ViewModelStore that onDestroy clears.
 */
package com.oblebex.rider.ui.activity

import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.R
import com.oblebex.rider.adapter.RoadBookDetailViewBinder
import com.oblebex.rider.adapter.SlopDataViewBinder
import com.oblebex.rider.adapter.SlopHeaderViewBinder
import com.oblebex.rider.adapter.SlopMoreViewBinder
import com.oblebex.rider.base.BaseBindingActivity
import com.oblebex.rider.databinding.ActivityRoadBookDetailBinding
import com.oblebex.rider.databinding.DialogRoadbookDetailMenuBinding
import com.oblebex.rider.entity.ConnectState
import com.oblebex.rider.entity.Device
import com.oblebex.rider.entity.LatLong
import com.oblebex.rider.entity.NoteInfo
import com.oblebex.rider.entity.SlopChartData
import com.oblebex.rider.entity.SlopData
import com.oblebex.rider.entity.SlopHeader
import com.oblebex.rider.entity.SlopMore
import com.oblebex.rider.entity.event.RoadBookEvent
import com.oblebex.rider.ext.getCachedUserInfo
import com.oblebex.rider.ext.isMale
import com.oblebex.rider.extensions.submitList
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.lib_sdk_base.R as SdkR
import com.oblebex.rider.map.IMapManager
import com.oblebex.rider.map.MapManagerFactory
import com.oblebex.rider.model.AppGlobalValue
import com.oblebex.rider.model.GlobalValue
import com.oblebex.rider.model.GlobalViewModel
import com.oblebex.rider.model.RoadBookDetailViewModel
import com.oblebex.rider.model.SegmentType
import com.oblebex.rider.ui.dialog.ActionTipDialog
import com.oblebex.rider.ui.dialog.CommonTitleDescSingleDialog
import com.oblebex.rider.ui.dialog.NoteSendDialogFragment
import com.oblebex.rider.ui.dialog.SlopDetailDialog
import com.oblebex.rider.usecase.RequireIdleDeviceUseCase
import com.oblebex.rider.usecase.SlopChartUseCase
import com.oblebex.rider.utils.Constant
import com.oblebex.rider.utils.FileUtil
import com.oblebex.rider.utils.LocationHelper
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ScreenUtil
import com.oblebex.rider.utils.ToastUtil
import com.oblebex.rider.utils.UnitConvertUtil
import com.oblebex.rider.widget.anim.RecyclerViewCollapseAnimator
import com.oblebex.rider.widget.anim.RecyclerViewExpandAnimator
import com.drakeet.multitype.MultiTypeAdapter
import com.github.mikephil.charting.data.Entry
import com.tlz.andbase.post
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.github.mikephil.charting.highlight.Highlight

/**
 * Most click handlers here, except the top bar's back icon, are wrapped in a 500 ms debounce so
 * repeated taps trigger one action.
 */
class RoadBookDetailActivity : BaseBindingActivity<ActivityRoadBookDetailBinding>() {
    /**
     * Adapter for the pass-point list. Its items are the mDataList instance itself, so every
     * change to that list must be followed by notifyDataSetChanged.
     */
    private val mAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter()
    }

    /**
     * Adapter for the slope list; onSlopDataLoaded fills it with a header plus slopes, or a single
     * "more" item.
     */
    private val mSlopAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter()
    }
    /**
     * Application-scoped view model holding the connected device state; the !! throws if it cannot
     * be obtained.
     */
    private val mGlobalViewModel: GlobalViewModel by lazy {
        obtainApplicationScopeViewModel(GlobalViewModel::class.java)!!
    }

    /**
     * Rows of the pass-point list. The Boolean is true only for the summary row that collapseList
     * inserts between the first and last point; the String is the text shown.
     */
    private val mDataList = ArrayList<Pair<Boolean, String>>()
    /**
     * Set by handleNoteInfo and null until the noteInfo observer first fires. drawMap, the
     * polyline colour, the menu actions and send all read it.
     */
    private var mNoteInfo: NoteInfo? = null
    /**
     * Resolved from the companion store, not the activity's own store, so it outlives this
     * instance until onDestroy clears it.
     */
    private val mViewModel: RoadBookDetailViewModel by lazy { obtainRoadBookDetailViewModel() }
    /**
     * Note id used for fetching, deleting and (un)collecting. Taken from the intent note if
     * present, otherwise the "id" extra, defaulting to 0.
     */
    private var id: Long = 0L
    /**
     * When true, the bottom action bar and the more menu are hidden and slopes open without edit
     * rights.
     */
    private var readOnly = false
    /**
     * Selects road book or stage for titles, fetch and delete calls, end marker and merge URL
     * type; defaults to true when the extra is missing.
     */
    private var mIsRoadBook = true

    /**
     * Created when the activity is constructed, before any view exists; its map view is attached
     * in initMapView.
     */
    private val mapManager: IMapManager = MapManagerFactory.createMapManger(Constant.isGlobal)
    private lateinit var mRecyclerViewExpandAnimator: RecyclerViewExpandAnimator
    private lateinit var mRecyclerViewCollapseAnimator: RecyclerViewCollapseAnimator
    /**
     * Pending job that clears the chart highlight one second after the finger lifts. At most one
     * is kept, because startTimer cancels the previous job.
     */
    private var mTimerJob: Job? = null
    private val slopChartHelper = SlopChartUseCase()

    @SuppressLint("SetTextI18n")
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        initMapView()
        initAdapter()
        initRecyclerView()
        initEvent()
    }

    @SuppressLint("SetTextI18n")
    private fun handleNoteInfo(noteInfo: NoteInfo) {
        mNoteInfo = noteInfo
        setData(noteInfo)
        setWayPoint(noteInfo)
    }

    /**
     * Draws in two passes: the whole route with the unpaved colour, then each slope segment on top
     * with the paved colour. For 100 elevation points and one slope with start 20 and end 45, the
     * second pass draws subList(20, 45), which is points 20 to 44.
     */
    private fun drawMap(note: NoteInfo, chartData: SlopChartData) {
        val pavedPolyPoints = chartData.elevations.map { LatLong(it.lat, it.lon) }
        drawPolyLines(pavedPolyPoints, listOf(0 to pavedPolyPoints.size), false)
        drawPolyLines(pavedPolyPoints, chartData.slopData.map { it.startIndex to it.endIndex }, true)
        mapManager.autoScale(pavedPolyPoints, 30, 38, 30, 18)

        // 添加起始点、路点和结束点
        note.wrappedPassPoint.forEachIndexed { index, point ->
            when (index) {
                // Branches are tested in order, so with a single pass point index 0 gets the start
                // marker and no end marker is drawn.
                0 -> mapManager.createMarker(
                    LatLong(point.latitude, point.longitude),
                    R.drawable.roadbook_detail_start,
                    index
                )
                // The last pass point gets the end icon from getEndDetailDrawable, which differs
                // for road books and stages.
                note.wrappedPassPoint.size - 1 -> mapManager.createMarker(
                    LatLong(point.latitude, point.longitude),
                    getEndDetailDrawable(),
                    index
                )
                else -> mapManager.createMarker(
                    LatLong(point.latitude, point.longitude),
                    R.drawable.roadbook_detail_waypoint,
                    index
                )
            }
        }
    }

    /**
     * isPaved takes priority; fromThird only chooses between the two unpaved colours.
     */
    private fun getPolylineColor(isPaved: Boolean, fromThird: Boolean): Int = when {
        isPaved -> Color.parseColor("#F07844")
        fromThird -> Color.parseColor("#74A690")
        else -> Color.parseColor("#86B8A2")
    }

    /**
     * subList needs 0 <= start <= end <= size, otherwise it throws; end is exclusive. fromThird is
     * computed as source != 0, so a null note also counts as third-party.
     */
    private fun drawPolyLines(
        pavedPolyPoints: List<LatLong>,
        segments: List<Pair<Int, Int>>,
        isPaved: Boolean
    ) = segments.forEach { (start, end) ->
        mapManager.addPolyline(
            pavedPolyPoints.subList(start, end),
            4.0,
            getPolylineColor(isPaved, mNoteInfo?.source != 0),
            0.5,
            Color.parseColor("#4C6B5C"),
        )
    }

    /**
     * Configures the chart through SlopChartUseCase and links it to the map: selecting a chart
     * value moves the user marker, and lifting the finger starts a one-second reset.
     */
    private fun drawElevations(chartData: SlopChartData) {
        val elevations = chartData.elevations
        with(slopChartHelper) {
            initChart(mBinding.chartView, mActivity)
            setChartData(mBinding.chartView, chartData)
        }

        mBinding.chartView.onChartValueSelectedListener = object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                if (h == null) return
                // Finds the elevation point whose distance, converted to Float, equals the
                // highlighted x exactly. If nothing matches, the marker stays put, but the
                // highlight position is still updated.
                elevations.indexOfFirst { it.dis.toFloat() == h.x }.takeIf { it >= 0 }?.let { index ->
                    mapManager.updateUserMarker(LatLong(elevations[index].lat, elevations[index].lon))
                }
                mBinding.chartView.setHighlightPosition(h.xPx, h.yPx)
            }

            override fun onNothingSelected() {
                LogHelper.logd(TAG, "onNothingSelected")
            }
        }

        // The marker is created at 0,0 and parked back there by startTimer whenever the highlight
        // is cleared.
        mapManager.createUserMarker(
            LatLong(0.0, 0.0), R.drawable.roadbook_detail_marker
        )
        mBinding.chartView.visibility = View.VISIBLE
        // The callback's true value cancels any pending reset; false schedules a new one, so the
        // highlight stays while the chart is being touched.
        mBinding.chartView.setOnTouchCallBack {
            if (it) {
                cancelTimer()
            } else {
                startTimer()
            }
        }

        // The loading view is hidden only here, after the chart has its data.
        mBinding.loadingView.visibility = View.GONE
    }

    /**
     * Cancelling first restarts the one-second countdown on every release. lifecycleScope cancels
     * the job if the activity is destroyed before it fires.
     */
    private fun startTimer() {
        cancelTimer()
        mTimerJob = lifecycleScope.launch {
            delay(1000L)
            // Clears both the chart's selected value and the view's own highlight position set in
            // onValueSelected.
            mBinding.chartView.highlightValue(null)
            mBinding.chartView.clearHighlight()
            mapManager.updateUserMarker(LatLong(0.0, 0.0))
        }
    }

    private fun cancelTimer() {
        mTimerJob?.cancel()
        mTimerJob = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The store is static, so without clearing it the view model and its data would carry over
        // to the next time this screen opens.
        viewModelOwnerInstance.viewModelStore.clear()
    }

    private fun initData() {
        // Runs from the map manager's callback, so the map exists before any observer draws on it.
        val note = intent.getSerializableExtra(EXTRA_INFO) as? NoteInfo
        mIsRoadBook = intent.getBooleanExtra("isRoadBook", true)
        readOnly = intent.getBooleanExtra(EXTRA_READ_ONLY, false)
        // Called with a null note so the title, bottom bar and score container are set before any
        // data arrives. setData calls it again once the note is known.
        refreshByExtra(mIsRoadBook, null)
        id = note?.id ?: intent.getLongExtra(EXTRA_ID, 0)
        // A read-only screen opened with a note skips the network fetch. Otherwise the note is
        // fetched by id, which is 0 when neither extra was supplied.
        if (readOnly && note != null) {
            mViewModel.readOnly(mActivity, note)
        } else {
            fetchNote()
        }
    }

    /**
     * Wires the click handlers and the view-model observers that drive the rest of the screen.
     */
    private fun initEvent() {
        mBinding.run {
            topBar.setOnBackIconClickListener { onBackPressed() }
            imgMore.setOnClickListener(debounce(500L) { _: View ->
                showPopMenu()
            })
            ivClose.setOnClickListener(debounce(500L) { _: View ->
                collapseListClick()
            })
            tvPRTitle.setOnClickListener(debounce(500L) { _: View ->
                onPRScoreClick()
            })
            tvPRScore.setOnClickListener(debounce(500L) { _: View ->
                onPRScoreClick()
            })
            tvShare.setOnClickListener(debounce(500L) { _: View ->
                mNoteInfo?.let { noteInfo ->
                    val shareFile = mViewModel.getGpxFileSharePath(noteInfo.gpxFileNamePath)
                    FileUtil.shareTextFile(mActivity, shareFile)
                }
            })
            tvFavorite.setOnClickListener(debounce(500L) { _: View ->
                if (mBinding.tvFavorite.text == ResUtil.getString(SdkR.string.notes_collected)) {
                    showLoadingDialog()
                    mViewModel.noteCollectCancel(mActivity, id)
                } else {
                    showLoadingDialog()
                    mViewModel.noteCollect(mActivity, id)
                }
            })
            // send first checks that a supporting device is connected and idle before any dialog
            // appears.
            tvSend.setOnClickListener(debounce(500L) { send() })
        }

        mViewModel.run {
            // A null note means loading failed, so the screen closes after hiding the loading
            // dialog.
            noteInfo.observeInActivity(this@RoadBookDetailActivity) { note ->
                if (note != null) {
                    handleNoteInfo(note)
                } else {
                    hideLoadingDialog()
                    onBackPressed()
                }
            }
            chartData.observeInActivity(this@RoadBookDetailActivity) { chartData ->
                if (chartData != null) {
                    // A chart without elevation points cannot be drawn, so the screen closes
                    // instead.
                    if (chartData.elevations.isEmpty()) {
                        onBackPressed()
                        return@observeInActivity
                    }
                    // The map is drawn only if noteInfo arrived first. The chart and slope list
                    // are drawn either way.
                    mNoteInfo?.let {
                        drawMap(it, chartData)
                    }
                    drawElevations(chartData)
                    onSlopDataLoaded(chartData.slopData)
                    hideLoadingDialog()
                } else {
                    onBackPressed()
                }
            }
            // A non-null id means the delete succeeded. Event code 2 is posted and the screen
            // closes; otherwise a failure toast is shown.
            deleteId.observeInActivity(this@RoadBookDetailActivity) { id ->
                hideLoadingDialog()
                if (id != null) {
                    ToastUtil.showShortSucceed(getString(SdkR.string.record_detail_delete_succeed))
                    post(RoadBookEvent(2))
                    onBackPressed()
                } else {
                    ToastUtil.showShortSucceed(getString(SdkR.string.common_delete_fail))
                }
            }
            // On success the button switches to its collected state and event code 3 is posted.
            collectId.observeInActivity(this@RoadBookDetailActivity) { id ->
                hideLoadingDialog()
                if (id != null) {
                    ToastUtil.showShortSucceed(getString(SdkR.string.notes_collect_succeed))
                    showCollectStatus(true)
                    post(RoadBookEvent(3))
                } else {
                    ToastUtil.showShortSucceed(getString(SdkR.string.notes_collect_fail))
                }
            }
            // On success the button switches back and event code 4 is posted; no toast appears for
            // success.
            unCollectId.observeInActivity(this@RoadBookDetailActivity) { id ->
                hideLoadingDialog()
                if (id != null) {
                    showCollectStatus(false)
                    post(RoadBookEvent(4))
                } else {
                    ToastUtil.showShortSucceed(getString(SdkR.string.notes_collect_cancel_fail))
                }
            }
        }
        mGlobalViewModel.run {
            // Each time the device state changes to connected and notes are supported, the device
            // time is synced.
            mStopWatchDevice.observeInActivity(this@RoadBookDetailActivity) {
                if (it?.status == ConnectState.CONNECTED && isSupportNote) {
                    it.device?.let { mGlobalViewModel.syncTime(it) }
                }
            }
        }
    }

    /**
     * Shows the loading dialog, then replaces any existing child of the container so only one map
     * view is attached. The first lambda given to initMapView is the one that starts initData.
     */
    private fun initMapView() {
        showLoadingDialog()
        val mapView = mapManager.createMapView(this)
        val layoutParams =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mBinding.mapViewContainer.removeAllViews()
        mBinding.mapViewContainer.addView(mapView, layoutParams)
        mapManager.initMapView(
            false,
            true,
            { initData() },
            { },
            { },
        )
    }

    /**
     * Collapsing is a two-step process: the animator runs first, and its completion callback
     * rebuilds the three-row list. Expanding finishes by showing the close icon.
     */
    private fun initRecyclerView() {
        mBinding.slopRecyclerView.run {
            visibility = View.VISIBLE
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = mSlopAdapter
        }
        mBinding.recyclerView.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = mAdapter
        }
        mRecyclerViewExpandAnimator = RecyclerViewExpandAnimator(mBinding.recyclerView, mAdapter).apply {
            setOnAnimationComplete {
                mBinding.ivClose.visibility = View.VISIBLE
            }
        }
        mRecyclerViewCollapseAnimator = RecyclerViewCollapseAnimator(mBinding.recyclerView, mAdapter).apply {
            setOnAnimationComplete {
                collapseList()
            }
        }
    }


    /**
     * With more than three slopes only a SlopMore item carrying the count is shown: five slopes
     * give SlopMore(5). Two slopes give a header plus two rows. Zero slopes give a header alone,
     * but the list is then hidden.
     */
    private fun onSlopDataLoaded(slopData: List<SlopData>) {
        val items = buildList {
            if (slopData.size > 3) {
                add(SlopMore(slopData.size))
            } else {
                add(SlopHeader)
                addAll(slopData)
            }
        }
        // areContentsTheSame always returns false, so every item is rebound even if it compares
        // equal.
        mSlopAdapter.submitList(items, areContentsTheSame = { _, _ -> false })
        mBinding.slopRecyclerView.visibility = if (slopData.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * The slope row opens the slice dialog. The "more" row opens SlopListActivity only when the
     * view model can build list data, allowing edits only for the user's own note outside
     * read-only mode.
     */
    private fun initAdapter() {
        mSlopAdapter.run {
            register(SlopHeader::class.java, SlopHeaderViewBinder())
            register(SlopData::class.java, SlopDataViewBinder({ slopId, _ -> showSlopSliceDialog(slopId) },))
            register(SlopMore::class.java, SlopMoreViewBinder {
                val data = mViewModel.buildSlopListData() ?: return@SlopMoreViewBinder
                val canEdit = !readOnly && data.noteInfo.isOwn
                SlopListActivity.start(this@RoadBookDetailActivity, mIsRoadBook, canEdit)
            })
        }
        mAdapter.run {
            // Every Pair row, summary or point, uses one binder that shares mDataList and calls
            // expandList.
            register(
                Pair::class.java, RoadBookDetailViewBinder(mDataList) {
                    expandList()
                })
        }
        mDataList.clear()
        // The adapter keeps this same list reference, which setWayPoint, expandList and
        // collapseList later mutate in place.
        mAdapter.items = mDataList
    }

    /**
     * Returns false while no note is loaded.
     */
    private fun isShowElevation(): Boolean {
        return mNoteInfo?.showElevation ?: false
    }

    /**
     * Only notes with source 0 count as PR-capable; a missing note gives false.
     */
    private fun isSupportPR(): Boolean {
        return mNoteInfo?.source == 0
    }

    /**
     * Opens the stage score list only for a loaded note with source 0; otherwise the click does
     * nothing.
     */
    private fun onPRScoreClick() {
        val noteId = mNoteInfo?.id ?: return
        if (!isSupportPR()) {
            return
        }
        StageScoreListActivity.startActivity(mActivity, noteId)
    }

    /**
     * Fills the header and statistics from the note, then re-runs refreshByExtra with the note so
     * share and score views reflect it.
     */
    private fun setData(note: NoteInfo) = mBinding.run {
        tvRoadBookName.text = note.name
        // Sources 1 and 2 show a source label with the matching icon. Any other source shows
        // author and date.
        when (note.source) {
            1 -> {
                tvCreateBy.setText(SdkR.string.source_from)
                tvCreateBy.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.strava_source, 0)
            }

            2 -> {
                tvCreateBy.setText(SdkR.string.source_from)
                tvCreateBy.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.xingzhe_source, 0)
            }

            else -> {
                val name = note.authorName
                val date = note.createTime
                // set createBy visibility
                if (name.isEmpty() && date.isEmpty()) {
                    tvCreateBy.visibility = View.GONE
                } else {
                    tvCreateBy.visibility = View.VISIBLE
                    val createBy = getString(SdkR.string.create_by, name, date)
                    val sb = SpannableString(createBy)
                    // The span covers the first occurrence of the name. If the formatted text is
                    // "by abc", indexOf returns 3 and the colour applies to characters 3 up to 6.
                    val start = createBy.indexOf(name)
                    val end = start + name.length
                    val span = ForegroundColorSpan(Color.parseColor("#6E9C85"))
                    sb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    tvCreateBy.text = sb
                    // Clears any source icon left from an earlier source 1 or 2 binding.
                    tvCreateBy.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            }
        }
        val distance = note.distance
        val climb = note.climb

        mBinding.tvTotalDistance.let {
            // The distance is divided by 1000 before formatting: 12345 becomes 12.345.
            it.text = UnitConvertUtil.getDistanceValueFloat(distance.toFloat() / 1000f)
        }
        mBinding.tvTotalDistanceTitle.text =
            "${ResUtil.getString(SdkR.string.record_analysis_total_distance)}(${UnitConvertUtil.getDistanceUnit()})"
        mBinding.tvTotalClimb.text = UnitConvertUtil.getAltitudeUnitValue(climb).toString()
        mBinding.tvTotalClimbTitle.text =
            "${ResUtil.getString(SdkR.string.total_climb)}(${UnitConvertUtil.getAltitudeUnit()})"
        showCollectStatus(note.isCollect)
        mBinding.tvAvgSlop.text = note.formattedAvgSlope
        mBinding.tvAvgSlopTitle.text = ResUtil.getString(R.string.slope_unit)
        // INVISIBLE rather than GONE keeps the icon's space in the layout.
        mBinding.imgMore.visibility = if (note.isOwn && !readOnly) View.VISIBLE else View.INVISIBLE
        refreshByExtra(mIsRoadBook, note)
    }

    /**
     * Sets both the label and the top icon. The label doubles as the state that the favourite
     * click reads.
     */
    private fun showCollectStatus(isCollect: Boolean) {
        mBinding.tvFavorite.text =
            ResUtil.getString(if (isCollect) SdkR.string.notes_collected else SdkR.string.notes_collect)
        val drawableRes = if (isCollect) {
            R.drawable.roadbook_favorite_seleceted
        } else {
            R.drawable.roadbook_favorite_normal
        }
        mBinding.tvFavorite.setCompoundDrawablesRelativeWithIntrinsicBounds(0, drawableRes, 0, 0)
    }

    /**
     * Up to five pass points are listed in full and the close icon is hidden. More than five start
     * in collapsed form.
     */
    private fun setWayPoint(note: NoteInfo) {
        mDataList.clear()
        if (note.wrappedPassPoint.size <= 5) {
            note.wrappedPassPoint.forEach { point ->
                mDataList.add(Pair(false, point.passPointName))
            }
            mAdapter.notifyDataSetChanged()
            mBinding.ivClose.visibility = View.GONE
        } else {
            collapseList()
        }
    }

    /**
     * The close icon is hidden at once. The list is rebuilt only when the collapse animation
     * completes.
     */
    private fun collapseListClick() {
        mBinding.ivClose.visibility = View.GONE
        mBinding.recyclerView.post {
            mRecyclerViewCollapseAnimator.startAnimation()
        }
    }

    /**
     * Fills in every pass point, then starts the animation through post, so it runs after the
     * adapter change has been queued.
     */
    private fun expandList() {
        mDataList.clear()
        mNoteInfo?.wrappedPassPoint?.forEach { point ->
            mDataList.add(Pair(false, point.passPointName))
        }
        mAdapter.notifyDataSetChanged()
        mBinding.recyclerView.post {
            mRecyclerViewExpandAnimator.startAnimation()
        }
    }

    /**
     * Builds three rows: first point, a summary with the count of middle points, last point. Seven
     * points give a summary of 5; with no note the size falls back to 2, giving 0.
     */
    private fun collapseList() {
        mDataList.clear()
        mDataList.add(Pair(false, mNoteInfo?.wrappedPassPoint?.first()?.passPointName ?: ""))
        val middleWaypointNum = (mNoteInfo?.wrappedPassPoint?.size ?: 2) - 2
        mDataList.add(
            Pair(
                true,
                ResUtil.getString(SdkR.string.waypoint_numbers, middleWaypointNum)
            )
        )
        mDataList.add(Pair(false, mNoteInfo?.wrappedPassPoint?.last()?.passPointName ?: ""))
        mAdapter.notifyDataSetChanged()
    }

    /**
     * The popup is anchored below imgMore, shifted 28 dp left and 6 dp down, and closes on outside
     * touches.
     */
    private fun showPopMenu() {
        val popView = DialogRoadbookDetailMenuBinding.inflate(layoutInflater)
        val window = PopupWindow(popView.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // 设置popWindow点击外部是否允许消失
        window.isOutsideTouchable = true
        // 设置popWindow的焦点
        window.isFocusable = true
        // 指定弹出和关闭的动画
        window.animationStyle = SdkR.style.popup_anim
        val x = ScreenUtil.dp2px(this, 28f)
        val y = ScreenUtil.dp2px(this, 6f)
        window.showAsDropDown(mBinding.imgMore, -x, y)
        popView.tvEdit.text = getString(if (mIsRoadBook) SdkR.string.edit_the_notes else SdkR.string.edit_the_stage)
        popView.tvDelete.text = getString(if (mIsRoadBook) SdkR.string.delete_the_notes else SdkR.string.delete_the_stage)
        popView.tvEdit.setOnClickListener(debounce(500L) { _: View ->
            window.dismiss()
            mNoteInfo?.let { preEdit(it) }
        })
        popView.tvDelete.setOnClickListener(debounce(500L) { _: View ->
            window.dismiss()
            // Only stages get a description line in the confirmation dialog.
            ActionTipDialog(this,
                getString(if (mIsRoadBook) SdkR.string.delete_the_notes_confirm else SdkR.string.delete_the_stage_confirm),
                if (mIsRoadBook) null else getString(SdkR.string.delete_the_stage_desc),
                cancelTxt = ResUtil.getString(SdkR.string.btn_cancel),
                confirmTxt = ResUtil.getString(SdkR.string.delete),
                onNegativeAction = {},
                onPositiveAction = {
                    showLoadingDialog()
                    if (mIsRoadBook) {
                        // The outcome arrives in the deleteId observer, which hides the loading
                        // dialog.
                        mViewModel.noteDelete(mActivity, id)
                    } else {
                        mViewModel.segmentDelete(mActivity, id)
                    }
                }).show()
        })
    }

    /**
     * The checks run in order and the first match wins: too long, stage with a PR, third-party
     * source; otherwise the editor opens.
     */
    private fun preEdit(note: NoteInfo) {
        // Distance is compared with 500000, which is 500 km. A 600000 note shows the dialog
        // instead of the editor.
        if (note.distance > 500_000f) {
            val title = getString(SdkR.string.not_editable)
            // 500 km expressed in miles
            val defaultDistance = if (GlobalValue.unitType != 0) {
                310.6855f
            } else 500f
            // toInt truncates, so the miles figure becomes "310" plus the unit.
            val defaultDistanceStr = defaultDistance.toInt().toString() + UnitConvertUtil.getDistanceUnit()
            val content = if (mIsRoadBook) {
                getString(SdkR.string.note_not_editable_over_distance, defaultDistanceStr)
            } else {
                getString(SdkR.string.stage_not_editable_over_distance, defaultDistanceStr)
            }
            ActionTipDialog(this, title, content, "").show()
        } else if (!mIsRoadBook && note.hasPr) {
            // pr not editable
            val title = getString(SdkR.string.not_editable)
            // Reached only for stages within the distance limit that have a PR.
            val content = getString(SdkR.string.stage_not_editable_has_record)
            ActionTipDialog(this, title, content, "").show()
        } else if (note.isFromThird()) {
            // source from strava or xingzhe
            val title = getString(SdkR.string.not_editable)
            // Reached only for notes within the distance limit that are not stages with a PR.
            val content = if (mIsRoadBook) {
                getString(SdkR.string.note_not_editable_from_third)
            } else {
                getString(SdkR.string.stage_not_editable_from_third)
            }
            ActionTipDialog(this, title, content, "").show()
        } else {
            // The permission check suspends. On success the editor opens at the current position
            // and this screen finishes; any exception is only logged and the screen stays open.
            lifecycleScope.launch {
                try {
                    val currentLocation =
                        LocationHelper.checkLocationPermission(mActivity as BaseBindingActivity<*>)
                    RoadBookActivity.startActivity(
                        mActivity, currentLocation.longitude, currentLocation.latitude, note, mIsRoadBook
                    )
                    finish()
                } catch (e: Exception) {
                    LogHelper.loge(TAG, "checkLocationPermission fail:${Log.getStackTraceString(e)}")
                }
            }
        }
    }

    companion object {
        private const val TAG = "RoadBookDetailActivity"

        private const val MAX_WAYPOINT = 3

        private const val EXTRA_ID = "id"
        private const val EXTRA_INFO = "info"
        private const val EXTRA_READ_ONLY = "extra_read_only"

        /**
         * Process-wide owner shared by every instance of this activity; its store lives until
         * onDestroy clears it.
         */
        private val viewModelOwnerInstance = object : ViewModelStoreOwner {
            private val store = ViewModelStore()
            override val viewModelStore: ViewModelStore
                get() {
                return store
            }
        }

        /**
         * Puts the id under the literal "id", the same key as EXTRA_ID. readOnly stays false, so
         * the note is always fetched.
         */
        fun startActivity(activity: FragmentActivity, id: Long, isRoadBook: Boolean) {
            val intent = Intent(activity, RoadBookDetailActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("isRoadBook", isRoadBook)
            activity.startActivity(intent)
        }

        fun obtainRoadBookDetailViewModel(): RoadBookDetailViewModel {
            return ViewModelProvider(viewModelOwnerInstance).get(RoadBookDetailViewModel::class.java)
        }

        /**
         * Passes the whole note as a Serializable extra, which initData reads back with a safe
         * cast.
         */
        fun startActivity(activity: AppCompatActivity, noteInfo: NoteInfo, isRoadbook: Boolean, readOnly: Boolean) {
            val intent = Intent(activity, RoadBookDetailActivity::class.java)
            intent.putExtra(EXTRA_INFO, noteInfo)
            intent.putExtra("isRoadBook", isRoadbook)
            intent.putExtra(EXTRA_READ_ONLY, readOnly)
            activity.startActivity(intent)
        }
    }

    private fun getEndDetailDrawable(): Int {
        return if (mIsRoadBook) {
            R.drawable.roadbook_detail_end
        } else {
            R.drawable.stage_detail_end
        }
    }

    /**
     * On an exception it shows the "updated" toast and reloads the note, returning without hiding
     * the loading dialog. A null result closes the dialog and shows nothing. The edit lambda opens
     * SlopEditActivity and returns true.
     */
    private fun showSlopSliceDialog(slopId: Int) {
        lifecycleScope.launch {
            showLoadingDialog()
            val slopInfo = try {
                mViewModel.buildSlopFullData(mActivity, slopId)
            } catch (e: Exception) {
                LogHelper.loge(TAG, "buildSlopFullData failed ${e.message}")
                ToastUtil.showShort(ResUtil.getString(SdkR.string.slop_updated))
                fetchNote()
                return@launch
            }
            hideLoadingDialog()
            if (slopInfo == null) return@launch
            val canEdit = !readOnly && slopInfo.noteInfo.isOwn
            SlopDetailDialog(this@RoadBookDetailActivity, slopInfo, canEdit) {
                SlopEditActivity.start(this@RoadBookDetailActivity, mIsRoadBook, slopId)
                true
            }.show()
        }
    }

    /**
     * Chooses the note or segment request. Results reach the noteInfo and chartData observers.
     */
    private fun fetchNote() {
        if (mIsRoadBook) {
            mViewModel.noteGet(mActivity, id)
        } else {
            mViewModel.segmentGet(mActivity, id)
        }
    }

    /**
     * The confirm action opens MainActivity with the arguments false and 3.
     */
    private fun showStopWatchNotConnectDialog() {
        ActionTipDialog(
            mActivity,
            title = getString(SdkR.string.device_not_connected),
            description = getConnectSupportDeviceTips(),
            confirmTxt = getString(SdkR.string.go_to_connect),
            onPositiveAction = {
                MainActivity.startActivity(mActivity, false, 3)
            }
        ).show()
    }

    /**
     * Returns the connect hint that matches road book or stage mode.
     */
    private fun getConnectSupportDeviceTips(): String {
        return if (mIsRoadBook) {
            getString(SdkR.string.please_connect_supportted_device)
        } else {
            getString(SdkR.string.please_connect_supportted_device_for_stage)
        }
    }

    /**
     * Tells the user the connected device cannot take the file, with the same connect hint.
     */
    private fun showNotSupportNoteDialog() {
        CommonTitleDescSingleDialog(
            mActivity,
            title = getString(SdkR.string.device_not_support_gpx),
            description = getConnectSupportDeviceTips(),
            buttonText = getString(SdkR.string.ok_button)
        ) { }.show()
    }

    /**
     * RequireIdleDeviceUseCase picks one callback. isDeviceSupport ignores the device and uses the
     * global isSupportNote flag.
     */
    private fun send() {
        RequireIdleDeviceUseCase()(mGlobalViewModel, object : RequireIdleDeviceUseCase.RequireIdleDeviceCallback {
            override fun isDeviceSupport(device: Device): Boolean {
                return mGlobalViewModel.isSupportNote
            }

            override fun onDeviceNotConnect() {
                showStopWatchNotConnectDialog()
            }

            override fun onDeviceNotSupport() {
                showNotSupportNoteDialog()
            }

            override fun onRequired(device: BleDevice) {
                // Without a loaded note nothing happens. If isSupportCrb returns true the send
                // dialog opens, if false the version dialog opens, and any other result does
                // nothing.
                val noteInfo = mNoteInfo ?: return
                lifecycleScope.launch {
                when (AppGlobalValue.isSupportCrb(noteInfo.crbVersion)) {
                    true -> showNoteSendDialog()
                    false -> showBikeComputerVersionLowDialog()
                    else -> Unit
                }
                }
            }

        })
    }

    /**
     * Stops silently when no merge URL can be obtained or the URL is empty.
     */
    private fun showNoteSendDialog() {
        val noteInfo = mNoteInfo ?: return
        lifecycleScope.launch {
            val mergeUrl = getOrCreateMergeUrl(noteInfo)
            if (mergeUrl.isNullOrEmpty()) return@launch
            NoteSendDialogFragment.show(mergeUrl, supportFragmentManager)
        }
    }

    /**
     * A cached user who is not male gets (false, qom). A missing user or a male user gets (true,
     * kom). The Boolean selects the "QOM" or "KOM" label.
     */
    private fun getBestScore(note: NoteInfo): Pair<Boolean, String?> {
        val userInfo = getCachedUserInfo(mActivity)
        val pair = when (userInfo != null && userInfo.isMale().not()) {
            true -> Pair(false, note.qom)
            false -> Pair(true, note.kom)
        }
        return pair
    }

    /**
     * Read-only mode hides the whole bottom bar. Otherwise favourite appears only for road books.
     */
    private fun refreshByExtra(isRoadBook: Boolean, note: NoteInfo?) = mBinding.run {
        topBar.setTitle(getString(if (isRoadBook) SdkR.string.note_detail else SdkR.string.stage_detail))
        if (readOnly) {
            bottomActionBar.visibility = View.GONE
        } else {
            bottomActionBar.visibility = View.VISIBLE
            // Share shows for every road book, and for a stage only when it is the user's own and
            // has source 0.
            tvShare.visibility = if ((note?.isOwn == true && note.source == 0) || isRoadBook) {
                View.VISIBLE
            } else {
                View.GONE
            }
            tvFavorite.visibility = if (isRoadBook) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        refreshScoreContainer(isRoadBook, note)
    }

    /**
     * Before the note loads, only stages show the container. With a note, it is hidden when there
     * is neither a PR nor a KOM/QOM score.
     */
    private fun refreshScoreContainer(isRoadBook: Boolean, note: NoteInfo?): Unit = mBinding.run {
        llScore.visibility = if (!isRoadBook) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (note == null) {
            return
        }
        val (isMale, personalScore) = getBestScore(note)

        if (note.hasPr.not() && personalScore.isNullOrEmpty()) {
            llScore.visibility = View.GONE
            return
        }

        if (note.hasPr.not()) {
            tvPRTitle.visibility = View.GONE
            tvPRScore.visibility = View.GONE
        } else {
            tvPRScore.text = note.pr
            tvPRTitle.visibility = View.VISIBLE
            tvPRScore.visibility = View.VISIBLE
            // The PR score gets its arrow icon only for PR-capable notes, matching onPRScoreClick.
            val drawable = if (isSupportPR()) {
                R.drawable.detail_pr_enter
            } else {
                0
            }
            tvPRScore.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, 0, drawable, 0
            )
        }
        if (personalScore.isNullOrEmpty()) {
            KOMDivider.visibility = View.GONE
            tvKOMTitle.visibility = View.GONE
            tvKOMScore.visibility = View.GONE
        } else {
            tvKOMTitle.text = if (isMale) "KOM" else "QOM"
            tvKOMScore.text = personalScore

            // The divider depends on the PR visibility set just above, so the PR block must run
            // first.
            KOMDivider.visibility = if (tvPRScore.visibility == View.VISIBLE) {
                View.VISIBLE
            } else {
                View.GONE
            }
            tvKOMTitle.visibility = View.VISIBLE
            tvKOMScore.visibility = View.VISIBLE
        }
        // This overrides the first visibility assignment, so road books also show the container
        // whenever a score exists.
        llScore.visibility = View.VISIBLE
    }

    /**
     * A stored mergeUrl is returned without a request. Otherwise the URL is generated with the
     * stage or route type while the loading dialog is shown.
     */
    private suspend fun getOrCreateMergeUrl(note: NoteInfo): String? {
        if (note.mergeUrl.isNotEmpty()) {
            return note.mergeUrl
        }
        showLoadingDialog()
        val mergeUrl = if (!mIsRoadBook) {
            mViewModel.generateMergeUrl(mActivity, note.id, SegmentType.STAGE)
        } else {
            mViewModel.generateMergeUrl(mActivity, note.id, SegmentType.ROUTE)
        }
        hideLoadingDialog()
        return mergeUrl
    }
}
