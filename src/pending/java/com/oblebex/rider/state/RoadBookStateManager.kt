/*
 * Runs the road-book editing steps as state objects chosen by index and owns the undo and redo
 * buttons. dataList is the live waypoint list, and addDataRecord stores copies of it in
 * recordManager after each change. Button clicks go to the active state's undo or redo, while
 * revert steps recordManager directly. Loading calls disable both buttons, and the hide calls or a
 * state change set them again.
 */
package com.oblebex.rider.state

import com.oblebex.rider.databinding.ActivityRoadBookBinding
import com.oblebex.rider.entity.DirectionInfo
import com.oblebex.rider.entity.WayPointInfo
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.RoadBookViewModel
import com.oblebex.rider.ui.activity.RoadBookActivity
import com.oblebex.rider.utils.IRecordManager
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ToastUtil
import com.oblebex.rider.utils.default

class RoadBookStateManager(
    val activity: RoadBookActivity,
    val mBinding: ActivityRoadBookBinding,
    val dataList: MutableList<WayPointInfo>,
    val viewModel: RoadBookViewModel
) {
    companion object {
        private const val TAG = "RoadBookStateManager"
    }

    /**
     * The index order here is what changeState expects: 0 start, 1 end, 2 direction, 3 direction
     * edit, 4 edit.
     */
    private val stateList =
        listOf(SetStartState(this),
            SetEndState(this),
            SetDirectionState(this),
            SetDirectionEditState(this),
            SetEditState(this)
        )

    /**
     * -1 means no active state; getOrNull maps it and any out-of-range index to null, so every
     * curState?. call does nothing.
     */
    var currentIndex = -1
        private set

    private val curState get() = stateList.getOrNull(currentIndex)

    var previousIndex = -1
        private set
    private val preState get() = stateList.getOrNull(previousIndex)

    /**
     * Seeded with a list built from each element's copy(), so the first record is a separate list
     * from dataList.
     */
    val recordManager = IRecordManager.default(dataList.deepCopy())
    private fun List<WayPointInfo>.deepCopy() = this.map { it.copy() }
    private val curRecord get() = recordManager.curRecord

    init {
        mBinding.ivPrevious.setOnClickListener(debounce(500L) {
            undo()
        })
        mBinding.ivNext.setOnClickListener(debounce(500L) {
            redo()
        })

        LogHelper.logi(TAG, "initial record:${dataList.deepCopy()}")
    }

    fun addDataRecord() {
        // Compared with ==, so a call made when nothing has changed leaves the history and the
        // buttons untouched.
        if (this.curRecord == dataList) {
            LogHelper.logw(TAG, "addRecord duplicated ${dataList}")
        } else {
            LogHelper.logd(TAG, "addRecord ${curState} $dataList")
            recordManager.addRecord(dataList.deepCopy())

            refreshRecordBtn()
        }
    }

    private fun undo() {
        var lastRecord = recordManager.curRecord
        // A null state leaves result null and an exception sets it to false; both show the failure
        // toast, as a false return does.
        var result: Boolean? = null
        try {
            result = curState?.undo()
        } catch (e: Exception) {
            e.printStackTrace()
            LogHelper.loge(TAG, "undo failed ${e.message}")
            result = false
        }
        LogHelper.logi(TAG, "undo success:${result} $lastRecord -> $curRecord")
        if (result != true) {
            ToastUtil.showShortFail(ResUtil.getString(R.string.code_unknown))
        }
    }

    private fun redo() {
        var result: Boolean? = null
        try {
            result = curState?.redo()
        } catch (e: Exception) {
            e.printStackTrace()
            LogHelper.loge(TAG, "redo failed ${e.message}")
            result = false
        }
        LogHelper.logi(TAG, "redo success:${result} $curRecord")
        if (result != true) {
            ToastUtil.showShortFail(ResUtil.getString(R.string.code_unknown))
        }
    }

    private fun setRecordBtnDisEnable() {
        mBinding.ivPrevious.isEnabled = false
        mBinding.ivNext.isEnabled = false
    }

    fun refreshRecordBtn() {
        // In edit state both buttons are disabled. Otherwise previous needs an active, non-start
        // state plus undoAble, and next needs only redoAble.
        if (curState is SetEditState) {
            setRecordBtnDisEnable()
        } else {
            mBinding.ivPrevious.isEnabled = curState != null && curState !is SetStartState && recordManager.undoAble
            mBinding.ivNext.isEnabled = recordManager.redoAble
        }
    }

    fun changeState(currentIndex: Int) {
        LogHelper.logi(TAG, "changeState ${curState?.stateId} -> $currentIndex")
        // A repeat of the active index returns early, but -1 to -1 passes through. Indexes change
        // before onExit and onEnter, so going from 0 to 2 runs SetStartState.onExit, then
        // SetDirectionState.onEnter with currentIndex already 2.
        if (this.currentIndex != -1 && this.currentIndex == currentIndex) {
            return
        }
        previousIndex = this.currentIndex
        this.currentIndex = currentIndex

        preState?.onExit()
        curState?.onEnter()

        refreshRecordBtn()
    }

    fun revert(direct: Int) {
        LogHelper.logd(TAG, "revert ${direct}")
        // 1 steps back and 2 steps forward; any other value does nothing, and the buttons are not
        // refreshed here.
        when (direct) {
            1 -> recordManager.undo()
            2 -> recordManager.redo()
        }
    }

    fun showLocationLoading() {
        // Buttons stay disabled while the state shows loading, until a hide call refreshes them.
        setRecordBtnDisEnable()
        curState?.showLocationLoading()
    }

    fun hideLocationLoading(location: String) {
        curState?.hideLocationLoading(location)

        refreshRecordBtn()
    }

    fun showDirectionLoading() {
        setRecordBtnDisEnable()
        curState?.showDirectionLoading()
    }

    fun hideDirectionLoading(direction: DirectionInfo?) {
        curState?.hideDirectionLoading(direction)

        refreshRecordBtn()
    }
}
