/*
 * Binds each DeviceSegmentItem to a list row showing title, distance, climb, a status icon (static
 * image or Lottie animation) and an upload progress view, and reports row, icon and delete taps to
 * actionBlock together with an ActionType. Each row's horizontal scroll offset lives in scrollMap,
 * keyed by item id. It is restored on bind and updated by a scroll listener, and clear and
 * onListSubmitted prune it. getChangePayload pairs with the payload bind overload: while an item
 * stays in a Progressing sync state, only the new progress value is passed, so just the progress
 * view is redrawn instead of the whole row.
 */
package com.oblebex.rider.ui.device.segments

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.oblebex.rider.base.list.BindingHolder
import com.oblebex.rider.databinding.ItemDeviceRouteSegmentBinding
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.extensions.visible
import com.oblebex.rider.extensions.visibleGone
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.Icon
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ScreenUtil
import com.oblebex.rider.widget.UploadView
import com.drakeet.multitype.ItemViewBinder
import java.util.Locale

/**
 * actionBlock receives which control was tapped and the item bound at that time; every listener is
 * wrapped in debounce(500L).
 */
class DeviceSegmentsBinder(
    private val actionBlock: (ActionType, DeviceSegmentItem) -> Unit
) : ItemViewBinder<DeviceSegmentItem, BindingHolder<ItemDeviceRouteSegmentBinding>>() {
    sealed interface ActionType {
        data object Root : ActionType
        data object Sync : ActionType
        data object Delete : ActionType
    }

    companion object {
        private const val TAG = "DeviceSegmentsBinder"
    }

    /**
     * Last horizontal offset per item id, so a recycled view shows the offset of the item it now
     * holds; entries stay until clear or onListSubmitted removes them.
     */
    private val scrollMap = mutableMapOf<Long, Int>()

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingHolder<ItemDeviceRouteSegmentBinding> {
        return BindingHolder(ItemDeviceRouteSegmentBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(
        holder: BindingHolder<ItemDeviceRouteSegmentBinding>,
        item: DeviceSegmentItem
    ) {
        holder.binding.run {
            // An id with no stored offset starts at 0, so a recycled view does not keep the
            // previous item's offset.
            root.scrollX = scrollMap[item.id] ?: 0
            root.setOnScrollChangeListener { _, scrollX, _, _, _ -> scrollMap[item.id] = scrollX }
            tvTitle.text = item.name
            // Rows whose remote state is None are drawn at 40% opacity.
            tvTitle.alpha = if (item.remoteState is RemoteState.None) 0.4F else 1F
            tvTitle.setUpdateView(item)
            tvDistance.applyText(item.distance)
            tvClimb.applyText(item.climb)
            // 状态图标
            val iconState = item.stateIcon
            // Both views get the same icon and each shows itself only for its own Icon subtype, so
            // at most one is visible; a null or other icon hides both.
            ivAction.setIcon(iconState)
            lottieAction.setIcon(iconState)
            lottieProgress.update(item.progress)
            root.setOnClickListener(debounce(500L) { actionBlock(ActionType.Root, item) })
            ivAction.setOnClickListener(debounce(500L) { actionBlock(ActionType.Sync, item) })
            deleteBtn.setOnClickListener(debounce(500L) { actionBlock(ActionType.Delete, item) })
        }
    }

    override fun onBindViewHolder(
        holder: BindingHolder<ItemDeviceRouteSegmentBinding>,
        item: DeviceSegmentItem,
        payloads: List<Any>
    ) {
        // Only the first payload is read; if it is missing or not an Int, the full bind runs. For
        // example, payload 42 updates only lottieProgress and keeps the texts, icons and listeners
        // from the last full bind.
        val progress = payloads.firstOrNull() as? Int
        if (progress != null) {
            LogHelper.logd(TAG, "onBindViewHolder with payloads; progress:${progress}")
            holder.binding.run {
                lottieProgress.update(progress)
            }
        } else {
            onBindViewHolder(holder, item)
        }
    }

    private fun ImageView.setIcon(icon: Icon?) {
        if (icon is Icon.DrawableIcon) {
            visible()
            setImageResource(icon.iconRes)
        } else {
            visibleGone()
        }
    }

    /**
     * Playback restarts on every bind; for any other icon the animation is cancelled before
     * hiding, so it does not keep running while gone.
     */
    private fun LottieAnimationView.setIcon(icon: Icon?) {
        if (icon is Icon.LottieIcon) {
            rotation = icon.rotation
            setAnimation(icon.fileName)
            playAnimation()
            visible()
        } else {
            cancelAnimation()
            visibleGone()
        }
    }

    /**
     * An empty string hides the view instead of leaving a blank gap.
     */
    private fun TextView.applyText(data: String) {
        if (data.isEmpty()) {
            visibleGone()
        } else {
            visible()
            text = data
        }
    }

    /**
     * Only the language code is compared, so Chinese in any region counts.
     */
    private fun isChinese(locale: Locale): Boolean {
        return (locale.language == java.util.Locale.CHINESE.language)
    }

    /**
     * Any remote state other than Synced or None puts an update badge at the end of the title,
     * with artwork chosen by the default locale; Synced and None remove it.
     */
    private fun TextView.setUpdateView(item: DeviceSegmentItem) {
        val drawable = when (item.remoteState) {
            RemoteState.Synced,
            RemoteState.None -> null

            else -> {
                val locale = Locale.getDefault()
                val isCn = isChinese(locale)
                val icon = if (isCn) R.drawable.ic_route_has_update_cn else R.drawable.ic_route_has_update_en
                ContextCompat.getDrawable(context, icon)?.apply {
                    setBounds(0, 0, ScreenUtil.dp2px(context, (if (isCn) 36F else 45F)), ScreenUtil.dp2px(context, 18F))
                }
            }
        }
        this.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
    }

    private fun UploadView.update(progress: Int?) {
        // Null means no upload is in progress, so the view is hidden.
        if (progress == null) {
            visibleGone()
        } else {
            visible()
            setProgress(progress)
        }
    }

    /**
     * Removing an id that has no entry does nothing.
     */
    fun clear(key: Long) {
        scrollMap.remove(key)
    }

    /** Forgets the offsets of rows whose items are no longer in the list. */
    fun onListSubmitted() {
        // The id set comes from the adapter's current items, so call this after the new list has
        // been set on the adapter.
        val ids = adapterItems.filterIsInstance<DeviceSegmentItem>().map { it.id }.toSet()
        scrollMap.keys.retainAll(ids)
    }

    /**
     * Returns the new progress only when both items are DeviceSegmentItem and the old and new sync
     * states are both Progressing. For example, Progressing(30) to Progressing(60) gives 60. Any
     * other case returns null, leaving no Int for the payload overload.
     */
    fun getChangePayload(oldItem: Any, newItem: Any): Any? {
        if (oldItem !is DeviceSegmentItem) return null
        if (newItem !is DeviceSegmentItem) return null
        if (oldItem.syncState !is SyncState.Progressing) return null
        val newSyncState = newItem.syncState
        if (oldItem.syncState::class.java != newSyncState::class.java) return null
        if (newSyncState !is SyncState.Progressing) return null
        return newSyncState.progress
    }
}
