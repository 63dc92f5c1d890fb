package com.oblebex.rider.ui.activity.pageconfig

import com.clj.fastble.data.BleDevice
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.oblebex.rider.entity.pageconfig.M5LayoutItem
import com.oblebex.rider.entity.pageconfig.WrappedPageGroupConfig
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.utils.ToastUtil

/*
 * What the page editor's buttons do on the M5 (M5PageConfigViewModel's 0xA3 commands); the screen
 * changes only once the unit has taken the change, and a change the unit refuses leaves the pages
 * as they are with a message. The screen comes as the activity's mActivity (its base type).
 */

/** Puts the unit into its page editor for this page group, on the first page. */
internal suspend fun checkM5Device(screen: RxAppCompatActivity, device: BleDevice): Boolean {
    val activity = screen as M5PageConfigActivity
    return activity.mViewModel.editEnter(
        device,
        activity.m5PageConfigType.ordinal,
        activity.mData.size,
        activity.currentPage
    )
}

/** Takes the unit out of its page editor, then closes the screen (also when the unit does not answer). */
internal suspend fun onBackPressedAction(screen: RxAppCompatActivity) {
    val activity = screen as M5PageConfigActivity
    activity.withLoadingResult {
        activity.mViewModel.editExit(activity.mData.size, activity.currentPage)
    }
    activity.finish()
}

/** Shows the chosen page on the unit; if the unit does not follow, the screen goes back to its page. */
internal suspend fun pageSelectedAction(screen: RxAppCompatActivity, position: Int) {
    val activity = screen as M5PageConfigActivity
    val result = activity.withLoadingResult {
        activity.mViewModel.goToXPage(activity.mData.size, position)
    }
    if (result.getOrNull() == true) {
        activity.currentPage = position
        activity.updatePageUI()
    } else {
        activity.mBinding.viewPager.setCurrentItem(activity.currentPage)
    }
}

/** Adds a page of the chosen layout after the current one. */
internal suspend fun addPageAction(screen: RxAppCompatActivity, item: M5LayoutItem) {
    val activity = screen as M5PageConfigActivity
    val result = activity.withLoadingResult {
        activity.mViewModel.pageAddDelete(
            activity.mData.size, activity.currentPage, item.config.pageType, true
        )
    }
    if (result.getOrNull() == true) {
        activity.handlePageAddSucceed(item)
    } else {
        showRefused(screen)
    }
}

/** Gives the current page the chosen layout; the unit answers with the fields it now shows. */
internal suspend fun changePageAction(screen: RxAppCompatActivity, item: M5LayoutItem) {
    val activity = screen as M5PageConfigActivity
    activity.withLoadingResult {
        activity.mViewModel.pageChange(activity.mData.size, activity.currentPage, item.config.pageType)
    }.onSuccess {
        activity.handlePageChangeSucceed(item.config.pageType, it.second)
    }.onFailure {
        showRefused(screen)
    }
}

/** Deletes the current page. */
internal suspend fun deletePageAction(screen: RxAppCompatActivity) {
    val activity = screen as M5PageConfigActivity
    val result = activity.withLoadingResult {
        activity.mViewModel.pageAddDelete(
            activity.mData.size,
            activity.currentPage,
            activity.mData[activity.currentPage].pageType,
            false
        )
    }
    if (result.getOrNull() == true) {
        activity.handleDeletePageSucceed()
    } else {
        showRefused(screen)
    }
}

/** Puts the pages in the chosen order: the unit is told each page's place before the sort. */
internal suspend fun sortPageAction(screen: RxAppCompatActivity, list: List<WrappedPageGroupConfig>) {
    val activity = screen as M5PageConfigActivity
    val result = activity.withLoadingResult {
        activity.mViewModel.pageSort(activity.mData.size, activity.currentPage, list.map { it.position })
    }
    if (result.getOrNull() == true) {
        activity.handleSortSucceed(list)
    } else {
        showRefused(screen)
    }
}

private fun showRefused(screen: RxAppCompatActivity) {
    ToastUtil.showShortWarning(screen.getString(R.string.page_config_operate_fail))
}
