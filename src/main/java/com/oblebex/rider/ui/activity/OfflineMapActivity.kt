/*
 * Lets the user drag a map to choose a center point, shows the address of that point, then fetches
 * an offline map region around it and sends the region's id and size to the connected bike
 * computer. initView shows the loading state, wires the buttons and creates the map view; the
 * map's ready callback runs initData, and camera-move callbacks cancel and restart the address
 * lookup through mDelayJob. The address lookup, confirm and back2Choose all read and write
 * mLongitude, mLatitude and mLocation. mCurrentStatus decides what the confirm button does: taps
 * are ignored while loading, an address leads to a region fetch, and a shown region leads to a
 * send. A collector on the global Wi-Fi name shows or hides a disconnect dialog for as long as the
 * activity lives.
 */
package com.oblebex.rider.ui.activity

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope

import com.airbnb.lottie.FontAssetDelegate
import com.oblebex.rider.R
import com.oblebex.rider.databinding.ActivityOfflineMapBinding
import com.oblebex.rider.entity.LatLong
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.content
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.extensions.failed
import com.oblebex.rider.extensions.inVisible
import com.oblebex.rider.extensions.isValid
import com.oblebex.rider.extensions.positiveBtn
import com.oblebex.rider.extensions.singleConfirm
import com.oblebex.rider.extensions.visible
import com.oblebex.rider.extensions.visibleGone
import com.oblebex.rider.lib_sdk_base.R as BusinessR
import com.oblebex.rider.map.IMapManager
import com.oblebex.rider.map.MapManagerFactory
import com.oblebex.rider.model.AppGlobalValue
import com.oblebex.rider.model.devices.OfflineMapViewModel
import com.oblebex.rider.repo.network.api.entity.resp.MapByLongLatResp
import com.oblebex.rider.ui.activity.pageconfig.M5PageDisconnectedBaseActivity
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.utils.Constant
import com.oblebex.rider.utils.FileUtil
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ToastUtil

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * 离线地图
 */
class OfflineMapActivity : M5PageDisconnectedBaseActivity<ActivityOfflineMapBinding>() {

    // 用户所在经度
    private var mUserLongitude = 0.0

    // 用户所在纬度
    private var mUserLatitude = 0.0

    // 中心点经度
    private var mLongitude = 0.0

    // 中心点纬度
    private var mLatitude = 0.0

    // 经纬度转换的地址
    private var mLocation = ""

    // 获取离线地图信息
    private var mResp: MapByLongLatResp? = null

    // 地图缩放级别
    private var mScale = 12.0

    // 地图停止移动后获取中心点位置的任务
    private var mDelayJob: Job? = null

    /**
     * Infinite rotation of the confirm icon started by startAnimation; stopAnimation cancels it
     * and sets this to null, so at most one such animator is referenced at a time.
     */
    private var mAnimator: ValueAnimator? = null

    /**
     * Kept so hideDisconnectDialog can dismiss it when a Wi-Fi name arrives, and so
     * showDisconnectDialog can dismiss the old dialog before creating a new one.
     */
    private var mWifiDisconnectDialog: BaseCommonDialog? = null

    /**
     * Lottie asset played on the center marker when a drag begins; the asset in mSongShouJson is
     * played when the drag ends.
     */
    private var mTuoDongJson = "tuodong_red.json"

    private var mSongShouJson = "songshou_red.json"

    private val mViewModel: OfflineMapViewModel by viewModels()

    /**
     * Chosen by Constant.isGlobal when the activity is constructed; every map operation in this
     * class goes through it.
     */
    private val mapManager: IMapManager = MapManagerFactory.createMapManger(Constant.isGlobal)

    // 离线地图当前的显示状态（获取中 --> 获取成功 -->开始下载）
    private var mCurrentStatus: Int = STATUS_LOADING


    /**
     * The loading state is set first so that confirm taps do nothing until an address arrives; map
     * data is only loaded later, in the onMapReady callback of initMapView.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {

        // 先显示加载中
        showLocationLoading()

        // 显示移动样式提示弹窗
        mBinding.groupTip.visibility = if (Constant.spOfflineMapMoveTip) View.VISIBLE else View.GONE
        // The tip is shown once: the flag is cleared right after it is read, so later opens keep
        // the group hidden.
        Constant.spOfflineMapMoveTip = false

        // 初始化事件监听
        initEvent()

        // 初始化地图
        initMapView()
    }

    /**
     * 初始化地图相机为当前经纬度，指定位置
     */
    private fun initCamera(longitude: Double, latitude: Double, scale: Double = 0.0) {
        // LatLong takes latitude first, while this method and its callers pass longitude first.
        mapManager.initCamera(LatLong(latitude,longitude),scale)
    }

