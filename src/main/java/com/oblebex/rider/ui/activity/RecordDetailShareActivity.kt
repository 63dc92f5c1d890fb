/*
 * Builds a shareable summary image of one ride record and saves it to the photo album or sends it
 * to a share target. initView reads the Record from the intent and the course from AppGlobalValue,
 * then runs its init steps in order: map view, adapters, recycler views, click handlers, data.
 * initData fills the header, the map, the charts and two lists; all charts share one set of
 * sampled entries, which showDataChart must compute before any chart reads them. Each share button
 * waits until the progress bar is gone. getContentBitmap then draws the scroll content, lays the
 * map image and the four-power view on top, and hands the bitmap to a callback that must use it
 * before it is recycled. On SDK 28 and lower, saving first goes through a storage-permission flow.
 */
package com.oblebex.rider.ui.activity

import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.PermissionUtils
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import androidx.core.util.Consumer
import androidx.core.view.drawToBitmap
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.oblebex.rider.base.BaseBindingActivity
import com.oblebex.rider.base.list.ItemBindingBinder
import com.oblebex.rider.databinding.ActivityRecordDetailShareBinding
import com.oblebex.rider.databinding.ItemDetailInfoActivityidBinding
import com.oblebex.rider.databinding.ItemDetailInfoTableDescBinding
import com.oblebex.rider.databinding.ItemDetailInfoTableTitleBinding
import com.oblebex.rider.databinding.ItemDetailInfoTitleBinding
import com.oblebex.rider.databinding.ItemRecordParamBinding
import com.oblebex.rider.entity.CourseModel
import com.oblebex.rider.entity.LatLong
import com.oblebex.rider.entity.Record
import com.oblebex.rider.entity.RideInfo
import com.oblebex.rider.entity.detail_info.DetailInfoActivityId
import com.oblebex.rider.entity.detail_info.DetailInfoDesc
import com.oblebex.rider.entity.detail_info.DetailInfoDescBinder
import com.oblebex.rider.entity.detail_info.DetailInfoLapItem
import com.oblebex.rider.entity.detail_info.DetailInfoLapItemBinder
import com.oblebex.rider.entity.detail_info.DetailInfoLapTitle
import com.oblebex.rider.entity.detail_info.DetailInfoLapTitleBinder
import com.oblebex.rider.entity.detail_info.DetailInfoTableDesc
import com.oblebex.rider.entity.detail_info.DetailInfoTableTitle
import com.oblebex.rider.entity.detail_info.DetailInfoTitle
import com.oblebex.rider.extensions.alertDialog
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.extensions.dp
import com.oblebex.rider.extensions.saveToAlbum
import com.oblebex.rider.extensions.visible
import com.oblebex.rider.extensions.visibleGone
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.map.IMapManager
import com.oblebex.rider.map.MapManagerFactory
import com.oblebex.rider.model.AppGlobalValue
import com.oblebex.rider.model.GlobalValue
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.ui.dialog.LoadingDialog
import com.oblebex.rider.utils.Constant
import com.oblebex.rider.utils.DateUtil
import com.oblebex.rider.utils.EventReportHelper
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.PermissionUtil
import com.oblebex.rider.utils.ScreenUtil
import com.oblebex.rider.utils.ToastUtil
import com.oblebex.rider.utils.UnitConvertUtil
import com.oblebex.rider.utils.UnitUtil
import com.oblebex.rider.widget.GridSpacingItemDecoration
import com.oblebex.rider.widget.RecordSummary
import com.oblebex.rider.widget.ChartSampleEntry
import com.oblebex.rider.extensions.ResUtil
import com.drakeet.multitype.MultiTypeAdapter
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.OutputStream
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Every list row binder colors its views from the share_* palette. The charts, the map and the
 * screen background follow Constant.isShareDark.
 */
class RecordDetailShareActivity : BaseBindingActivity<ActivityRecordDetailShareBinding>() {

    /**
     * Set in initView from the "record" intent extra. If that extra is missing, initView returns
     * before any other init step, so every method that reads record runs only after it is set.
     */
    private lateinit var record: Record

    companion object {
        private const val TAG = "RecordDetailShareActivity"
    }

    /**
     * Built when the activity object is constructed, with Constant.isGlobal passed to the factory.
     * initMapView adds its view to mapViewContainer, and showMap later draws the route on it.
     */
    val mapManager: IMapManager = MapManagerFactory.createMapManger(Constant.isGlobal)
    /**
     * Header grid of ride figures. Its items are the mData list itself, so filling mData and
     * notifying is enough to update the grid.
     */
    private val mAdapter: MultiTypeAdapter by lazy { MultiTypeAdapter() }
    /**
     * Filled only by record.getHeaderRideInfos in showRecordParams. It is cleared in initAdapter
     * before being handed to mAdapter.
     */
    private val mData: MutableList<RideInfo> = ArrayList()
    /**
     * Detail list holding mixed row types: titles, descriptions, lap rows, table rows, the
     * activity id and RideInfo. A class must be registered in initAdapter before MultiTypeAdapter
     * can bind it.
     */
    private val mDetailInfoAdapter: MultiTypeAdapter by lazy { MultiTypeAdapter() }
    /**
     * Shared by reference with mDetailInfoAdapter. record.getDetailInfos writes into it in
     * showFitInfo.
     */
    private val mDetailInfoData: MutableList<Any> = ArrayList()
    /**
     * Copied from AppGlobalValue.courseModel in initView. When it is non-null and the record has a
     * courseId, initData shows courseTrainView in place of the map section.
     */
    private var courseModel: CourseModel? = null

