/*
 * Loads paged route and stage road-book lists for Strava or XING_ZHE from DeviceRepo. Each list is
 * held in its own private state flow as a DataState, and is merged with the edit-mode flag into
 * the UI flows the screen observes. Each fetch sends a one-shot Loaded event that tells whether
 * more pages remain. Refreshes reset the page counter before the request is made, while load-more
 * requests advance it only after a successful response. Selection changes replace whole lists with
 * copies of the road books that have updated isSelected flags.
 */
package com.oblebex.rider.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.entity.RoadBook
import com.oblebex.rider.entity.RoadBookType
import com.oblebex.rider.entity.ThirdAppType
import com.oblebex.rider.repo.DeviceRepo
import com.oblebex.rider.utils.LogHelper
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ThirdAppRoadBookViewModel : ViewModel() {

    companion object {
        private const val TAG = "ThirdAppRoadBookViewModel"
        /**
         * Used as the page size for both route and stage requests, so each response holds at most
         * 20 records.
         */
        private const val PAGE_SIZE = 20
    }

    /**
     * Edit-mode flag shared by every combined flow; changeMode is the only public way to change
     * it.
     */
    private val _editState = MutableStateFlow(false)


    /**
     * Number of the last page loaded into the list. A refresh sets it to 1 before the request is
     * made, and a successful load-more increments it.
     */
    private var routePageNo = 0
    private var stagePageNo = 0

    // 原始数据状态（私有）
    private val _routeListFlow = MutableStateFlow<DataState<List<RoadBook>>>(DataState.Loading)
    private val _stageListFlow = MutableStateFlow<DataState<List<RoadBook>>>(DataState.Loading)

    /**
     * WhileSubscribed(5000) keeps the combine running for five seconds after the last collector
     * leaves. The default UI state is shown until all three sources have been combined.
     */
    val pageStateFlow: StateFlow<ThirdAppSegmentsPageUiState> =
        combine(_editState, _routeListFlow, _stageListFlow) { edit, route, stage ->
            ThirdAppSegmentsPageUiState(
                isEditState = edit,
                routeDataSnapshot = route.getSelectedState(),
                stageDataSnapshot = stage.getSelectedState()
            )
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000L),
            initialValue = ThirdAppSegmentsPageUiState()
        )

    /**
     * Not converted with stateIn, so each collector runs its own combine of the edit flag and the
     * route state.
     */
    val routeLisFlow: Flow<Pair<Boolean, DataState<List<RoadBook>>>> =
        combine(_editState, _routeListFlow, { editState, data ->
            editState to data
        })

    val stageListFlow: Flow<Pair<Boolean, DataState<List<RoadBook>>>> =
        combine(_editState, _stageListFlow, { editState, data ->
            editState to data
        })

    /**
     * There is no replay and one extra buffer slot with DROP_OLDEST, so tryEmit never suspends.
     * Events sent while nobody collects are lost, and a burst keeps only the newest one.
     */
    private val _eventFlow = MutableSharedFlow<ThirdAppEvent>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val eventFlow: SharedFlow<ThirdAppEvent> = _eventFlow.asSharedFlow()


    private val deviceRepo =
        RepositoryFactory.getRepository(DeviceRepo::class.java)


    /**
     * 拉取路径或者线路
     * @param thirdAppType Strava 或者 XING_ZHE
     * @param segmentType ROUTE 或者 STAGE
     *
     * */
    fun fetchSegments(
        thirdAppType: ThirdAppType,
        segmentType: SegmentType,
        isLoadMore: Boolean = false
    ) {
        // Maps the app to the numeric tab type the repository expects; syncRoutes uses the same
        // mapping.
        val tabType = when (thirdAppType) {
            ThirdAppType.STRAVA -> 1
            ThirdAppType.XING_ZHE -> 2
        }
        when (segmentType) {
            SegmentType.ROUTE -> {
                fetchRoutes(tabType, isLoadMore)
            }

            SegmentType.STAGE -> {
                fetchStages(tabType, isLoadMore)
            }
        }
    }


    private fun fetchRoutes(tabType: Int, isLoadMore: Boolean) {
        viewModelScope.launch {
            // Example: with routePageNo at 3, a load-more requests page 4, while a refresh always
            // requests page 1.
            val loadPage: Int
            if (isLoadMore) {
                loadPage = routePageNo + 1
            } else {
                loadPage = 1
                routePageNo = 1
            }

            // Any exception from the repository call is wrapped in a Result and handled by
            // onFailure below instead of reaching the coroutine scope.
            val loadRs = kotlin.runCatching {
                deviceRepo.fetchThirdRoutes(loadPage, PAGE_SIZE, tabType)
            }
            loadRs.onSuccess { pageInfo ->

                val records = pageInfo.records
                // Example: with pages = 5 and loadPage = 5 this is the last page. An empty page
                // also counts as the last one, even when the reported total is higher.
                val isLastPage = (pageInfo.pages <= loadPage) || records.isEmpty()
                _eventFlow.tryEmit(
                    ThirdAppEvent.Loaded(
                        SegmentType.ROUTE, !isLastPage
                    )
                )

                // A load-more appends to the current items, using an empty list if the state holds
                // no data, and a refresh replaces them entirely.
                _routeListFlow.update { state ->
                    val current = state.dataOrNull ?: emptyList()
                    val newData = if (isLoadMore) {
                        routePageNo++
                        current + records
                    } else {
                        records
                    }

                    DataState.Success(newData)
                }
            }
            loadRs.onFailure { e ->
                LogHelper.loge(TAG, "fetchRoutes $tabType failed: ${e.message}")
                // Uses the suspending emit, unlike the success path, and then replaces the whole
                // list with Failure, so previously loaded items are no longer shown.
                _eventFlow.emit(
                    ThirdAppEvent.Loaded(
                        SegmentType.ROUTE
                    )
                )
                _routeListFlow.update { state ->
                    DataState.Failure(e)
                }
            }
        }
    }

    private fun fetchStages(tabType: Int, isLoadMore: Boolean) {
        // Same paging rules as fetchRoutes, but the repository reports results through success and
        // error callbacks instead of inside a coroutine.
        val loadPage = if (isLoadMore) {
            stagePageNo + 1
        } else {
            stagePageNo = 1
            1
        }
        deviceRepo.ownSegmentsThird(null, loadPage, PAGE_SIZE, tabType, { res ->
            val records = res.data!!.records
            val isLastPage = (res.data!!.pages <= loadPage) || records.isEmpty()
            _eventFlow.tryEmit(
                ThirdAppEvent.Loaded(
                    SegmentType.STAGE, !isLastPage
                )
            )

            _stageListFlow.update { state ->
                val current = state.dataOrNull ?: emptyList()
                val newData = if (isLoadMore) {
                    stagePageNo++
                    current + records
                } else {
                    records
                }

                DataState.Success(newData)
            }

        }, { err ->
            LogHelper.loge(TAG, "fetchStages $tabType failed: ${err.message}")
            _eventFlow.tryEmit(
                ThirdAppEvent.Loaded(
                    SegmentType.STAGE
                )
            )
            _stageListFlow.update { state ->
                DataState.Failure(err)
            }
        })
    }

    /**
     * Calls clearSelectedState on both lists on every mode change, so neither entering nor leaving
     * edit mode carries over earlier selections.
     */
    fun changeMode(isEdit: Boolean) {
        _editState.update { isEdit }
        _routeListFlow.update {
            it.clearSelectedState()
        }
        _stageListFlow.update {
            it.clearSelectedState()
        }
    }

    /**
     * Syncs run one after another in list order. An exception, such as STAGE for XING_ZHE,
     * propagates and skips the remaining types.
     */
    suspend fun syncSegments(appType: ThirdAppType, segments: List<SegmentType>) {
        segments.forEach {
            when (it) {
                SegmentType.ROUTE -> {
                    syncRoutes(appType)
                }

                SegmentType.STAGE -> {
                    syncStages(appType)
                }
            }
        }
    }

    suspend fun syncRoutes(
        appType: ThirdAppType
    ) {
        val tabType = when (appType) {
            ThirdAppType.STRAVA -> 1
            ThirdAppType.XING_ZHE -> 2
        }

        deviceRepo.syncThirdRoutes(tabType)
    }

    suspend fun syncStages(
        appType: ThirdAppType,
    ) {
        // XING_ZHE is rejected here, which matches getSupportedTab offering only the ROUTE tab for
        // that app.
        if (appType == ThirdAppType.XING_ZHE) {
            throw IllegalArgumentException("xingzhe not support sync stages")
        }
        deviceRepo.syncStravaStages()
    }

    /**
     * Collects items from both lists regardless of the visible tab, with routes first. A list
     * without data contributes nothing, and only selected items are returned.
     */
    fun getSelectedSegments(): List<RoadBook> {
        val segmentList = mutableListOf<RoadBook>()
        SegmentType.entries.forEach {
            when (it) {
                SegmentType.ROUTE -> {
                    segmentList += _routeListFlow.value.dataOrNull ?: emptyList()
                }

                SegmentType.STAGE -> {
                    segmentList += _stageListFlow.value.dataOrNull ?: emptyList()
                }
            }
        }
        return segmentList.filter {
            it.isSelected
        }
    }


    fun toggleAllItemSelected(segmentType: SegmentType) {
        val flow = when (segmentType) {
            SegmentType.ROUTE -> _routeListFlow
            SegmentType.STAGE -> _stageListFlow
        }
        flow.update {
            // If everything is already selected, this deselects all. Otherwise it selects every
            // item for which isReady returns true, and items that are not ready always end up
            // unselected.
            val oldState = it.getSelectedState()
            val shouldSelectAll = !oldState.isAllSelected
            it.copy { roadbooks ->
                roadbooks.map { roadBook: RoadBook ->
                    roadBook.copy(isSelected = roadBook.isReady() && shouldSelectAll)
                }
            }
        }
    }

    fun handleOnItemClicked(segmentType: SegmentType, roadBook: RoadBook) {
        val flow = when (segmentType) {
            SegmentType.ROUTE -> _routeListFlow
            SegmentType.STAGE -> _stageListFlow
        }
        flow.update {
            it.copy { roadbooks ->
                roadbooks.map { road ->
                    val selected = if (road.isReady()) {
                        if (road == roadBook) !road.isSelected else road.isSelected
                    } else {
                        false
                    }
                    road.copy(isSelected = selected)
                }
            }
        }
    }

    /**
     * Decides which tabs the screen offers: Strava gets routes and stages, while XING_ZHE gets
     * routes only.
     */
    fun getSupportedTab(appType: ThirdAppType): List<SegmentType> {
        return when (appType) {
            ThirdAppType.STRAVA -> {
                listOf(SegmentType.ROUTE, SegmentType.STAGE)
            }

            ThirdAppType.XING_ZHE -> {
                listOf(SegmentType.ROUTE)
            }
        }
    }
    /**
     * For Strava, any type other than ROUTE maps to STRAVA_STAGE. For XING_ZHE, any type other
     * than ROUTE throws IllegalStateException.
     */
    fun getRoadBookType(thirdAppType: ThirdAppType, segmentType: SegmentType): RoadBookType {
        return when (thirdAppType) {
            ThirdAppType.STRAVA -> {
                when(segmentType){
                    SegmentType.ROUTE ->RoadBookType.STRAVA_ROADBOOK
                    else ->RoadBookType.STRAVA_STAGE
                }
            }

            ThirdAppType.XING_ZHE -> {
                when(segmentType){
                    SegmentType.ROUTE ->RoadBookType.XINGZHE_ROADBOOK
                    else ->  throw IllegalStateException("not support")
                }
            }
        }
    }
}
