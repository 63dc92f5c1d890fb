/*
 * Renders a DetailInfoDesc as one row in a MultiType list: onCreateViewHolder inflates the row
 * layout and wraps it in a BindingHolder, and onBindViewHolder fills it. The isShareScene flag is
 * fixed when the binder is built, so every row it binds uses the same mode. Share mode recolors
 * the row and never shows the info icon or description dialog. Recycled holders are reset on every
 * bind that has no description.
 */
package com.oblebex.rider.entity.detail_info

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.oblebex.rider.base.list.BindingHolder
import com.oblebex.rider.databinding.ItemDetailInfoDescBinding
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.setThrottleClickListener
import com.oblebex.rider.extensions.singleConfirm
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.drakeet.multitype.ItemViewBinder

class DetailInfoDescBinder(
    private val isShareScene: Boolean = false
) :
    ItemViewBinder<DetailInfoDesc, BindingHolder<ItemDetailInfoDescBinding>>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingHolder<ItemDetailInfoDescBinding> {
        val binding = ItemDetailInfoDescBinding.inflate(inflater, parent, false)
        return BindingHolder(binding)
    }

    override fun onBindViewHolder(
        holder: BindingHolder<ItemDetailInfoDescBinding>,
        item: DetailInfoDesc
    ) {
        val binding = holder.binding
        // Share colors come from library resources; rows of a non-share binder keep the layout's
        // own colors.
        if (isShareScene) {
            binding.tvName.setTextColor(ResUtil.getColor(R.color.share_text_h2))
            binding.tvValueUnit.setTextColor(ResUtil.getColor(R.color.share_text_h1))
            binding.root.setBackgroundColor(ResUtil.getColor(R.color.share_content_bg))

        }
        binding.tvName.text = item.title
        // The icon and dialog need both a non-share binder and a description; the dialog shows the
        // item's title and desc with one confirm button.
        if (!isShareScene && item.desc != null) {
            val drawable1: Drawable? = ContextCompat.getDrawable(
                binding.root.context,
                com.oblebex.rider.R.drawable.ic_list_info
            )
            binding.tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable1, null)

            binding.tvName.setThrottleClickListener {
                BaseCommonDialog.create(binding.root.context)
                    .title(item.title)
                    .subTitle(item.desc)
                    .singleConfirm()
                    .show()
            }
        } else {
            // Without this reset, a recycled holder could keep the icon and click listener from an
            // earlier item that had a description.
            binding.tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            binding.tvName.setOnClickListener(null)
        }
        // Value and unit are joined by one space, so value "12.5" with unit "km" shows as "12.5
        // km".
        binding.tvValueUnit.text = "${item.value} ${item.unit}"
    }
}