    private fun autoScale(list: List<LatLong>) {
        mapManager.autoScale(list, 40, 130, 75, 330)
    }

    /**
     * 初始化数据，显示当前位置
     */
    private fun initData() {
        // 设置 Lottie 字体代理
        mBinding.ivCenterLottie.setFontAssetDelegate(object : FontAssetDelegate() {})
        // 用户定位点
        mUserLongitude = intent.getDoubleExtra(LONGITUDE, 0.0)
        // Missing extras fall back to 0.0, so the camera would then center on latitude 0,
        // longitude 0.
        mUserLatitude = intent.getDoubleExtra(LATITUDE, 0.0)
        // 显示定位
        initCamera(mUserLongitude, mUserLatitude, mScale)
        // 获取定位点的地址信息
        mDelayJob = lifecycleScope.launch { getLocationInfo(mUserLongitude, mUserLatitude) }
    }

    /**
     * 获取地图中心点的地址信息，位置未变化时直接显示已有地址
     */
    private suspend fun getCenterPointLocationInfo() {
        val centerPointLatLong = mapManager.getCenterPointLatLong()
        val longitude = centerPointLatLong.longitude
        val latitude = centerPointLatLong.latitude
        // Exact double comparison: the stored address is reused only if the map settled on exactly
        // the same center; any shift, even in the last digit, starts a new lookup.
        if (longitude == mLongitude &&
            latitude == mLatitude &&
            mLocation.isNotEmpty()
        ) {
            LogHelper.logd(TAG, "getCenterPointLocationInfo same return")
            hideLocationLoading(mLocation)
            return
        }
        getLocationInfo(longitude, latitude)
    }

    /**
     * The parameters shadow the fields. The center is stored first and mLocation is cleared, so
     * getCenterPointLocationInfo cannot reuse an old address while this lookup runs. A null result
     * leaves the loading state and the empty address as they are. The lookup runs in the caller's
     * job (mDelayJob), so a new drag cancels it.
     */
    private suspend fun getLocationInfo(mLongitude: Double, mLatitude: Double) {
        this.mLongitude = mLongitude
        this.mLatitude = mLatitude
        mLocation = ""
        showLocationLoading()
        val locationStr = mViewModel.getLocationInfo(this@OfflineMapActivity.mLongitude, this@OfflineMapActivity.mLatitude)
        locationStr?.apply {
            hideLocationLoading(this)
            mLocation = this
        }
    }

    private fun initEvent() {
        // 关闭按钮
        mBinding.ivBack.setOnClickListener(debounce(500L) { onBackPressed() })
        // 右侧的对勾和向下箭头
        mBinding.llBottomEdit.apply {
            // Each tap is debounced by 500 ms, so a double tap cannot start two region fetches or
            // two sends.
            ivConfirm.setOnClickListener(debounce(500L) {
                when (mCurrentStatus) {
                    // Taps are ignored while an address lookup or drag is in progress.
                    STATUS_LOADING -> {
                        // 正在获取地区
                    }

                    STATUS_LOCATION_INFO -> {
                        hideMoveTip()
                        // 获取离线地图信息
                        handleConfirmClick()
                    }

                    // Only showDownloadMapInfo sets this state, after a region has been fetched
                    // and drawn.
                    STATUS_DONWLOAD -> {
                        // 下载离线地图
                        handleSendClick()
                    }
                }
            })

            ivCancel.setOnClickListener(debounce(500L) {
                back2Choose()
            })
        }
    }

    /**
     * 返回选择状态
     */
    private fun back2Choose() {
        // Sets the state back to STATUS_LOCATION_INFO with the last address, re-enables dragging,
        // removes the region and marker, and recenters at the stored center using the scale saved
        // before autoScale zoomed to the region.
        hideLocationLoading(mLocation)
        mapManager.changeInteractive(true)
        mapManager.removeRegion()
        initCamera(mLongitude, mLatitude, mScale)
        mapManager.removeUserMarker()
        mBinding.ivCenterLottie.visible()
    }

