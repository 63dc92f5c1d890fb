/*
 * Shows a Record's detail information as one vertical list of mixed row kinds. initView registers
 * a binder for each row class on a multi-type adapter and attaches that adapter to the recycler
 * view. showRecord then has the record append its rows into the shared list and refreshes the
 * whole list. The list mData is handed to the adapter once and filled in place afterwards, so the
 * adapter always reads the same instance. showRecord belongs after initView, because initAdapter
 * clears mData.
 */
package com.oblebex.rider.ui.fragment

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.oblebex.rider.base.BaseBindingFragment
import com.oblebex.rider.base.list.ItemBindingBinder
import com.oblebex.rider.databinding.FragmentRecordDetailInfoBinding
import com.oblebex.rider.databinding.ItemDetailInfoActivityidBinding
import com.oblebex.rider.databinding.ItemDetailInfoTableDescBinding
import com.oblebex.rider.databinding.ItemDetailInfoTableTitleBinding
import com.oblebex.rider.databinding.ItemDetailInfoTitleBinding
import com.oblebex.rider.entity.Record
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
import com.oblebex.rider.extensions.inflateBinding
import com.oblebex.rider.lib_sdk_base.R
import com.drakeet.multitype.MultiTypeAdapter

class RecordDetailInfoFragment : BaseBindingFragment<FragmentRecordDetailInfoBinding>() {
    /**
     * The one list the adapter reads; showRecord fills it in place rather than replacing it, so
     * the adapter's items never need reassigning.
     */
    private val mData = ArrayList<Any>()
    /**
     * Built on first use, which is in initAdapter during initView.
     */
    private val mAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter()
    }

    companion object {
        @JvmStatic
        fun newInstance(): RecordDetailInfoFragment {
            // No arguments bundle is set; the record arrives later through showRecord.
            return RecordDetailInfoFragment()
        }
    }

    override fun initData() {
    }

    @SuppressLint("SetTextI18n")
    private fun initAdapter() {
        // The adapter picks the binder by the runtime class of each item in mData, so every class
        // that getDetailInfos adds needs a registration here.
        mAdapter.register(
            DetailInfoTitle::class.java,
            ItemBindingBinder(
                create = { inflater, container, attachToRoot ->
                    return@ItemBindingBinder inflateBinding(
                        inflater,
                        ItemDetailInfoTitleBinding::class.java,
                        container,
                        attachToRoot
                    )
                },
                bind = { binding, item ->
                    binding.tvTitle.setText(item.title)
                }
            )
        )

        mAdapter.register(DetailInfoDesc::class.java, DetailInfoDescBinder())
        mAdapter.register(DetailInfoLapTitle::class.java, DetailInfoLapTitleBinder())
        mAdapter.register(DetailInfoLapItem::class.java, DetailInfoLapItemBinder())
        // The bind step sets nothing, so this header row shows whatever text its layout defines.
        mAdapter.register(
            DetailInfoTableTitle::class.java,
            ItemBindingBinder(
                create = { inflater, container, attachToRoot ->
                    return@ItemBindingBinder inflateBinding(
                        inflater,
                        ItemDetailInfoTableTitleBinding::class.java,
                        container,
                        attachToRoot
                    )
                },
                bind = { binding, item ->

                }
            )
        )

        // One table row, where label, average, maximum and unit go to columns tvTab0 to tvTab3 in
        // that order.
        mAdapter.register(
            DetailInfoTableDesc::class.java,
            ItemBindingBinder(
                create = { inflater, container, attachToRoot ->
                    return@ItemBindingBinder inflateBinding(
                        inflater,
                        ItemDetailInfoTableDescBinding::class.java,
                        container,
                        attachToRoot
                    )
                },
                bind = { binding, item ->
                    binding.tvTab0.setText(item.title)
                    binding.tvTab1.setText(item.avg)
                    binding.tvTab2.setText(item.max)
                    binding.tvTab3.setText(item.unit)
                }
            )
        )

        // activityId is passed as the format argument of the common_activity_id string, so the
        // surrounding label text comes from resources.
        mAdapter.register(
            DetailInfoActivityId::class.java,
            ItemBindingBinder(
                create = { inflater, container, attachToRoot ->
                    return@ItemBindingBinder inflateBinding(
                        inflater,
                        ItemDetailInfoActivityidBinding::class.java,
                        container,
                        attachToRoot
                    )
                },
                bind = { binding, item ->
                    binding.tvActivityId.setText(getString(R.string.common_activity_id, item.activityId))
                }
            )
        )

        // Clearing here drops any rows that showRecord added before the view was set up.
        mData.clear()
        mAdapter.items = mData
    }

    private fun initRecyclerView() {
        mBinding.recyclerView.adapter = mAdapter
        // LinearLayoutManager defaults to vertical, giving one row per item from top to bottom.
        mBinding.recyclerView.layoutManager = LinearLayoutManager(requireActivity())
    }

    override fun initEvent() {
    }

    override fun initView(rootView: View) {
        // The adapter is set up first so its binders and items exist before the recycler view
        // receives it.
        initAdapter()
        initRecyclerView()
    }

    public fun showRecord(record: Record) {
        // getDetailInfos writes into mData itself; this fragment does not clear mData first, so
        // whether old rows stay depends on that method.
        record.getDetailInfos(mData)
        // A full refresh, since the positions of changed rows are not tracked.
        mAdapter.notifyDataSetChanged()
    }
}