    /**
     * Storage permissions are checked only on SDK 28 and lower; newer versions call saveToAlbum
     * directly. When both permissions are already held, it goes straight to
     * checkPermissionStateWithPermissionCheck. Otherwise the explanation dialog comes first, and
     * its grant button starts that same call.
     */
    private fun checkAndRequestPermissions() {
        if (Build.VERSION.SDK_INT <= 28) {
            if (PermissionUtils.hasSelfPermissions(
                    mActivity,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                checkPermissionStateWithPermissionCheck()
            } else {
                // 显示自定义解释对话框
                showPermissionExplanationDialog(
                    getString(R.string.permission_storage_title),
                    getString(R.string.permission_storage_desc)
                )
            }
        } else {
            saveToAlbum()
        }
    }

    /**
     * Single entry point, used by the download button and by onNeverAskAgain once the permissions
     * turn out to be held.
     */
    private fun checkPermission() {
        checkAndRequestPermissions()
    }

    /**
     * Draws the whole scroll content, not just the visible part, into one ARGB_8888 bitmap. It
     * then paints the map image and the four-power view over it. The layers go in this order:
     * scroll view, map, four-power view, so the four-power view ends up above the map image.
     */
    fun getBitmapByScrollView(mapBitmap: Bitmap?, scrollView: NestedScrollView): Bitmap {
        // 1.计算子View的总高度
        val childCount = scrollView.childCount
        var totalHeight = 0
        // The bitmap height is the sum of all child heights, so content scrolled off screen is
        // included. For example, one 3000 px child inside an 1800 px viewport gives a bitmap 3000
        // px tall and as wide as the scroll view.
        for (i in 0 until childCount) {
            val child = scrollView.getChildAt(i)
            totalHeight += child.height
        }
        // 2.创建一个于scrollView相同尺寸的Bitmap
        val bitmap = Bitmap.createBitmap(
            scrollView.width,
            totalHeight,
            Bitmap.Config.ARGB_8888
        )
        // 3.创建画布
        val canvas = Canvas(bitmap)
        // Renders the scroll view and its children onto the new canvas. The map layer is painted
        // afterwards from mapBitmap.
        scrollView.draw(canvas)

        // The map image keeps its own width but is stretched vertically between flMap's top and
        // bottom. Its left edge is placed at 12 dp, not at flMap.left. With a null mapBitmap this
        // layer is skipped.
        mapBitmap?.let {
            val paint = Paint().apply {
                this.isAntiAlias = true
            }
            // 4. 绘制地图背景图到画布上
            canvas.drawBitmap(
                it,
                null,
                Rect(
                    12.dp(mActivity),
                    mBinding.flMap.top,
                    12.dp(mActivity) + it.width,
                    mBinding.flMap.bottom
                ),
                paint
            )
        }
        // The four-power view is drawn again from its own bitmap so it stays above the map image.
        // Its position adds its offsets inside flMap to flMap's own. For example, flMap at (0,
        // 400) and the view at (24, 16) inside it give a rectangle starting at (24, 416), sized to
        // the view.
        if (mBinding.fourPowerView.visibility == View.VISIBLE) {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            val left = mBinding.flMap.left + mBinding.fourPowerView.left
            val top = mBinding.flMap.top + mBinding.fourPowerView.top
            canvas.drawBitmap(
                mBinding.fourPowerView.drawToBitmap(),
                null,
                Rect(left, top, left + mBinding.fourPowerView.width, top + mBinding.fourPowerView.height),
                paint
            )
        }
        // 5.返回拼接高后的Bitmap
        return bitmap
    }

    /**
     * @description 生成保存图片
     */
    private fun getContentBitmap(result: Consumer<Bitmap>) {
        // The finished bitmap is recycled as soon as result.accept returns, so the consumer must
        // finish with it inside accept and must not keep a reference. Drawing caches for flRoot
        // and the scroll content are turned on here and destroyed after the consumer runs.
        mBinding.flRoot.isDrawingCacheEnabled = true
        mBinding.flRoot.buildDrawingCache()
        mBinding.scrollContent.isDrawingCacheEnabled = true
        // Posting to imgHeader defers the capture to the main message queue, so pending layout
        // runs first and result is always called later than this method returns. Callers show a
        // loading dialog before the call and dismiss it inside result.
        mBinding.imgHeader.post {
            // The map is captured only while mapContainer is visible. It is hidden when the route
            // had no usable points or when a course view replaced it; then the null branch draws
            // no map layer.
            if (mBinding.mapContainer.visibility == View.VISIBLE) {
                // lifecycleScope runs this on the main thread and cancels it if the activity is
                // destroyed before it starts.
                lifecycleScope.launch {
                    val mapBitmap = mBinding.mapViewContainer.drawToBitmap()
                    getBitmapByScrollView(mapBitmap, mBinding.scrollContent).apply {
                        result.accept(this)
                        recycle()
                        mBinding.scrollContent.destroyDrawingCache()
                        mBinding.flRoot.destroyDrawingCache()
                    }
                }
            } else {
                getBitmapByScrollView(null, mBinding.scrollContent).apply {
                    result.accept(this)
                    recycle()
                    mBinding.scrollContent.destroyDrawingCache()
                    mBinding.flRoot.destroyDrawingCache()
                }
            }
        }
    }

    /**
     * Registers a binder for each row class the two lists can hold and attaches the backing lists.
     * This must run before initData, because showFitInfo and showRecordParams only fill the lists
     * and notify, so the lists must already be the adapters' items.
     */
    private fun initAdapter() {
        // Header grid cell: value, unit and title in the three share text shades, from strongest
        // to weakest.
        mAdapter.register(
            RideInfo::class.java,
            ItemBindingBinder(ItemRecordParamBinding::inflate,
                { binding, item -> binding.run {
                    tvValue.text = item.value
                    tvUnit.text = item.unit
                    tvTitle.text = item.title
                    tvValue.setTextColor(ResUtil.getColor(R.color.share_text_h1))
                    tvUnit.setTextColor(ResUtil.getColor(R.color.share_text_h2))
                    tvTitle.setTextColor(ResUtil.getColor(R.color.share_text_h3))
                } }, null)
        )
        mData.apply {
            clear()
        }

        mAdapter.items = mData

        // Title rows, table titles and the activity-id row all sit on share_divider. Table data
        // rows use share_content_bg.
        mBinding.detailInfoRecyclerView.setBackgroundColor(ResUtil.getColor(R.color.share_bg))
        mDetailInfoAdapter.register(DetailInfoTitle::class.java, ItemBindingBinder(ItemDetailInfoTitleBinding::inflate, { binding, item -> binding.run {
            tvTitle.text = item.title
            tvTitle.setTextColor(ResUtil.getColor(R.color.share_text_h2))
            root.setBackgroundColor(ResUtil.getColor(R.color.share_divider))
        } }, null))
        // Description rows and lap rows use their own binder classes instead of an inline
        // ItemBindingBinder.
        mDetailInfoAdapter.register(DetailInfoDesc::class.java, DetailInfoDescBinder(true))
        mDetailInfoAdapter.register(DetailInfoLapTitle::class.java, DetailInfoLapTitleBinder())
        mDetailInfoAdapter.register(DetailInfoLapItem::class.java, DetailInfoLapItemBinder())
        // The table header ignores its item. Its labels come from the layout, and only colors are
        // set here.
        mDetailInfoAdapter.register(DetailInfoTableTitle::class.java, ItemBindingBinder(ItemDetailInfoTableTitleBinding::inflate, { binding, _ -> binding.run {
            tvAvg.setTextColor(ResUtil.getColor(R.color.share_text_h2))
            tvMax.setTextColor(ResUtil.getColor(R.color.share_text_h2))
            root.setBackgroundColor(ResUtil.getColor(R.color.share_divider))
        } }, null))
        // Table row: tab0 holds the title, tab1 the average, tab2 the maximum and tab3 the unit.
        // The two numbers use the strongest text color.
        mDetailInfoAdapter.register(
            DetailInfoTableDesc::class.java,
            ItemBindingBinder(ItemDetailInfoTableDescBinding::inflate,
                { binding, item -> binding.run {
                    tvTab0.text = item.title
                    tvTab1.text = item.avg
                    tvTab2.text = item.max
                    tvTab3.text = item.unit
                    tvTab0.setTextColor(ResUtil.getColor(R.color.share_text_h2))
                    tvTab1.setTextColor(ResUtil.getColor(R.color.share_text_h1))
                    tvTab2.setTextColor(ResUtil.getColor(R.color.share_text_h1))
                    tvTab3.setTextColor(ResUtil.getColor(R.color.share_text_h3))
                    divider0.setBackgroundColor(ResUtil.getColor(R.color.share_divider))
                    divider1.setBackgroundColor(ResUtil.getColor(R.color.share_divider))
                    root.setBackgroundColor(ResUtil.getColor(R.color.share_content_bg))
                } }, null)
        )
        // The activity id is inserted into the common_activity_id format string.
        mDetailInfoAdapter.register(DetailInfoActivityId::class.java, ItemBindingBinder(ItemDetailInfoActivityidBinding::inflate, { binding, item -> binding.run {
            tvActivityId.text = getString(R.string.common_activity_id, item.activityId)
            tvActivityId.setTextColor(ResUtil.getColor(R.color.share_text_h3))
            root.setBackgroundColor(ResUtil.getColor(R.color.share_divider))
        } }, null))
        // Lets the detail list also hold RideInfo rows, bound the same way as the header grid
        // cells.
        mDetailInfoAdapter.register(
            RideInfo::class.java,
            ItemBindingBinder(ItemRecordParamBinding::inflate,
                { binding, item -> binding.run {
                    tvValue.text = item.value
                    tvUnit.text = item.unit
                    tvTitle.text = item.title
                    tvValue.setTextColor(ResUtil.getColor(R.color.share_text_h1))
                    tvUnit.setTextColor(ResUtil.getColor(R.color.share_text_h2))
                    tvTitle.setTextColor(ResUtil.getColor(R.color.share_text_h3))
                } }, null)
        )

        mDetailInfoData.apply {
            clear()
        }

        mDetailInfoAdapter.items = mDetailInfoData

    }

    /**
     * Shows the loading state, reads the record again, then lays out everything that depends on
     * AppGlobalValue.recordSummary. If that summary is null, only the peak-power section and the
     * power-zone labels are filled, and the scroll content stays hidden.
     */
    private fun initData() {
        mBinding.scrollContent.visibleGone()
        mBinding.progressBar.visible()
        // Rotates from 360 to 0 degrees around the view's center, one turn per second, so the
        // spinner turns counterclockwise. The 10000 repeats keep it turning through the load;
        // showMap clears it.
        val animation = RotateAnimation(
            360f, 0f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        animation.repeatCount = 10000
        animation.duration = 1000
        animation.interpolator = LinearInterpolator()
        mBinding.imgLoading.animation = animation

        // The !! holds here because initView returns before calling initData when the extra is
        // missing.
        record = intent.extras?.getParcelable<Record>("record")!!
        AppGlobalValue.recordSummary?.let { recordSummary ->
            mBinding.scrollContent.visible()
            showDefaultInfo()

            // Both checks together mean a non-null, non-empty point list. With no points, the map
            // and the progress bar are hidden at once, and that also unblocks the share buttons.
            if (recordSummary.pointList != null && recordSummary.pointList?.isEmpty() != true) {
                showMap(recordSummary)
            } else {
                mBinding.mapContainer.visibleGone()
                mBinding.progressBar.visibleGone()
            }

            // The course view needs both a course id on the record and a course model. It replaces
            // the map section, so the share image then carries no map layer, even though showMap
            // still draws on the hidden map.
            if (record.courseId.isNotEmpty() && courseModel != null) {
                mBinding.courseTrainView.visible()
                mBinding.mapContainer.visibleGone()
                // 初始化课程训练视图
                mBinding.courseTrainView.setData(
                    courseModel!!,
                    recordSummary,
                    record.exerciseTime,
                    record.maxPower,
                    record.wrappedFTP
                )
            } else {
                mBinding.courseTrainView.visibleGone()
            }

            // The four-power panel appears only when there are route points, power data and a
            // non-empty fourPowers list.
            mBinding.fourPowerView.visibility = if (recordSummary.pointList.isNotEmpty() && record.hasPower && !record.fourPowers.isNullOrEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            showFitInfo(recordSummary)
        }

        // The peak-power section and the power-zone labels do not depend on the summary, so they
        // are filled in either case.
        showPeekPower()
        // Zone bounds are FTP fractions rounded up. With FTP 213 they read <118, 118-162, 162-192,
        // 192-224, 224-256, 256-322 and >322. Adjacent zones print the same boundary value.
        val ftp = record.wrappedFTP
        mBinding.tvPowerZ1Range.text = "<" + Math.ceil((ftp * 0.55)).toInt()
        mBinding.tvPowerZ2Range.text = "" + Math.ceil((ftp * 0.55)).toInt() + "-" + Math.ceil((ftp * 0.76)).toInt()
        mBinding.tvPowerZ3Range.text = "" + Math.ceil((ftp * 0.76)).toInt() + "-" + Math.ceil((ftp * 0.90)).toInt()
        mBinding.tvPowerZ4Range.text = "" + Math.ceil((ftp * 0.90)).toInt() + "-" + Math.ceil((ftp * 1.05)).toInt()
        mBinding.tvPowerZ5Range.text = "" + Math.ceil((ftp * 1.05)).toInt() + "-" + Math.ceil((ftp * 1.20)).toInt()
        mBinding.tvPowerZ6Range.text = "" + Math.ceil((ftp * 1.20)).toInt() + "-" + Math.ceil((ftp * 1.51)).toInt()
        mBinding.tvPowerZ7Range.text = ">" + Math.ceil((ftp * 1.51)).toInt()
    }

    /**
     * All four buttons are wrapped in debounce(500) and do nothing while the progress bar is
     * visible. So no image is captured before the route has finished loading or been ruled out.
     */
    private fun initEvent() {
        mBinding.tvDownload.setOnClickListener(
            debounce(500) { view ->
                EventReportHelper.onEvent("分享_保存相册")
                if (mBinding.progressBar.visibility == View.VISIBLE) {
                    return@debounce
                }
                checkPermission()
            }
        )
        mBinding.tvWeChat.setOnClickListener(
            debounce(500) { view ->
                if (mBinding.progressBar.visibility == View.VISIBLE) {
                    return@debounce
                }
                // The dialog is dismissed inside the capture callback, after the share call. If
                // shareManager is null, nothing is shared, but the dialog still closes.
                val loadingDialog = LoadingDialog.show(this, false, "")
                getContentBitmap {
                    AppGlobalValue.shareManager?.shareToWeChat(it)
                    loadingDialog.dismiss()
                }
            }
        )
        mBinding.tvWeChatBBS.setOnClickListener(
            debounce(500) { view ->
                if (mBinding.progressBar.visibility == View.VISIBLE) {
                    return@debounce
                }
                val loadingDialog = LoadingDialog.show(this, false, "")
                getContentBitmap {
                    // Same flow as the WeChat button, sending to Moments instead.
                    AppGlobalValue.shareManager?.shareToWeChatMoments(it)
                    loadingDialog.dismiss()
                }
            }
        )
        mBinding.tvInstagram.setOnClickListener(
            debounce(500) { view ->
                EventReportHelper.onEvent("分享_INS")
                if (mBinding.progressBar.visibility == View.VISIBLE) {
                    return@debounce
                }
                val loadingDialog = LoadingDialog.show(this, false, "")
                getContentBitmap {
                    // The Instagram share call also receives the activity, unlike the two WeChat
                    // calls.
                    AppGlobalValue.shareManager?.shareToInstagram(mActivity, it)
                    loadingDialog.dismiss()
                }
            }
        )
    }

    private fun initMapView() {
        // The map view fills mapViewContainer. This must happen before showMap adds a polyline and
        // scales the camera.
        val mapView = mapManager.createMapView(mActivity)
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        mBinding.mapViewContainer.addView(mapView, layoutParams)
        // Initialised with the share dark flag and false. The three callbacks passed here do
        // nothing.
        mapManager.initMapView(Constant.isShareDark, false, {

        }, {

        }, {

        })
    }

    /**
     * Header figures use a 3-column grid, and the spacing decoration is given the same column
     * count. The detail list is a plain vertical list.
     */
    private fun initRecyclerView() {
        mBinding.recyclerView.apply {
            this.adapter = mAdapter
            layoutManager = GridLayoutManager(mActivity, 3)
            addItemDecoration(
                GridSpacingItemDecoration(
                    3,
                    0,
                    22.dp(mActivity)
                )
            )
        }

        mBinding.detailInfoRecyclerView.apply {
            this.adapter = mDetailInfoAdapter
            layoutManager = LinearLayoutManager(mActivity)
        }
    }

    /**
     * Captures the image and writes it to the album under the current time in milliseconds plus
     * .jpg, with a fixed album argument. The success toast is shown inside the same callback,
     * right after the save call.
     */
    private fun saveToAlbum() {
        getContentBitmap {
            it.saveToAlbum(this, "${System.currentTimeMillis()}.jpg", "VELOAPP")
            ToastUtil.showShortSucceed(getString(R.string.common_image_save_succeed))
        }
    }

    /**
     * Altitude values pass through UnitConvertUtil, so the axis labels, the chart bounds and the
     * max and average texts all use the user's altitude unit.
     */
    private fun showAltitudeInfo(recordSummary: RecordSummary) {
        if (recordSummary.containAltitudeInfo) {
            mBinding.rlAltitude.visible()
            // The X axis gets five labels, at 0, 1/4, 1/2, 3/4 and the end. A ride with null or
            // zero distance is labelled by moving time: 3600 s gives 00:00, then
            // DateUtil.formatTime of 900, 1800, 2700 and 3600. Otherwise it is labelled by
            // distance: 42.0 gives 0km, 10.5, 21.0, 31.5 and 42.0. Only the first label carries a
            // unit, km for unitType 0 and mi otherwise.
            val pointNames = if ((record.distance?.toFloat() ?: 0f) == 0f) {
                val totalSeconds = (DateUtil.getSeconds(record.totalMovingTime ?: ""))
                arrayListOf<String?>(
                    "00:00",
                    DateUtil.formatTime(totalSeconds / 4),
                    DateUtil.formatTime(totalSeconds / 4 * 2),
                    DateUtil.formatTime(totalSeconds / 4 * 3),
                    DateUtil.formatTime(totalSeconds / 4 * 4)
                )
            } else {
                // The display text from UnitUtil.formatKiloMeter is parsed back to a float, so the
                // ticks are based on the rounded value the user sees.
                val totalMile = UnitUtil.formatKiloMeter(record.distance?.toFloat() ?: 0f).toFloat()
                val pointMile = totalMile / 4
                if (GlobalValue.unitType == 0) {
                    arrayListOf<String?>(
                        "0km",
                        String.format(Locale.US, "%.1f", pointMile),
                        String.format(Locale.US, "%.1f", pointMile * 2),
                        String.format(Locale.US, "%.1f", pointMile * 3),
                        String.format(Locale.US, "%.1f", pointMile * 4)
                    )
                } else {
                    arrayListOf<String?>(
                        "0mi",
                        String.format(Locale.US, "%.1f", pointMile),
                        String.format(Locale.US, "%.1f", pointMile * 2),
                        String.format(Locale.US, "%.1f", pointMile * 3),
                        String.format(Locale.US, "%.1f", pointMile * 4)
                    )
                }

            }
            // The span from the converted minAltitude to the converted fakeMaxAltitude is split
            // into four steps. The bottom label is empty and the top label equals the converted
            // fakeMaxAltitude. For example, 20 to 220 gives a step of 50 and labels 70, 120, 170
            // and 220.
            val range =
                (UnitConvertUtil.getAltitudeUnitValue(record.fakeMaxAltitude) - UnitConvertUtil.getAltitudeUnitValue(
                    record.minAltitude
                )) / 4
            mBinding.altitudeChart.setChartData(
                Constant.isShareDark,
                5,
                getSampleEntries(recordSummary),
                pointNames,
                arrayListOf(
                    "",
                    (UnitConvertUtil.getAltitudeUnitValue(record.minAltitude) + range).toString(),
                    (UnitConvertUtil.getAltitudeUnitValue(record.minAltitude) + range * 2).toString(),
                    (UnitConvertUtil.getAltitudeUnitValue(record.minAltitude) + range * 3).toString(),
                    (UnitConvertUtil.getAltitudeUnitValue(record.minAltitude) + range * 4).toString()
                ),
                UnitConvertUtil.getAltitudeUnitValue(record.minAltitude).toFloat(),
                UnitConvertUtil.getAltitudeUnitValue(record.fakeMaxAltitude).toFloat(),
                UnitConvertUtil.getAltitudeUnitValue(record.aveAltitude).toFloat()
            )
            // The max text uses maxAltitude, while the top of the chart uses fakeMaxAltitude.
            mBinding.tvMaxAltitude.text = "${UnitConvertUtil.getAltitudeUnitValue(record.maxAltitude)} ${UnitConvertUtil.getAltitudeUnit()}"
            mBinding.tvAvgAltitude.text = "${UnitConvertUtil.getAltitudeUnitValue(record.aveAltitude)} ${UnitConvertUtil.getAltitudeUnit()}"
        } else {
            mBinding.rlAltitude.visibleGone()
        }
    }

    /**
     * Cadence chart, using the same five-tick X labels as the altitude chart. It returns early
     * with the section hidden when the summary has no cadence data.
     */
    private fun showCdcChart(recordSummary: RecordSummary) {
        if (!recordSummary.containCdcInfo) {
            mBinding.rlCdc.visibleGone()
            return
        }
        mBinding.rlCdc.visible()
        val pointNames = if ((record.distance?.toFloat() ?: 0f) == 0f) {
            val totalSeconds = (DateUtil.getSeconds(record.totalMovingTime ?: ""))
            arrayListOf<String?>(
                "00:00",
                DateUtil.formatTime(totalSeconds / 4),
                DateUtil.formatTime(totalSeconds / 4 * 2),
                DateUtil.formatTime(totalSeconds / 4 * 3),
                DateUtil.formatTime(totalSeconds / 4 * 4)
            )
        } else {
            val totalMile = UnitUtil.formatKiloMeter(record.distance?.toFloat() ?: 0f).toFloat()
            val pointMile = totalMile / 4
            if (GlobalValue.unitType == 0) {
                arrayListOf<String?>(
                    "0km",
                    String.format(Locale.US, "%.1f", pointMile),
                    String.format(Locale.US, "%.1f", pointMile * 2),
                    String.format(Locale.US, "%.1f", pointMile * 3),
                    String.format(Locale.US, "%.1f", pointMile * 4)
                )
            } else {
                arrayListOf<String?>(
                    "0mi",
                    String.format(Locale.US, "%.1f", pointMile),
                    String.format(Locale.US, "%.1f", pointMile * 2),
                    String.format(Locale.US, "%.1f", pointMile * 3),
                    String.format(Locale.US, "%.1f", pointMile * 4)
                )
            }
        }
        // Y labels are cut to whole numbers with toInt. For example, minCdc 60 and fakeMaxCdc 140
        // give a step of 20 and labels 80, 100, 120 and 140.
        val range = (record.fakeMaxCdc - record.minCdc) / 4
        mBinding.cdcChart.setChartData(
            Constant.isShareDark,
            3,
            getSampleEntries(recordSummary),
            pointNames,
            arrayListOf(
                "",
                (record.minCdc + range).toInt().toString(),
                (record.minCdc + range * 2).toInt().toString(),
                (record.minCdc + range * 3).toInt().toString(),
                (record.minCdc + range * 4).toInt().toString()
            ),
            record.minCdc,
            record.fakeMaxCdc,
            record.aveCadence
        )
        mBinding.tvMaxCdc.text = "${record.maxCdc.toInt()} rpm"
        mBinding.tvAvgCdc.text = "${record.aveCadence.toInt()} rpm"
    }

    /**
     * Samples the summary once, for a width of the screen minus 59 dp. For example, a 1080 px
     * screen at density 3 gives 1080 - 177 = 903. The result is stored in sampleEntries, which
     * every chart method below reads, so this assignment must come before those calls.
     */
    private fun showDataChart(recordSummary: RecordSummary) {
        val chartWidth = ScreenUtil.getScreenWidth(mActivity) - ScreenUtil.dp2px(mActivity, 59f)
        LogHelper.logd(TAG, "chartWidth:$chartWidth")
        sampleEntries = recordSummary.lttb(chartWidth)
        showSpeedChart(recordSummary)
        showHeartRateChart(recordSummary)
        showPowerChart(recordSummary)
        showCdcChart(recordSummary)
        showAltitudeInfo(recordSummary)
    }

    private fun showDefaultInfo() {
        // Uses the record name when it is not empty. Otherwise nowTime 0 to 3 picks the period,
        // and inOrOut 0 or 1 picks the in_ride or out_ride string; any other inOrOut falls back to
        // the plain period string. A nowTime outside 0..3 sets no text, and the layout's text
        // remains.
        if (record.name.isNotEmpty()) {
            mBinding.tvRideType.text = record.name
        } else {
            when (record.nowTime) {
                0 -> mBinding.tvRideType.text =
                    when (record.inOrOut) {
                        0 -> getString(R.string.record_detail_share_in_ride_morning)
                        1 -> getString(R.string.record_detail_share_out_ride_morning)
                        else -> ResUtil.getString(R.string.activity_morning)
                    }

                1 -> mBinding.tvRideType.text =
                    when (record.inOrOut) {
                        0 -> getString(R.string.record_detail_share_in_ride_noon)
                        1 -> getString(R.string.record_detail_share_out_ride_noon)
                        else -> ResUtil.getString(R.string.activity_noon)
                    }

                2 -> mBinding.tvRideType.text =
                    when (record.inOrOut) {
                        0 -> getString(R.string.record_detail_share_in_ride_night)
                        1 -> getString(R.string.record_detail_share_out_ride_night)
                        else -> ResUtil.getString(R.string.activity_night)
                    }

                3 -> mBinding.tvRideType.text =
                    when (record.inOrOut) {
                        0 -> getString(R.string.record_detail_share_in_ride_evening)
                        1 -> getString(R.string.record_detail_share_out_ride_evening)
                        else -> ResUtil.getString(R.string.activity_evenfall)
                    }
            }
        }

        // The headline figure depends on isP6Fit; see showTitle.
        showTitle()

        mBinding.tvRideStartTime.text = record.startTime
        // With no device type name, the source text is cleared and its title is hidden.
        record.deviceTypeName?.let {
            mBinding.tvSourceFrom.text = it
            mBinding.tvSourceFromTitle.visible()
        } ?: let {
            mBinding.tvSourceFrom.text = ""
            mBinding.tvSourceFromTitle.visibleGone()
        }
    }

    /**
     * Fills the four-power panel and the detail list right away; a null fourPowers becomes an
     * empty list. The chart and header work is posted, so it runs after the current layout pass.
     */
    private fun showFitInfo(recordSummary: RecordSummary) {
        mBinding.fourPowerView.setData(record.fourPowers ?: emptyList(), record.wrappedFTP.toFloat())
        // getDetailInfos receives the adapter's own list, so notifyDataSetChanged is enough to
        // show the rows.
        record.getDetailInfos(mDetailInfoData)
        mDetailInfoAdapter.notifyDataSetChanged()

        mBinding.root.post {
            showDataChart(recordSummary)
            showRecordParams()
        }
    }

    private fun showHeartRateChart(recordSummary: RecordSummary) {
        // Heart-rate section. It returns early, hiding the section and its divider, when the
        // summary has no heart-rate data.
        if (!recordSummary.containHeartRateInfo) {
            mBinding.rlHeartRate.visibleGone()
            mBinding.dividerHeartRate.visibleGone()
            return
        }
        mBinding.rlHeartRate.visible()
        // Zones are MHR fractions rounded up. MHR 187 gives <113, 113-131, 131-150, 150-169 and
        // ≥169.
        val mhr = record.wrappedMHR
        mBinding.tvZ1Range.text = "<" + Math.ceil((mhr * 0.6)).toInt()
        mBinding.tvZ2Range.text = "" + Math.ceil((mhr * 0.6)).toInt() + "-" + Math.ceil((mhr * 0.7)).toInt()
        mBinding.tvZ3Range.text = "" + Math.ceil((mhr * 0.7)).toInt() + "-" + Math.ceil((mhr * 0.8)).toInt()
        mBinding.tvZ4Range.text = "" + Math.ceil((mhr * 0.8)).toInt() + "-" + Math.ceil((mhr * 0.9)).toInt()
        mBinding.tvZ5Range.text = "≥" + Math.ceil((mhr * 0.9)).toInt()

        val pointNames = if ((record.distance?.toFloat() ?: 0f) == 0f) {
            val totalSeconds = (DateUtil.getSeconds(record.totalMovingTime ?: ""))
            arrayListOf<String?>(
                "00:00",
                DateUtil.formatTime(totalSeconds / 4),
                DateUtil.formatTime(totalSeconds / 4 * 2),
                DateUtil.formatTime(totalSeconds / 4 * 3),
                DateUtil.formatTime(totalSeconds / 4 * 4)
            )
        } else {
            val totalMile = UnitUtil.formatKiloMeter(record.distance?.toFloat() ?: 0f).toFloat()
            val pointMile = totalMile / 4
            if (GlobalValue.unitType == 0) {
                arrayListOf<String?>(
                    "0km",
                    String.format(Locale.US, "%.1f", pointMile),
                    String.format(Locale.US, "%.1f", pointMile * 2),
                    String.format(Locale.US, "%.1f", pointMile * 3),
                    String.format(Locale.US, "%.1f", pointMile * 4)
                )
            } else {
                arrayListOf<String?>(
                    "0mi",
                    String.format(Locale.US, "%.1f", pointMile),
                    String.format(Locale.US, "%.1f", pointMile * 2),
                    String.format(Locale.US, "%.1f", pointMile * 3),
                    String.format(Locale.US, "%.1f", pointMile * 4)
                )
            }
        }
        // Same four-step Y axis as the other charts, from minHeartRate to fakeMaxHeartRate, with
        // labels cut by toInt.
        val range = (record.fakeMaxHeartRate - record.minHeartRate) / 4

        mBinding.heartRateChart.setChartData(
            Constant.isShareDark,
            2,
            getSampleEntries(recordSummary),
            pointNames,
            arrayListOf(
                "",
                (record.minHeartRate + range).toInt().toString(),
                (record.minHeartRate + range * 2).toInt().toString(),
                (record.minHeartRate + range * 3).toInt().toString(),
                (record.minHeartRate + range * 4).toInt().toString()
            ),
            record.minHeartRate,
            record.fakeMaxHeartRate,
            record.aveHeartRate
        )
        mBinding.tvMaxHeartRate.text = "${record.maxHeartRate.toInt()} bpm"
        mBinding.tvAvgHeartRate.text = "${record.aveHeartRate.toInt()} bpm"

        // requireNoNulls throws IllegalArgumentException if any zone entry is null, and a null
        // heartRateObj skips the block. Zone entries at indexes 0 to 4 are read.
        record.heartRateObj?.requireNoNulls()?.let {
            mBinding.progressBarZ1.progress = it[0].progress
            mBinding.tvZ1Percent.text = it[0].progressStr
            mBinding.progressBarZ2.progress = it[1].progress
            mBinding.tvZ2Percent.text = it[1].progressStr
            mBinding.progressBarZ3.progress = it[2].progress
            mBinding.tvZ3Percent.text = it[2].progressStr
            mBinding.progressBarZ4.progress = it[3].progress
            mBinding.tvZ4Percent.text = it[3].progressStr
            mBinding.progressBarZ5.progress = it[4].progress
            mBinding.tvZ5Percent.text = it[4].progressStr
        }
    }

    /**
     * Posts, then builds the route on a computation thread, dropping every point whose latitude or
     * longitude is exactly 0.0. The list comes back on the main thread. bindUntilEvent(DESTROY)
     * disposes the chain if the activity is destroyed first.
     */
    private fun showMap(recordSummary: RecordSummary) {
        mBinding.root.post {
            // The emitted item is not used; it only starts the chain.
            Observable.just("")
                .map {
                    ArrayList<LatLong>().apply {
                        recordSummary.entries.forEach { point ->
                            if (point.latLong.longitude == 0.0 || point.latLong.latitude == 0.0) {
                                return@forEach
                            }
                            add(LatLong(point.latLong.latitude, point.latLong.longitude))
                        }
                    }
                }.compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // No usable points: the map is hidden and the loading state is cleared at
                    // once, which lets the share buttons respond.
                    if (it.isNullOrEmpty()) {
                        mBinding.mapContainer.visibleGone()
                        mBinding.imgLoading.clearAnimation()
                        mBinding.progressBar.visibleGone()
                    } else {
                        // Draws the route with the fixed width and colors shown, then fits the
                        // camera to the points. The spinner and progress bar are removed 500 ms
                        // later, and the share buttons respond only from then on.
                        mapManager.addPolyline(
                            it,
                            4.0,
                            Color.parseColor("#86B8A2"),
                            0.5,
                            Color.parseColor("#4C6B5C")
                        )
                        mapManager.autoScale(it, 30, 38, 30, 18)
                        mBinding.root.postDelayed({
                            mBinding.imgLoading.clearAnimation()
                            mBinding.progressBar.visibleGone()
                        }, 500)
                    }
                }
        }
    }

    private fun showNormalTitle() {
        // Shows the distance text from UnitUtil.formatKiloMeter, with km for unitType 0 and mi
        // otherwise, and hides the average tag.
        mBinding.tvDetailRideMileage.text = UnitUtil.formatKiloMeter(record.distance?.toFloat() ?: 0f)
        mBinding.tvDetailRideMileageUnit.text = if (GlobalValue.unitType == 0) "km" else "mi"
        mBinding.ivAvgTag.visibleGone()
    }

    private fun showP6Title() {
        // Average power rounded to whole watts, e.g. 212.6 gives 213 W, with the average tag
        // shown.
        mBinding.tvDetailRideMileage.text = record.avePower.roundToInt().toString()
        mBinding.tvDetailRideMileageUnit.text = "W"
        mBinding.ivAvgTag.visible()
    }

    private fun showPeekPower() {
        // Peak-power points come from shared state. With none, the section and its divider are
        // hidden.
        val recordPeekPower = AppGlobalValue.recordPeekPower
        if (!recordPeekPower.isNullOrEmpty()) {
            mBinding.peekPowerContainer.visibility = View.VISIBLE

            val maxPower = recordPeekPower.maxOf { it.power }
            // The graph top is the maximum power rounded up to a multiple of 200: 437 W gives 600,
            // and 400 W stays 400.
            mBinding.powerGraph.maxPower = Math.ceil(maxPower / 200.0).toInt() * 200
            mBinding.powerGraph.setPowerCurveData("", recordPeekPower, true)
        } else {
            mBinding.peekPowerContainer.visibility = View.GONE
            mBinding.peekPowerDivider.visibility = View.GONE
        }
    }

    private fun showPermissionExplanationDialog(title: String, message: String) {
        // Shown when storage permissions are missing on SDK 28 and lower. The positive button
        // starts checkPermissionStateWithPermissionCheck.
        BaseCommonDialog.create(mActivity)
            .title(title)
            .subTitle(message)
            .negativeBtn(null)
            .positiveBtn(getString(R.string.permission_grant)) {
                this@RecordDetailShareActivity.checkPermissionStateWithPermissionCheck()
            }
            .show()
    }

    /**
     * Power chart with seven zone bars. It is hidden together with its divider when the summary
     * has no power data.
     */
    @SuppressLint("SetTextI18n")
    private fun showPowerChart(recordSummary: RecordSummary) {
        if (!recordSummary.containPowerInfo) {
            mBinding.rlPower.visibleGone()
            mBinding.dividerPower.visibleGone()
            return
        }
        mBinding.rlPower.visible()
        val pointNames = if ((record.distance?.toFloat() ?: 0f) == 0f) {
            val totalSeconds = (DateUtil.getSeconds(record.totalMovingTime ?: ""))
            arrayListOf<String?>(
                "00:00",
                DateUtil.formatTime(totalSeconds / 4),
                DateUtil.formatTime(totalSeconds / 4 * 2),
                DateUtil.formatTime(totalSeconds / 4 * 3),
                DateUtil.formatTime(totalSeconds / 4 * 4)
            )
        } else {
            val totalMile = UnitUtil.formatKiloMeter(record.distance?.toFloat() ?: 0f).toFloat()
            val pointMile = totalMile / 4
            if (GlobalValue.unitType == 0) {
                arrayListOf<String?>(
                    "0km",
                    String.format(Locale.US, "%.1f", pointMile),
                    String.format(Locale.US, "%.1f", pointMile * 2),
                    String.format(Locale.US, "%.1f", pointMile * 3),
                    String.format(Locale.US, "%.1f", pointMile * 4)
                )
            } else {
                arrayListOf<String?>(
                    "0mi",
                    String.format(Locale.US, "%.1f", pointMile),
                    String.format(Locale.US, "%.1f", pointMile * 2),
                    String.format(Locale.US, "%.1f", pointMile * 3),
                    String.format(Locale.US, "%.1f", pointMile * 4)
                )
            }
        }
        // Y axis from minPower to fakeMaxPower in four steps. For example, 100 to 300 gives 150,
        // 200, 250 and 300 above an empty bottom label.
        val range = (record.fakeMaxPower - record.minPower) / 4

        mBinding.powerChart.setChartData(
            Constant.isShareDark,
            1,
            getSampleEntries(recordSummary),
            pointNames,
            arrayListOf(
                "",
                (record.minPower + range).toInt().toString(),
                (record.minPower + range * 2).toInt().toString(),
                (record.minPower + range * 3).toInt().toString(),
                (record.minPower + range * 4).toInt().toString()
            ),
            record.minPower,
            record.fakeMaxPower,
            record.avePower
        )
        mBinding.tvMaxPower.text = "${record.maxPower.toInt()} W"
        mBinding.tvAvgPower.text = "${record.avePower.toInt()} W"

        // Seven zone entries, indexes 0 to 6, are read after requireNoNulls, which throws
        // IllegalArgumentException on any null entry.
        record.powerObj?.requireNoNulls()?.let {
            mBinding.powerProgressBarZ1.progress = it[0].progress
            mBinding.tvPowerZ1Percent.text = it[0].progressStr
            mBinding.powerProgressBarZ2.progress = it[1].progress
            mBinding.tvPowerZ2Percent.text = it[1].progressStr
            mBinding.powerProgressBarZ3.progress = it[2].progress
            mBinding.tvPowerZ3Percent.text = it[2].progressStr
            mBinding.powerProgressBarZ4.progress = it[3].progress
            mBinding.tvPowerZ4Percent.text = it[3].progressStr
            mBinding.powerProgressBarZ5.progress = it[4].progress
            mBinding.tvPowerZ5Percent.text = it[4].progressStr
            mBinding.powerProgressBarZ6.progress = it[5].progress
            mBinding.tvPowerZ6Percent.text = it[5].progressStr
            mBinding.powerProgressBarZ7.progress = it[6].progress
            mBinding.tvPowerZ7Percent.text = it[6].progressStr
        }
    }

    private fun showRecordParams() {
        // Fills the header grid list, then notifies the adapter one second later. If the activity
        // is destroyed within that second, lifecycleScope cancels the coroutine and no notify
        // happens.
        record.getHeaderRideInfos(mData)
        lifecycleScope.launch {
            delay(1000)
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Holds the shared sampled entries. Reading it before showDataChart assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sampleEntries: ArrayList<ChartSampleEntry>

    // The entries are sampled once in showDataChart, so the summary is not read here.
    private fun getSampleEntries(summary: RecordSummary): ArrayList<ChartSampleEntry> {
        return sampleEntries
    }

    /**
     * Speed uses UnitConvertUtil.getRealSpeedValue for the axis and getSpeedValueString for the
     * texts. A null avgSpeed counts as 0.
     */
    private fun showSpeedChart(recordSummary: RecordSummary) {
        if (!recordSummary.containSpeedInfo) {
            mBinding.rlSpeed.visibleGone()
            mBinding.dividerSpeed.visibleGone()
            return
        }
        mBinding.rlSpeed.visible()
        val pointNames = if ((record.distance?.toFloat() ?: 0f) == 0f) {
            val totalSeconds = (DateUtil.getSeconds(record.totalMovingTime ?: ""))
            arrayListOf<String?>(
                "00:00",
                DateUtil.formatTime(totalSeconds / 4),
                DateUtil.formatTime(totalSeconds / 4 * 2),
                DateUtil.formatTime(totalSeconds / 4 * 3),
                DateUtil.formatTime(totalSeconds / 4 * 4)
            )
        } else {
            val totalMile = UnitUtil.formatKiloMeter(record.distance?.toFloat() ?: 0f).toFloat()
            val pointMile = totalMile / 4
            if (GlobalValue.unitType == 0) {
                arrayListOf<String?>(
                    "0km",
                    String.format(Locale.US, "%.1f", pointMile),
                    String.format(Locale.US, "%.1f", pointMile * 2),
                    String.format(Locale.US, "%.1f", pointMile * 3),
                    String.format(Locale.US, "%.1f", pointMile * 4)
                )
            } else {
                arrayListOf<String?>(
                    "0mi",
                    String.format(Locale.US, "%.1f", pointMile),
                    String.format(Locale.US, "%.1f", pointMile * 2),
                    String.format(Locale.US, "%.1f", pointMile * 3),
                    String.format(Locale.US, "%.1f", pointMile * 4)
                )
            }
        }
        // Steps and labels keep one decimal and use Locale.US, so the decimal point is a dot in
        // every locale. A converted range of 0 to 40 gives 10.0, 20.0, 30.0 and 40.0.
        val range =
            ((UnitConvertUtil.getRealSpeedValue(record.fakeMaxSpeed) - UnitConvertUtil.getRealSpeedValue(
                record.minSpeed
            )) / 4).toFloat()
        mBinding.speedChart.setChartData(
            Constant.isShareDark,
            4,
            getSampleEntries(recordSummary),
            pointNames,
            arrayListOf(
                "",
                String.format(
                    Locale.US,
                    "%.1f",
                    UnitConvertUtil.getRealSpeedValue(record.minSpeed) + range
                ),
                String.format(
                    Locale.US,
                    "%.1f",
                    UnitConvertUtil.getRealSpeedValue(record.minSpeed) + range * 2
                ),
                String.format(
                    Locale.US,
                    "%.1f",
                    UnitConvertUtil.getRealSpeedValue(record.minSpeed) + range * 3
                ),
                String.format(
                    Locale.US,
                    "%.1f",
                    UnitConvertUtil.getRealSpeedValue(record.minSpeed) + range * 4
                )
            ),
            UnitConvertUtil.getRealSpeedValue(record.minSpeed),
            UnitConvertUtil.getRealSpeedValue(record.fakeMaxSpeed),
            UnitConvertUtil.getRealSpeedValue(record.avgSpeed?.toFloat() ?: 0f)
        )
        mBinding.tvMaxSpeed.text = "${UnitConvertUtil.getSpeedValueString(record.maxSpeed)} ${UnitConvertUtil.getSpeedUnit()}"
        mBinding.tvAvgSpeed.text = "${UnitConvertUtil.getSpeedValueString(record.avgSpeed?.toFloat() ?: 0f)} ${UnitConvertUtil.getSpeedUnit()}"
    }

    private fun showTitle() {
        // isP6Fit shows the average-power headline; otherwise the distance headline is shown.
        if (record.isP6Fit) {
            showP6Title()
        } else {
            showNormalTitle()
        }
    }

    /**
     * Saves without checking permissions itself.
     */
    fun checkPermissionState() {
        saveToAlbum()
    }

    override fun isFitsSystemWindows() = true

    /**
     * The dark background follows the same share flag used by the charts and the map.
     */
    override fun isBlackBg(): Boolean {
        return Constant.isShareDark
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        // With Constant.isGlobal only the Instagram button shows; otherwise only the two WeChat
        // buttons show.
        if (Constant.isGlobal) {
            mBinding.tvWeChat.visibleGone()
            mBinding.tvWeChatBBS.visibleGone()
            mBinding.tvInstagram.visible()
        } else {
            mBinding.tvWeChat.visible()
            mBinding.tvWeChatBBS.visible()
            mBinding.tvInstagram.visibleGone()
        }

        mBinding.toolbar.setOnBackIconClickListener {
            onBackPressed()
        }

        // 获取从上一页面传过来的数据
        if (intent.extras?.getParcelable<Record>("record") == null) {
            // Without a record nothing else is set up: no map, no adapters, no click handlers, no
            // data, and record stays unset.
            return
        }
        record = intent.extras?.getParcelable("record")!!
        // The course is taken from shared state here and cleared in onDestroy.
        courseModel = AppGlobalValue.courseModel

        val animation = RotateAnimation(
            360f, 0f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        animation.repeatCount = 10000
        animation.duration = 1000
        animation.interpolator = LinearInterpolator()
        mBinding.imgLoading.animation = animation

        // The peak-power graph's second curve uses the primary color.
        mBinding.powerGraph.setCurveTwoColor(ResUtil.getColor(R.color.primary))

        // The map view must exist before initData draws on it, and the adapters and lists must be
        // attached before initData fills them.
        initMapView()
        initAdapter()
        initRecyclerView()
        initEvent()
        initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // With RESULT_OK, request code 100 and a returned Uri, the bytes of fitFile are copied to
        // that Uri in 1024-byte chunks. Both streams are then closed and a toast is shown.
        if (resultCode == Activity.RESULT_OK && requestCode == 100 && data != null) {
            val uri = data.data
            uri?.let {
                val outputStream: OutputStream? = contentResolver.openOutputStream(it)
                val inputStream = FileInputStream(fitFile)
                inputStream.apply {
                    val buffer = ByteArray(1024)
                    var len: Int
                    while ((read(buffer).also { len = it }) != -1) {
                        outputStream?.write(buffer, 0, len)
                    }
                }
                outputStream?.close()
                inputStream.close()
                ToastUtil.showShort(getString(R.string.common_save_succeed))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared course so that a later screen reading AppGlobalValue.courseModel does
        // not pick up this one.
        AppGlobalValue.courseModel = null
    }

    @SuppressLint("CheckResult")
    fun onNeverAskAgain() {
        // If the storage permissions are still missing, shows a non-cancelable dialog that can
        // open the app settings. If they have been granted in the meantime, restarts
        // checkPermission.
        if (!PermissionUtils.hasSelfPermissions(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            alertDialog(getString(R.string.permission_denied_all)) {
                setCancelable(false)
                setPositiveButton(getString(R.string.permission_go_setting)) { dialog, _ ->
                    dialog.cancel()
                    PermissionUtil.openAppSettings(mActivity)
                }
                setNegativeButton(getString(R.string.btn_cancel)) { dialog, _ ->
                    dialog.cancel()
                }
            }
        } else {
            checkPermission()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // After the platform handling, passes the request code and results on to the two-argument
        // onRequestPermissionsResult.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    fun showDenied() {
        // Non-cancelable notice whose confirm button asks for the permissions again.
        alertDialog(getString(R.string.permission_denied)) {
            setCancelable(false)
            setPositiveButton(getString(R.string.btn_confirm)) { dialog, _ ->
                dialog.cancel()
                this@RecordDetailShareActivity.checkPermissionStateWithPermissionCheck()
            }
        }
    }

    fun showRationale(request: PermissionRequest) {
        // Proceeds with the request at once, without showing any rationale.
        request.proceed()
    }

    private var fitFile: File? = null

}
