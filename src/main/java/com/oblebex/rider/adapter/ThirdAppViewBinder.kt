/*
 * Binds one third-party app row: icon and title, a bound or not-bound status with its colour, and
 * a divider and descriptions that show only when the app is bound. Tapping the row hands the item
 * to the supplied consumer. context comes from onCreateViewHolder, which must run first.
 */
package com.oblebex.rider.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.util.Consumer
import androidx.core.view.isVisible
import com.oblebex.rider.R
import com.oblebex.rider.databinding.ItemThirdAppBinding
import com.oblebex.rider.entity.ThirdAppInfo
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.utils.ScreenUtil
import com.drakeet.multitype.ItemViewBinder

class ThirdAppViewBinder(val onClick: Consumer<ThirdAppInfo>) : ItemViewBinder<ThirdAppInfo, ThirdAppHolder>() {

    private lateinit var context: Context

    override fun onBindViewHolder(holder: ThirdAppHolder, item: ThirdAppInfo) {

        with(holder.binding) {
            // Bound rows get 12dp of vertical padding and unbound rows 10dp, converted to pixels.
            val padding = ScreenUtil.dp2px(context, (if (item.isBind) 12F else 10F))
            root.setPadding(0, padding, 0, padding)
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(item.iconResId, 0, 0, 0)
            tvTitle.text = item.title
            tvStatus.text = ResUtil.getString(if (item.isBind) com.oblebex.rider.lib_sdk_base.R.string.my_profile_bound else com.oblebex.rider.lib_sdk_base.R.string.my_profile_not_bound)
            tvStatus.setTextColor(ResUtil.getColor(if (item.isBind) R.color.succeed else R.color.unbind))
            divider.isVisible = item.isBind

            tvDesc1.isVisible = item.isBind
            tvDesc1.text = context.getString(item.desc1)
            // The second description shows only for bound items that have one; when desc2 is null
            // its old text stays but the view is hidden.
            tvDesc2.isVisible = item.isBind && item.desc2 != null
            item.desc2?.let {
                context.getString(it)?.let { desc2Text ->
                    tvDesc2.text = desc2Text
                }
            }

            // The listener is replaced on every bind, so a recycled row reports its current item.
            root.setOnClickListener(
                debounce(500L) {
                    onClick.accept(item)
                })
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ThirdAppHolder {
        context = inflater.context
        return ThirdAppHolder(ItemThirdAppBinding.inflate(inflater, parent, false))
    }
}