    /**
     * The stored center is sent for the region lookup. On null only the dialog is hidden and the
     * state stays STATUS_LOCATION_INFO, so the user can tap again; on success the dialog stays up
     * for another 400 ms after the region is drawn.
     */
    private fun handleConfirmClick() {
        lifecycleScope.launch {
            showLoadingDialog()
            val resp = mViewModel.getMapByLongLat(mLongitude, mLatitude)
            if (resp == null) {
                hideLoadingDialog()
            } else {
                showDownloadMapInfo(resp)
                delay(400)
                hideLoadingDialog()
            }
        }
    }

    /**
     * Does nothing until a region has been fetched, and the coroutine returns silently when no
     * bike computer is connected.
     */
    private fun handleSendClick() {
        mResp?.apply {
            lifecycleScope.launch {
                val connectedDevice = getMGlobalViewModel().connectedBikeComputer ?: return@launch
                val batteryValue = getMGlobalViewModel().readBattery(connectedDevice)
                val isCharge = AppGlobalValue.m5BaseInfo?.deviceInfo?.isCharged() ?: false
                LogHelper.logd(TAG, "readBattery:$batteryValue, isCharge:$isCharge")
                // A reading of 20 while not charging opens the low-battery dialog, and a reading
                // of 21 goes on to the send; while charging, any reading goes on to the send.
                if (batteryValue in 0..20 && !isCharge) {
                    //电量不超过20%并且没有充电,不能发送 show dialog prompt
                    showBatteryLowDialog()
                } else {
                    withLoadingResult {
                        // Sends the region id and file size from mResp; on failure a toast is
                        // shown and the state stays STATUS_DONWLOAD, so the next confirm tap
                        // retries.
                        val sendSuccess = mViewModel.sendMapId(id, fileSize)
                        if (sendSuccess) {
                            showSendMapSucceedDialog()
                        } else {
                            ToastUtil.showShortFail(getString(BusinessR.string.update_fail_and_retry))
                        }
                    }
                }
            }
        }

    }

    internal fun showSendMapSucceedDialog() {
        // Confirming returns the page to the choosing state through back2Choose, with no negative
        // button.
        BaseCommonDialog.create(mActivity)
            .icon(BusinessR.drawable.icon_update_succeed)
            .title(getString(BusinessR.string.send_succeed))
            .content(getString(BusinessR.string.map_renew_tips_desc))
            .negativeBtn(null)
            .positiveBtn(BusinessR.string.ok_button) { _, _ ->
                back2Choose()
            }
            .show()
    }


    /**
     * 电池电量过低弹框
     */
    private fun showBatteryLowDialog() {
        // Only informs: the OK button does nothing else, and the state stays STATUS_DONWLOAD.
        BaseCommonDialog(mActivity)
            .title(getString(BusinessR.string.battery_too_low))
            .subTitle(getString(BusinessR.string.map_sendtodevice_battery_check_tips))
            .negativeBtn(null)
            .positiveBtn(getString(BusinessR.string.ok_button)) { _, _ -> }
            .show()
    }

    /**
     * WiFi断开的弹窗
     */
    private fun showDisconnectDialog() {
        // The old dialog is dismissed first, so repeated empty Wi-Fi names never stack dialogs; if
        // the activity is no longer valid, nothing new is shown.
        hideDisconnectDialog()
        if (!mActivity.isValid()) {
            return
        }
        // Confirming opens MainActivity with false as its second argument.
        mWifiDisconnectDialog =
            BaseCommonDialog.create(mActivity)
                .icon(BusinessR.drawable.icon_update_fail)
                .title(ResUtil.getString(BusinessR.string.wifi_has_disconnected))
                .failed(ResUtil.getString(BusinessR.string.connect_wifi_tips))
                .singleConfirm { _, _ ->
                    MainActivity.startActivity(
                        mActivity,
                        false
                    )
                }
        mWifiDisconnectDialog?.show()
    }

    /**
     * 隐藏WiFi断开的弹窗
     */
    private fun hideDisconnectDialog() {
        mWifiDisconnectDialog?.dismiss()
    }

