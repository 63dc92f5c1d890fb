/*
 * Acts as the road-book state for picking the start point. Entering shows the bottom start panel
 * and exiting hides it. While the location is being fetched, a ValueAnimator spins the icon and
 * set-start stays disabled. hideLocationLoading then shows the place text and enables the button.
 * Tapping set-start, or a successful redo, notifies the activity and moves the manager to SET_END.
 * Direction loading hooks do nothing in this state.
 */
package com.oblebex.rider.state

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.drawable.RotateDrawable
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView

import com.oblebex.rider.R
import com.oblebex.rider.entity.DirectionInfo
import com.oblebex.rider.entity.WayPointInfo
import com.oblebex.rider.extensions.debounce

class SetStartState(
    roadBookStateManager: RoadBookStateManager
) : RoadBookState(roadBookStateManager) {

    /**
     * Starts as SET_START's ordinal, but setStateId can overwrite it, and getStateId reports
     * whatever is stored.
     */
    private var stateId = RookBookStateId.SET_START.ordinal

    /**
     * Non-null from showLocationLoading until hideLocationLoading. onExit only cancels it, so
     * onEnter can restart a still-pending spinner.
     */
    private var locationAnimator: ValueAnimator? = null

    init {
        // Notifies the activity first, then switches to SET_END, then calls addDataRecord.
        mBinding.llBottomStart.tvSetStart.setOnClickListener(debounce(500) {
            activity.onSetStartClick()
            roadBookStateManager.changeState(RookBookStateId.SET_END.ordinal)
            roadBookStateManager.addDataRecord()
        })
    }

    override fun onEnter() {
        activity.showSaveResize(false)
        mBinding.llBottomStart.root.visibility = View.VISIBLE
        // Restarts the spinner only while the loading view is still visible, meaning no location
        // has arrived yet.
        if (mBinding.llBottomStart.tvGetLocation.visibility == View.VISIBLE) {
            locationAnimator?.start()
        }
    }

    override fun onExit() {
        locationAnimator?.cancel()
        mBinding.llBottomStart.root.visibility = View.GONE
    }

    override fun showLocationLoading() {
        mBinding.llBottomStart.tvGetLocation.let {
            rotateDrawableStartWithXML(it)
            it.visibility = View.VISIBLE
        }
        mBinding.llBottomStart.tvNewLocation.visibility = View.GONE
        // Blocks setting a start until hideLocationLoading supplies a location.
        mBinding.llBottomStart.tvSetStart.isEnabled = false
    }

    override fun hideLocationLoading(location: String) {
        locationAnimator?.cancel()
        // Clearing it stops a later onEnter from restarting a spinner that is no longer needed.
        locationAnimator = null
        mBinding.llBottomStart.tvGetLocation.visibility = View.GONE
        mBinding.llBottomStart.tvNewLocation.let {
            it.text = location
            it.visibility = View.VISIBLE
        }
        mBinding.llBottomStart.tvSetStart.isEnabled = true
    }

    override fun showDirectionLoading() {

    }

    override fun hideDirectionLoading(info: DirectionInfo?) {

    }

    override fun redo(): Boolean {
        val result = super.redo()
        if (result) {
            // Takes the first element of the current record and casts it to WayPointInfo. The call
            // throws if the record is empty or that element has another type.
            activity.onSetStartClick(recordManager.curRecord.first() as WayPointInfo)
            roadBookStateManager.changeState(RookBookStateId.SET_END.ordinal)
            roadBookStateManager.refreshRecordBtn()
        }
        return result
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun rotateDrawableStartWithXML(view: TextView) {
        // 加载XML定义的RotateDrawable
        val rotateDrawable = view.context.getDrawable(R.drawable.loading_get_location) as RotateDrawable
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(rotateDrawable, null, null, null)
        // 启动旋转动画
        locationAnimator?.cancel()
        // Sweeps the drawable level from 0 to 10000, its full range, once per second at constant
        // speed, repeating until cancelled.
        locationAnimator = ValueAnimator.ofInt(0, 10000).apply {
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                rotateDrawable.level = it.animatedValue as Int
            }
            start()
        }
    }

    override fun getStateId(): Int {
        return stateId
    }

    fun setStateId(stateId: Int) {
        this.stateId = stateId
    }
}
