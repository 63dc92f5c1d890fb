/*
 * Shows up to four power entries, each with an interval label, a wattage coloured by its zone
 * against an FTP value, and an optional new badge. setData fills slots one to four from the list
 * in order and hides the slots past the list's end. An empty list leaves the view untouched. The
 * ftp field is first set from GlobalValue.FTP in init and is replaced on each non-empty setData
 * call. The nested ItemBinder draws a single entry as a MultiType list row and colours it with
 * getPowerInterval, which takes no FTP argument.
 */
package com.oblebex.rider.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.oblebex.rider.base.list.BindingHolder
import com.oblebex.rider.databinding.ItemFourPowerViewBinding
import com.oblebex.rider.databinding.ViewFourPowerBinding
import com.oblebex.rider.entity.FourPowerInfo
import com.oblebex.rider.extensions.visible
import com.oblebex.rider.extensions.visibleGone
import com.oblebex.rider.model.GlobalValue
import com.oblebex.rider.repo.local.CourseCalculateTool
import com.oblebex.rider.utils.ScreenUtil
import com.drakeet.multitype.ItemViewBinder

class FourPowerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * The layout is inflated with this view as parent, so its children are attached to this
     * ConstraintLayout when the property is initialised, before init runs.
     */
    private val binding: ViewFourPowerBinding =
        ViewFourPowerBinding.inflate(LayoutInflater.from(context), this)

    /**
     * It has no initialiser, so init must assign it. setData then overwrites it whenever the list
     * is non-empty.
     */
    private var ftp: Float

    fun setData(powers: List<FourPowerInfo>, ftp: Float) {
        // An empty list returns before anything is written, so ftp and all four slots keep their
        // previous contents.
        if (powers.isEmpty())
            return
        this.ftp = ftp
        val info = powers[0]
        binding.tvInter1.text = info.inter
        // The power is shown as the raw value with a W suffix, for example 250 becomes "250W".
        binding.tvPower1.text = "${info.power}W"
        // The zone comes from getFtpPowerInterval for this power against the passed ftp, and
        // getTextColor turns that zone into a colour.
        binding.tvPower1.setTextColor(CourseCalculateTool.getTextColor(CourseCalculateTool.getFtpPowerInterval(info.power, ftp)))
        binding.ivNew1.visibility = if (info.isNew) View.VISIBLE else View.GONE
        // Slot one always shows the first entry. Slots two to four use getOrNull, so a shorter
        // list hides the remaining groups; two entries, for example, hide groups 3 and 4. Each
        // badge is hidden separately from its group.
        if (powers.getOrNull(1) == null) {
            binding.group2.visibleGone()
            binding.ivNew2.visibleGone()
        } else {
            val info2 = powers[1]
            binding.group2.visible()
            binding.tvInter2.text = info2.inter
            binding.tvPower2.text = "${info2.power}W"
            binding.tvPower2.setTextColor(CourseCalculateTool.getTextColor(CourseCalculateTool.getFtpPowerInterval(info2.power, ftp)))
            binding.ivNew2.visibility = if (info2.isNew) View.VISIBLE else View.GONE
        }
        // Slot three follows the same rule: it is hidden when the list has fewer than three
        // entries.
        if (powers.getOrNull(2) == null) {
            binding.group3.visibleGone()
            binding.ivNew3.visibleGone()
        } else {
            val info3 = powers[2]
            binding.group3.visible()
            binding.tvInter3.text = info3.inter
            binding.tvPower3.text = "${info3.power}W"
            binding.tvPower3.setTextColor(CourseCalculateTool.getTextColor(CourseCalculateTool.getFtpPowerInterval(info3.power, ftp)))
            binding.ivNew3.visibility = if (info3.isNew) View.VISIBLE else View.GONE
        }
        // Slot four is hidden when the list has fewer than four entries. Entries past the fourth
        // are ignored.
        if (powers.getOrNull(3) == null) {
            binding.group4.visibleGone()
            binding.ivNew4.visibleGone()
        } else {
            val info4 = powers[3]
            binding.group4.visible()
            binding.tvInter4.text = info4.inter
            binding.tvPower4.text = "${info4.power}W"
            binding.tvPower4.setTextColor(CourseCalculateTool.getTextColor(CourseCalculateTool.getFtpPowerInterval(info4.power, ftp)))
            binding.ivNew4.visibility = if (info4.isNew) View.VISIBLE else View.GONE
        }
    }

    init {
        // 8 dp is converted to pixels and used as top and right padding. With clipping turned off,
        // children can draw outside their own bounds and into that padding.
        val dp2px = ScreenUtil.dp2px(context, 8f)
        setPadding(0, dp2px, dp2px, 0)
        clipChildren = false
        clipToPadding = false
        ftp = GlobalValue.FTP
    }

    /**
     * Binds one FourPowerInfo per list row. It uses getPowerInterval(power) instead of the
     * FTP-based interval that setData uses.
     */
    class ItemBinder : ItemViewBinder<FourPowerInfo, BindingHolder<ItemFourPowerViewBinding>>() {

        override fun onBindViewHolder(holder: BindingHolder<ItemFourPowerViewBinding>, item: FourPowerInfo) {
            val binding = holder.binding
            binding.tvInter.text = item.inter
            binding.tvPower.text = "${item.power}W"
            binding.tvPower.setTextColor(CourseCalculateTool.getTextColor(CourseCalculateTool.getPowerInterval(item.power)))
        }

        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingHolder<ItemFourPowerViewBinding> {
            // attachToParent is false because the RecyclerView adds the row view itself.
            return BindingHolder(ItemFourPowerViewBinding.inflate(inflater, parent, false))
        }
    }
}