    /**
     * 地图移动Tip显示
     */
    private fun hideMoveTip() {
        // The group is hidden only if it is visible; this runs on each drag start and on each
        // confirm in the address state.
        if (mBinding.groupTip.visibility == View.VISIBLE) {
            mBinding.groupTip.visibleGone()
        }
    }

    /**
     * 显示拖动 Lottie 收手 Lottie
     */
    private fun showMoveBeginAnimation() {
        mBinding.ivCenterLottie.apply {
            setAnimation(mTuoDongJson)
            playAnimation()
        }
    }

    private fun showMoveEndAnimation() {
        mBinding.ivCenterLottie.apply {
            setAnimation(mSongShouJson)
            playAnimation()
        }
    }

    /**
     * 获取定位中
     */
    private fun showLocationLoading() {
        // The loading state hides the cancel button, shows the getting-location text with a
        // location icon, and starts the spinning confirm icon.
        mCurrentStatus = STATUS_LOADING
        mBinding.llBottomEdit.apply {
            ivCancel.visibleGone()
            tvConfirm.apply {
                setText(BusinessR.string.getting_location)
                setTextColor(ResUtil.getColor(R.color.color_66171717))
                setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.common_location_icon, 0, 0, 0)
                layoutParams = layoutParams.apply { width = 0 }
            }
        }
        // 显示旋转动效
        startAnimation()
    }

    /**
     * 定位完成 && 点击对勾之后的界面显示
     */
    @SuppressLint("SetTextI18n")
    private fun showDownloadMapInfo(mResp: MapByLongLatResp) {
        // The response is kept for handleSendClick, which reads its id and fileSize.
        mCurrentStatus = STATUS_DONWLOAD
        this.mResp = mResp
        mBinding.llBottomEdit.apply {
            ivCancel.visible()
            tvConfirm.apply {
                setText(getString(BusinessR.string.map_file_size) + FileUtil.formatFileSize(mResp.fileSize))
                setTextColor(ResUtil.getColor(R.color.color_171717))
                setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                layoutParams = layoutParams.apply { width = ViewGroup.LayoutParams.WRAP_CONTENT }
            }
            // The confirm icon becomes a down arrow, which now means send to the device.
            ivConfirm.setImageResource(R.drawable.ic_bar_down)
        }
        // 停止拖动地图
        mapManager.changeInteractive(false)

        // 然后画区域
        val p1 = LatLong(mResp.north, mResp.west)
        // The corners are built clockwise from the bounds: north-west, north-east, south-east,
        // south-west; for example, north 31, south 30, west 120 and east 121 give (31,120),
        // (31,121), (30,121), (30,120) before toNormalLatLong.
        val p2 = LatLong(mResp.north, mResp.east)
        val p3 = LatLong(mResp.south, mResp.east)
        val p4 = LatLong(mResp.south, mResp.west)
        val latLonList = listOf(p1, p2, p3, p4).map { it.toNormalLatLong() }
        //画到 map 展示区域
        mapManager.addRegion(
            list = latLonList,
            fillColor = Color.parseColor("#4D5BA68C"),
            strokeColor = Color.parseColor("#FF5BA68C"),
            strokeWidth = 1.5f
        )
        // 记录当前缩放级别，无效时使用默认值
        mScale = mapManager.getScale().takeIf { it > 0.0 } ?: 12.0
        // 设置边界
        mapManager.autoScale(latLonList, 95, 263, 95, 381)
        // 显示定位点
        mapManager.removeUserMarker()
        // The marker is placed at the stored center, which is the point used for the region
        // lookup, with latitude first as LatLong expects.
        mapManager.createUserMarker(LatLong(mLatitude, mLongitude), R.drawable.roadbook_center)
        // The marker is made invisible rather than gone, so its space is kept; back2Choose makes
        // it visible again.
        mBinding.ivCenterLottie.inVisible()
    }

    /**
     * 停止旋转动效
     */
    private fun stopAnimation() {
        // Cancelling may leave the icon at any angle, so the rotation is reset to 0 afterwards.
        mAnimator?.cancel()
        mAnimator = null
        mBinding.llBottomEdit.ivConfirm.rotation = 0F
    }

    /**
     * 地址加载完成后显示
     */
    private fun hideLocationLoading(tips: String) {
        // This state makes the next confirm tap fetch the region for the stored center.
        mCurrentStatus = STATUS_LOCATION_INFO
        stopAnimation()
        mBinding.llBottomEdit.apply {
            ivCancel.visibleGone()
            tvConfirm.apply {
                text = tips
                setTextColor(ResUtil.getColor(R.color.color_171717))
                setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.common_location_icon, 0, 0, 0)
                layoutParams = layoutParams.apply { width = 0 }
            }
            // The confirm icon returns from the spinner or the down arrow to the green check.
            ivConfirm.setImageResource(R.drawable.ic_bar_green_done)
        }
    }


    /**
     * 开始旋转动效
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun startAnimation() {
        // Any running animator is stopped first, because showLocationLoading can run many times
        // during drags and each call would otherwise start another infinite animator.
        stopAnimation()
        mBinding.llBottomEdit.ivConfirm.setImageResource(R.drawable.waypoint_get_location_green)
        mAnimator = ObjectAnimator.ofFloat(mBinding.llBottomEdit.ivConfirm, View.ROTATION, 0f, 360f).apply {
            // Together these give one full turn per second at constant speed, repeating until
            // stopAnimation.
            duration = 1000
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }
    }

    /**
     * 初始化地图具体参数
     */
    private fun initMapView() {
        // This dialog stays up until onMapReady runs, which loads the data and then hides it.
        showCyclingLoadingDialog()
        val view = mapManager.createMapView(this)
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The map view fills the container; every later camera and region call goes through
        // mapManager, not this view.
        mBinding.mapViewContainer.addView(view, params)

        mapManager.initMapView(
            withRescaleCompass = false,
            overzoomEffect = true,
            onMapReady = {
                // 地图加载完成后初始化数据
                initData()
                hideCyclingLoadingDialog()
            },
            onCameraMoveFinish = {

            },
            onCameraMoving = {
                if (it) {
                    // 移动时显示的操作
                    hideMoveTip()
                    // Cancels the address lookup of the previous stop (or of the start), if it still runs.
                    mDelayJob?.cancel()
                    // The true branch runs while the camera is moving and the false branch when it
                    // stops; each start shows the drag animation and the loading state.
                    showMoveBeginAnimation()
                    showLocationLoading()
                } else {
                    // 停止移动
                    showMoveEndAnimation()
                    // The new lookup is stored so that the next drag start can cancel it.
                    mDelayJob = lifecycleScope.launch {
                        // 获取中心点的地址信息
                        getCenterPointLocationInfo()
                    }
                }
            }
        )


    }

    override fun isFitsSystemWindows(): Boolean {
        return false
    }

    override fun initViewModel() {
        super.initViewModel()
        // If initNotify returns false, the page closes at once.
        lifecycleScope.launch {
            val result = mViewModel.initNotify()
            if (!result) {
                // 初始化失败时直接关闭该界面
                finish()
            }
        }

        // Collected for the activity's lifetime: an empty name shows the disconnect dialog, and a
        // non-empty name dismisses it.
        getMGlobalViewModel().wifiNameState.onEach {
            LogHelper.logd(TAG, "wifiName: $it")
            if (it.isNotEmpty()) {
                hideDisconnectDialog()
            } else {
                showDisconnectDialog()
            }
        }.launchIn(lifecycleScope)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The fetched region is dropped and file syncing in the view model is resumed when the
        // page is destroyed.
        mResp = null
        mViewModel.resumeSyncFitFiles()
    }

    companion object {

        const val ANNOTATION_LAYER_ID = "oblebex_annotation_layer_id"

        const val LATITUDE = "latitude"
        const val LONGITUDE = "longitude"

        private const val TAG = "OfflineMapActivity"

        // 离线地图的显示状态
        // 加载中
        private const val STATUS_LOADING = 0

        // 显示位置信息
        private const val STATUS_LOCATION_INFO = 1

        // 开始下载
        private const val STATUS_DONWLOAD = 2

        /**
         * Passes the user's position as extras; initData reads them under the same keys once the
         * map is ready.
         */
        fun startActivity(activity: Activity, longitude: Double, latitude: Double) {
            val intent = Intent(activity, OfflineMapActivity::class.java)
            intent.putExtra(LONGITUDE, longitude)
            intent.putExtra(LATITUDE, latitude)
            activity.startActivity(intent)
        }
    }
}
