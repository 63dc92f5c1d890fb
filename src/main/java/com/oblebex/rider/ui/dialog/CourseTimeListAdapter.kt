/*
 * Binds workout segments to list rows, showing each segment's duration, its target power and a
 * zone color strip. The row layout depends on courseContentType: type 2 shows paired top and
 * bottom values and times with a repeat count, type 3 shows the course_type_free text in zone Z1
 * colors, and any other type shows one value or range. The shared currentType and ftp fields
 * decide whether power reads as a percentage of FTP or in watts, so callers change them and then
 * rebind the rows.
 */
package com.oblebex.rider.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView

import com.oblebex.rider.databinding.ItemCourseTimeListBinding
import com.oblebex.rider.entity.CourseContent
import com.oblebex.rider.entity.PowerInterval
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.visible
import com.oblebex.rider.extensions.visibleGone
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.repo.local.CourseCalculateTool
import com.oblebex.rider.utils.DateUtil

import java.util.ArrayList

import kotlin.math.roundToInt

/**
 * ftp is the watt reference for the wattage view; sortable only toggles the imgMenu handle on each
 * row.
 */
class CourseTimeListAdapter(
    private val context: Context,
    val dataList: ArrayList<CourseContent>,
    var ftp: Float,
    var sortable: Boolean,
) :
    RecyclerView.Adapter<CourseTimeListAdapter.ViewHolder>() {

    /**
     * 0 : rate
     * 1 : wattage
     */
    var currentType = 0


    /**
     * Every branch sets the visibility of each swapped view, so a recycled holder never keeps the
     * layout of the row it showed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = dataList[position]
        holder.binding.imgMenu.visibility = if (sortable) View.VISIBLE else View.GONE
        holder.binding.tvTime.text = DateUtil.formatSecToHHMMSS(data.times)
        holder.binding.tvUnit.visible()
        // Any currentType other than 0 falls into the wattage branch. The value text set here is
        // hidden for type 2 and replaced for type 3.
        if (currentType == 0) {

            holder.binding.tvValue.text = if (data.leftPower == data.rightPower) {
                "${data.leftPower.roundToInt()}%"
            } else {
                "${data.leftPower.roundToInt()}%-${data.rightPower.roundToInt()}%"
            }

            holder.binding.tvUnit.text = "FTP"
        } else {

            // Watts are the rounded percentage times ftp, divided by 100, as a Float. For example,
            // 75.4% with ftp 200 gives 75 * 200 / 100 = 150.0, so the text keeps a decimal.
            holder.binding.tvValue.text = if (data.leftPower == data.rightPower) {
                "${(data.leftPower.roundToInt() * ftp) / 100}"
            } else {
                "${(data.leftPower.roundToInt() * ftp) / 100}-${(data.rightPower.roundToInt() * ftp) / 100}"
            }
            holder.binding.tvUnit.text = "W"
        }



        // Type 2 is an interval block: the leftInterval and rightInterval powers and times fill
        // the top and bottom halves in place of the single value and time.
        if (data.courseContentType == 2) {
            if (currentType == 0) {

                holder.binding.tvValueTop.text = "${data.leftIntervalPower.roundToInt()}%"
                holder.binding.tvValueBottom.text = "${data.rightIntervalPower.roundToInt()}%"
            } else {
                holder.binding.tvValueTop.text =
                    "${(data.leftIntervalPower.roundToInt() * ftp) / 100}"
                holder.binding.tvValueBottom.text =
                    "${(data.rightIntervalPower.roundToInt() * ftp) / 100}"
            }

            holder.binding.tvValueTop.visible()
            holder.binding.tvValueBottom.visible()
            holder.binding.tvValue.visibleGone()
            holder.binding.tvTimeTop.visible()
            holder.binding.tvTimeTop.text = DateUtil.formatSecToHHMMSS(data.leftTimes)
            holder.binding.tvTimeBottom.visible()
            holder.binding.tvTimeBottom.text = DateUtil.formatSecToHHMMSS(data.rightTimes)
            holder.binding.tvTime.visibleGone()

            // Each half gets the zone of its own power, so the two strips can differ in color.
            val onPowerInterval = CourseCalculateTool.getPowerInterval(data.leftIntervalPower)
            val rightPowerInterval = CourseCalculateTool.getPowerInterval(data.rightIntervalPower)
            // An alpha of 33 out of 255 leaves this background at about 13% opacity, while
            // tvColorTop and tvColorBottom get the plain zone color.
            holder.binding.tvBgColorTop.setBackgroundColorNormal(
                ColorUtils.setAlphaComponent(
                    ResUtil.getColor(CourseCalculateTool.getPowerIntervalColorTransparent(onPowerInterval)),
                    33
                )
            )

            holder.binding.tvBgColorBottom.setBackgroundColorNormal(
                ColorUtils.setAlphaComponent(
                    ResUtil.getColor(
                        CourseCalculateTool.getPowerIntervalColorTransparent(
                            rightPowerInterval
                        )
                    ), 33
                )
            )

            holder.binding.tvColorTop.setBackgroundColorNormal(ResUtil.getColor(CourseCalculateTool.getPowerIntervalColor(onPowerInterval)))
            holder.binding.tvColorBottom.setBackgroundColorNormal(ResUtil.getColor(CourseCalculateTool.getPowerIntervalColor(rightPowerInterval)))

            // The repeat label shows only when the block repeats more than once; its text is set
            // either way.
            holder.binding.tvRepeat.visibility =if (data.intervalCount > 1) View.VISIBLE else View.GONE
            holder.binding.tvRepeat.text ="x "+data.intervalCount
        } else if (data.courseContentType == 3) {
            // Type 3 shows the course_type_free text with no unit and colors both halves as zone
            // Z1, whatever power the segment holds.
            holder.binding.tvValue.text = context.getString(R.string.course_type_free)
            holder.binding.tvUnit.visibleGone()

            holder.binding.tvValueTop.visibleGone()
            holder.binding.tvValueBottom.visibleGone()
            holder.binding.tvValue.visible()
            holder.binding.tvTimeTop.visibleGone()
            holder.binding.tvTimeBottom.visibleGone()
            holder.binding.tvTime.visible()
            holder.binding.tvTime.text = DateUtil.formatSecToHHMMSS(data.times)
            holder.binding.tvBgColorTop.setBackgroundColorNormal(
                ColorUtils.setAlphaComponent(
                    ResUtil.getColor(CourseCalculateTool.getPowerIntervalColorTransparent(
                        PowerInterval.Z1)), 33)
            )
            holder.binding.tvBgColorBottom.setBackgroundColorNormal(
                ColorUtils.setAlphaComponent(
                    ResUtil.getColor(CourseCalculateTool.getPowerIntervalColorTransparent(
                        PowerInterval.Z1)), 33)
            )

            holder.binding.tvColorTop.setBackgroundColorNormal(ResUtil.getColor(CourseCalculateTool.getPowerIntervalColor(PowerInterval.Z1)))
            holder.binding.tvColorBottom.setBackgroundColorNormal(ResUtil.getColor(CourseCalculateTool.getPowerIntervalColor(PowerInterval.Z1)))

            holder.binding.tvRepeat.visibility = View.GONE

        } else {
            if (currentType == 0) {

                holder.binding.tvValue.text = if (data.leftPower == data.rightPower) {
                    "${data.leftPower.roundToInt()}%"
                } else {
                    "${data.leftPower.roundToInt()}%-${data.rightPower.roundToInt()}%"
                }

            } else {
                holder.binding.tvValue.text = if (data.leftPower == data.rightPower) {
                    "${(data.leftPower.roundToInt() * ftp) / 100}"
                } else {
                    "${(data.leftPower.roundToInt() * ftp) / 100}-${(data.rightPower.roundToInt() * ftp) / 100}"
                }
            }

            holder.binding.tvValueTop.visibleGone()
            holder.binding.tvValueBottom.visibleGone()
            holder.binding.tvValue.visible()
            holder.binding.tvTimeTop.visibleGone()
            holder.binding.tvTimeBottom.visibleGone()
            holder.binding.tvTime.visible()
            holder.binding.tvTime.text = DateUtil.formatSecToHHMMSS(data.times)

            // Both halves take the zone of the lower end, so a ramp from 60% to 90% is colored as
            // 60%.
            val powerInterval =
                CourseCalculateTool.getPowerInterval(Math.min(data.leftPower, data.rightPower))
            holder.binding.tvBgColorTop.setBackgroundColorNormal(
                ColorUtils.setAlphaComponent(
                    ResUtil.getColor(CourseCalculateTool.getPowerIntervalColorTransparent(powerInterval)),
                    33
                )
            )
            holder.binding.tvBgColorBottom.setBackgroundColorNormal(
                ColorUtils.setAlphaComponent(
                    ResUtil.getColor(CourseCalculateTool.getPowerIntervalColorTransparent(powerInterval)),
                    33
                )
            )

            holder.binding.tvColorTop.setBackgroundColorNormal(ResUtil.getColor(CourseCalculateTool.getPowerIntervalColor(powerInterval)))
            holder.binding.tvColorBottom.setBackgroundColorNormal(ResUtil.getColor(CourseCalculateTool.getPowerIntervalColor(powerInterval)))
            holder.binding.tvRepeat.visibility = View.GONE

        }

    }

    /**
     * Rows are inflated with the adapter's context and left unattached, because RecyclerView adds
     * them to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            ItemCourseTimeListBinding.inflate(LayoutInflater.from(context), parent, false)
        return ViewHolder(binding)
    }

    private fun getPowerInterColorTransparent() {}

    private fun getPowerIntervalColor() {}

    /**
     * The count reads dataList directly, so callers that add, remove or reorder its items must
     * notify the adapter.
     */
    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Holds the row binding so onBindViewHolder reaches each view without lookups.
     */
    inner class ViewHolder(
        val binding: ItemCourseTimeListBinding,
    ) : RecyclerView.ViewHolder(binding.root)
}
