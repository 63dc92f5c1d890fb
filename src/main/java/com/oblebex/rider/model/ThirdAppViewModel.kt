/*
 * Loads the entries that DeviceRepo.getThirdList returns, turns each recognised ThirdAppType into
 * display info, and publishes the result through a read-only StateFlow for the UI to observe.
 * getThirdList launches in viewModelScope, so the work is cancelled with the ViewModel. Each call
 * replaces the whole list with the newly mapped entries, or with an empty list if anything throws.
 */
package com.oblebex.rider.model

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.oblebex.rider.R
import com.oblebex.rider.base.BaseViewModel
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.entity.ThirdAppInfo
import com.oblebex.rider.entity.ThirdAppType
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.lib_sdk_base.R as BaseR
import com.oblebex.rider.repo.DeviceRepo
import com.oblebex.rider.utils.LogHelper
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ThirdAppViewModel : BaseViewModel() {

    companion object {
        private const val TAG = "ThirdAppViewModel"
    }

    /**
     * The list starts empty, so collectors see an empty list until the first load finishes, and
     * only this class can write it.
     */
    private val _thirdListState = MutableStateFlow<List<ThirdAppInfo>>(emptyList())
    val thirdListState: StateFlow<List<ThirdAppInfo>> = _thirdListState.asStateFlow()

    private val deviceRepo = RepositoryFactory.getRepository(DeviceRepo::class.java)

    fun getThirdList(activity: RxAppCompatActivity) {
        viewModelScope.launch {
            _thirdListState.value = try {
                // mapNotNull drops entries whose name matches no handled type, so the published
                // list can be shorter than the repository's data.
                deviceRepo.getThirdList(activity).data.mapNotNull {
                    when (ThirdAppType.from(it.name)) {
                        ThirdAppType.STRAVA -> {
                            ThirdAppInfo(
                                R.drawable.strava,
                                ResUtil.getString(BaseR.string.strava),
                                it.isBind,
                                BaseR.string.strava_sync_tip1,
                                BaseR.string.strava_sync_tip2
                            )
                        }
                        // XING_ZHE entries carry a single sync tip, while STRAVA entries pass two.
                        ThirdAppType.XING_ZHE -> {
                            ThirdAppInfo(
                                R.drawable.xingzhe,
                                ResUtil.getString(BaseR.string.xingzhe),
                                it.isBind,
                                BaseR.string.xingzhe_sync_tip
                            )
                        }
                        else -> {
                            LogHelper.logw(TAG, "unknown name $it")
                            null
                        }
                    }
                }
            } catch (exception: Exception) {
                // Any exception from the request or the mapping clears the list instead of keeping
                // the previous value.
                LogHelper.loge(TAG, "getThirdList catch ${Log.getStackTraceString(exception)}")
                emptyList()
            }
        }
    }
}
