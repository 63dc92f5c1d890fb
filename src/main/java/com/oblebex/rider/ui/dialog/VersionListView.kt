/*
 * A FrameLayout that shows a paged list of software versions and swaps in an empty-state layout
 * when paging ends with no rows. A caller passes a Flow of PagingData to bindData, which collects
 * it in the caller's scope and submits each page set to itemAdapter. Rebinding cancels the earlier
 * collection. Each row shows a version and a time, and a click on a row passes the current tabType
 * and that row's item to onItemClick. DIFF matches rows by version.
 */
package com.oblebex.rider.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.oblebex.rider.R
import com.oblebex.rider.base.list.BindingHolder
import com.oblebex.rider.base.list.SpaceItemDecoration
import com.oblebex.rider.databinding.ItemSoftwareVersionItemBinding
import com.oblebex.rider.databinding.ViewVersionListBinding
import com.oblebex.rider.extensions.setThrottleClickListener
import com.oblebex.rider.model.DeviceSoftwareVersionListViewModel
import com.oblebex.rider.utils.ScreenUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import com.oblebex.rider.lib_sdk_base.R as BaseR

class VersionListView(context: Context) : FrameLayout(context) {

    /**
     * This must be declared before binding, because binding's initializer wires this adapter into
     * the RecyclerView and the load-state listener, and property initializers run in declaration
     * order.
     */
    val itemAdapter = ItemAdapter(DIFF)

    /**
     * Passing this as the parent inflates the layout straight into this FrameLayout.
     */
    private val binding =
        ViewVersionListBinding.inflate(LayoutInflater.from(context), this).apply {
            val recyclerView = recyclerView
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = itemAdapter
            recyclerView.addItemDecoration(
                SpaceItemDecoration(ScreenUtil.dp2px(context, 8f))
            )
            val emptyLayout = emptyLayout
            emptyLayout.imageView.setImageResource(R.drawable.img_no_result)
            emptyLayout.textView.text =
                context.getString(BaseR.string.no_version_update_yet)
            // Show the empty view only when loading has finished without any items
            itemAdapter.addLoadStateListener { states: CombinedLoadStates ->
                val isEmpty =
                    states.source.refresh is LoadState.NotLoading && states.append.endOfPaginationReached && itemAdapter.itemCount < 1
                // For example, if refresh is NotLoading, append has reached its end and itemCount
                // is 0, the empty layout shows and the list hides. While refresh is still Loading,
                // isEmpty is false, so the list stays visible.
                emptyLayout.root.isVisible = isEmpty
                recyclerView.isVisible = !isEmpty
            }
        }

    /**
     * This holds the current collection job so the next bindData call can cancel it.
     */
    private var bindJob: Job? = null

    /**
     * This is read only when a row is clicked, so it must be set before the first click.
     */
    lateinit var tabType: DeviceSoftwareVersionListViewModel.TabType
    var onItemClick: ((DeviceSoftwareVersionListViewModel.TabType, DeviceSoftwareVersionListViewModel.VersionItem) -> Unit)? =
        null

    fun bindData(
        scope: CoroutineScope,
        dataFlow: Flow<PagingData<DeviceSoftwareVersionListViewModel.VersionItem>>
    ) {
        // Cancelling first stops an older flow from submitting data into the shared adapter
        // alongside the new one.
        bindJob?.cancel()
        bindJob = scope.launch {
            // collectLatest cancels the pending submitData for the previous PagingData as soon as
            // a newer one arrives.
            dataFlow.collectLatest {
                itemAdapter.submitData(it)
            }
        }
    }

    inner class ItemAdapter(diff: DiffUtil.ItemCallback<DeviceSoftwareVersionListViewModel.VersionItem>) :
        PagingDataAdapter<DeviceSoftwareVersionListViewModel.VersionItem, BindingHolder<ItemSoftwareVersionItemBinding>>(
            diff
        ) {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BindingHolder<ItemSoftwareVersionItemBinding> {
            return ItemSoftwareVersionItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ).run {
                BindingHolder(this)
            }
        }

        override fun onBindViewHolder(
            holder: BindingHolder<ItemSoftwareVersionItemBinding>,
            position: Int
        ) {
            // getItem can return null, for example for a placeholder, and then the row is left
            // unbound.
            val item = getItem(position) ?: return
            holder.binding.apply {
                // For example, a version of "2.1.0" is shown as "V2.1.0".
                tvVersion.text = "V${item.version}"
                tvTime.text = item.updateTimeMillis
                // The listener is set again on each bind so that it captures this position's item,
                // while tabType is read when the click happens.
                root.setThrottleClickListener {
                    onItemClick?.invoke(tabType, item)
                }
            }
        }
    }

    companion object {
        /**
         * Items with the same version count as the same row. Whether that row is redrawn then
         * depends on VersionItem's equals.
         */
        val DIFF =
            object : DiffUtil.ItemCallback<DeviceSoftwareVersionListViewModel.VersionItem>() {
                override fun areItemsTheSame(
                    oldItem: DeviceSoftwareVersionListViewModel.VersionItem,
                    newItem: DeviceSoftwareVersionListViewModel.VersionItem
                ): Boolean {
                    return oldItem.version == newItem.version
                }

                @SuppressLint("DiffUtilEquals")
                override fun areContentsTheSame(
                    oldItem: DeviceSoftwareVersionListViewModel.VersionItem,
                    newItem: DeviceSoftwareVersionListViewModel.VersionItem
                ): Boolean {
                    return oldItem == newItem
                }
            }
    }
}
