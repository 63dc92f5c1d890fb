/*
 * Binds the empty road-book list item: it gives the card equal start and end margins, shows or
 * hides the sync text per item, and reports sync taps through the supplied consumer with a 500 ms
 * debounce.
 */
package com.oblebex.rider.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.core.util.Consumer
import com.oblebex.rider.base.ContextProvider
import com.oblebex.rider.databinding.ItemEmptySyncRoadBookBinding
import com.oblebex.rider.entity.EmptySyncRoadBook
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.utils.ScreenUtil
import com.drakeet.multitype.ItemViewBinder

class EmptySyncRoadBookViewBinder(
    private val marginHorizontal: Int = ScreenUtil.dp2px(
        ContextProvider.applicationContext,
        16F
    ),
    private val onSyncClick: Consumer<String>
) : ItemViewBinder<EmptySyncRoadBook, EmptySyncRoadBookHolder>() {

    private lateinit var context: Context

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): EmptySyncRoadBookHolder {
        context = inflater.context
        val binding = ItemEmptySyncRoadBookBinding.inflate(inflater, parent, false)
        (binding.root.layoutParams as? MarginLayoutParams)?.apply {
            marginStart = marginHorizontal
            marginEnd = marginHorizontal
        }
        return EmptySyncRoadBookHolder(binding)
    }

    override fun onBindViewHolder(holder: EmptySyncRoadBookHolder, item: EmptySyncRoadBook) {
        holder.binding.tvSync.visibility = if(item.showSync) View.VISIBLE else View.GONE
        // 500ms 防抖，避免重复点击
        val onClick = debounce(500L) { _: View ->
            onSyncClick.accept("")
        }
        holder.binding.tvSync.setOnClickListener { onClick(it) }
    }

}
