/*
 * Shows one list of road books, either routes or stages, for one third-party app, with both picked
 * from the fragment arguments. The ThirdAppRoadBookViewModel is shared with the host activity.
 * onCreate decodes the two ordinals and starts the first fetch, which initEvent depends on because
 * it reads segmentType. initView builds a MultiTypeAdapter with three binders, and initEvent
 * connects pull-to-refresh, load-more and the RoadBookEvent bus to the view model. It also
 * collects the list flow for this segment type, and refreshState turns each list state into rows,
 * with placeholder rows for loading, empty and failed states.
 */
package com.oblebex.rider.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.oblebex.rider.adapter.EmptyRoadBookViewBinder
import com.oblebex.rider.adapter.EmptySyncRoadBookViewBinder
import com.oblebex.rider.adapter.RoadBookViewBinder
import com.oblebex.rider.base.BaseBindingFragment
import com.oblebex.rider.databinding.FragmentThirdAppRoadBookListBinding
import com.oblebex.rider.entity.EmptyRoadBook
import com.oblebex.rider.entity.EmptySyncRoadBook
import com.oblebex.rider.entity.EmptyType
import com.oblebex.rider.entity.RoadBook
import com.oblebex.rider.entity.ThirdAppType
import com.oblebex.rider.entity.event.RoadBookEvent
import com.oblebex.rider.extensions.collectWhenStated
import com.oblebex.rider.extensions.submitList
import com.oblebex.rider.extensions.viewLifecycleScope
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.DataState
import com.oblebex.rider.model.SegmentType
import com.oblebex.rider.model.ThirdAppEvent
import com.oblebex.rider.model.ThirdAppRoadBookViewModel
import com.oblebex.rider.model.ThirdAppSegmentsPageUiState
import com.oblebex.rider.ui.activity.RoadBookDetailActivity
import com.oblebex.rider.ui.activity.ThirdAppInfoActivity
import com.oblebex.rider.ui.dialog.CyclingLoadingDialog
import com.oblebex.rider.utils.LocationHelper
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.PermissionUtil
import com.oblebex.rider.utils.ToastUtil
import com.oblebex.rider.widget.HomeRefreshLottieHeader
import com.drakeet.multitype.MultiTypeAdapter
import com.tlz.andbase.observeOnUI
import com.tlz.andbase.register
import com.tlz.andbase.unregister
import io.reactivex.Observable
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class ThirdAppRoadBookListFragment : BaseBindingFragment<FragmentThirdAppRoadBookListBinding>() {

    /**
     * The view model is scoped to the activity, so sibling fragments for other segment types share
     * its flows and events, which is why handleLoaded filters by segment type.
     */
    private val viewModel: ThirdAppRoadBookViewModel by activityViewModels()

    private lateinit var adapter: MultiTypeAdapter

    /**
     * Kept as a field so refreshState can compare and update its edit flag.
     */
    private lateinit var roadBookBinder: RoadBookViewBinder

    private lateinit var segmentType: SegmentType

    private lateinit var thirdAppType: ThirdAppType

    /**
     * The bus subscription, held so onDestroyView can unregister the same instance.
     */
    private lateinit var mObservable: Observable<RoadBookEvent>

    override fun initData() {}

    override fun initEvent() {
        // Any RoadBookEvent on the bus reloads the first page, and it is delivered on the UI
        // thread.
        mObservable = register(RoadBookEvent::class)
        mObservable.observeOnUI().subscribe {
            fetchData()
        }

        with(mBinding.root) {
            setOnRefreshListener { fetchData() }
            // The extra true argument marks a load-more request; fetchData leaves it out to reload
            // from the start.
            setOnLoadMoreListener { viewModel.fetchSegments(thirdAppType, segmentType, true) }
        }

        // Only the flow for this fragment's segment type is collected. distinctUntilChanged skips
        // repeated equal (editState, state) pairs, so refreshState runs only on a real change.
        when (segmentType) {
            SegmentType.ROUTE -> {
                viewModel.routeLisFlow
            }

            SegmentType.STAGE -> {
                viewModel.stageListFlow
            }
        }.distinctUntilChanged()
            .collectWhenStated(viewLifecycleOwner) { (editState, state) ->
                refreshState(editState, state)
            }

        // Only Loaded events are acted on here; every other event type is ignored.
        viewModel.eventFlow.collectWhenStated(viewLifecycleOwner) {
            when (it) {
                is ThirdAppEvent.Loaded -> {
                    handleLoaded(it)
                }

                else -> {}
            }
        }
    }

    private fun handleLoaded(event: ThirdAppEvent.Loaded) {
        with(event) {
            // Events for the other segment type come through the same shared flow and are dropped.
            if (segmentsType == segmentType) {
                LogHelper.logd(TAG, "onLoaded $thirdAppType $segmentType $hasMore")
                // The refresh and load-more spinners are stopped on every matching event. A null
                // hasMore leaves the current load-more setting as it is.
                mBinding.root.finishRefresh()
                mBinding.root.finishLoadMore()
                when (hasMore) {
                    true -> {
                        mBinding.root.setEnableLoadMore(true)
                    }

                    false -> {
                        mBinding.root.setEnableLoadMore(false)
                    }

                    null -> {}
                }
            }
        }
    }

    /**
     * Refresh is turned off while editing, so a pull cannot reload the list during a selection.
     */
    private fun refreshState(editState: Boolean, state: DataState<List<RoadBook>>) {
        // Toggling edit mode rebinds every item instead of diffing the list
        val switchEdit = editState != roadBookBinder.isEditState
        roadBookBinder.isEditState = editState
        mBinding.root.setEnableRefresh(!editState)
        val data = when (state) {
            is DataState.Loading -> {
                listOf(EmptyRoadBook(EmptyType.LOADING))
            }

            is DataState.Success -> {
                // For example, an empty Success while editing gives EmptySyncRoadBook(false), and
                // while not editing it gives EmptySyncRoadBook(true).
                state.data.takeIf { it.isNotEmpty() } ?: listOf(
                    EmptySyncRoadBook(!editState)
                )
            }

            is DataState.Failure -> {
                listOf(EmptyRoadBook(EmptyType.NOTHING)).also {
                    ToastUtil.showShortFail(getString(R.string.code_unknown))
                }
            }
        }

        // When edit mode flips, the items are replaced and every row is notified, so each RoadBook
        // row redraws with the new flag. Otherwise the list is diffed, and refreshState on the
        // binder runs once the update is applied.
        if (switchEdit) {
            adapter.items = data
            adapter.notifyItemRangeChanged(0, data.size)
        } else {
            val binder = roadBookBinder
            adapter.submitList(data) { binder.refreshState() }
        }
    }

    private fun fetchData() {
        viewModel.fetchSegments(thirdAppType, segmentType)
    }

    private fun syncSegments() {
        ((activity as? ThirdAppInfoActivity))?.syncSegments(listOf(segmentType)) ?: run {
            val loadingDialog = CyclingLoadingDialog(requireContext())
            loadingDialog.show()
            viewLifecycleScope.launch {
                // A failure from either sync call dismisses the dialog and shows a toast. Success
                // dismisses it and reloads the first page.
                runCatching {
                    when (segmentType) {
                        SegmentType.ROUTE -> {
                            viewModel.syncRoutes(thirdAppType)
                        }

                        SegmentType.STAGE -> {
                            viewModel.syncStages(thirdAppType)
                        }
                    }
                }.onFailure {
                    loadingDialog.dismiss()
                    ToastUtil.showShortFail(getString(R.string.sync_user_profile_failed))
                }.onSuccess {
                    loadingDialog.dismiss()
                    fetchData()
                }
            }
        }
    }

    /**
     * Load-more starts enabled, and handleLoaded later turns it on or off from hasMore.
     */
    override fun initView(rootView: View) {
        with(mBinding.root) {
            setEnableRefresh(true)
            setRefreshHeader(HomeRefreshLottieHeader(requireContext()))
            setEnableLoadMore(true)
        }
        mBinding.recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = MultiTypeAdapter()
        initAdapter(adapter)
        mBinding.recyclerView.adapter = adapter
    }

    private fun initAdapter(adapter: MultiTypeAdapter) {
        adapter.register(EmptyRoadBook::class.java, EmptyRoadBookViewBinder(
            itemClickLis = {
                if (LocationHelper.isLocationEnabled(requireActivity())) {
                    PermissionUtil.openAppSettings(requireActivity())
                } else {
                    LocationHelper.promptEnableLocation(requireActivity())
                }
            }))

        // Tapping the sync placeholder starts syncSegments.
        adapter.register(EmptySyncRoadBook::class.java, EmptySyncRoadBookViewBinder(0) {
            syncSegments()
        })

        roadBookBinder = RoadBookViewBinder {
            // In edit mode a tap goes to the view model for this segment type. Otherwise it opens
            // the detail screen, with the last argument true only for routes.
            if ((viewModel.pageStateFlow.value as ThirdAppSegmentsPageUiState).isEditState) {
                viewModel.handleOnItemClicked(segmentType, it)
            } else {
                RoadBookDetailActivity.startActivity(
                    requireActivity(),
                    it.id,
                    segmentType == SegmentType.ROUTE
                )
            }
        }

        adapter.register(RoadBook::class.java, roadBookBinder)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to ordinal 0, the first enum entry. The ordinals come from
        // newInstance.
        thirdAppType = ThirdAppType.entries[arguments?.getInt(EXTRA_THIRD_APP_TYPE) ?: 0]
        segmentType = SegmentType.entries[arguments?.getInt(EXTRA_SEGMENT_TYPE) ?: 0]
        // The first fetch starts before the view exists. Its result reaches the list through the
        // flows that initEvent collects later.
        fetchData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops bus callbacks once the view is gone, and initEvent registers again if the view is
        // recreated.
        unregister(RoadBookEvent::class, mObservable)
    }

    companion object {

        private const val EXTRA_THIRD_APP_TYPE = "extra_third_app_type"

        private const val EXTRA_SEGMENT_TYPE = "extra_segment_type"

        /**
         * Stores enum ordinals, which onCreate decodes with entries, so both sides depend on the
         * enum order staying the same.
         */
        fun newInstance(thirdAppType: ThirdAppType, segmentType: SegmentType) =
            ThirdAppRoadBookListFragment().apply {
                arguments = Bundle().apply {
                    putInt(EXTRA_THIRD_APP_TYPE, thirdAppType.ordinal)
                    putInt(EXTRA_SEGMENT_TYPE, segmentType.ordinal)
                }
            }

        private const val TAG = "ThirdAppRoadBookListFragment"
    }

}
