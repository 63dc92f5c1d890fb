/*
 * Shows a small popup with details for a point in a course: elapsed time, target power in watts
 * and the interval's duration. The constructor inflates the layout, sets the window to 150 dp wide
 * and fills in the fixed labels once. showTipView then refreshes the values and either opens the
 * popup at the given position or moves it if it is already open.
 */
package com.oblebex.rider.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.oblebex.rider.R
import com.oblebex.rider.entity.CourseContent
import com.oblebex.rider.entity.CourseModel
import com.oblebex.rider.lib_sdk_base.R.string
import com.oblebex.rider.model.GlobalValue
import com.oblebex.rider.repo.local.CourseCalculateTool
import com.oblebex.rider.utils.DateUtil
import com.oblebex.rider.utils.ScreenUtil
import kotlin.math.roundToInt

class CourseDetailTipFragment(context: Context, course: CourseModel) : PopupWindow(context) {
    private val tvTime: TextView
    private val labelTime: TextView
    private val tvFTp: TextView
    private val labelFTp: TextView
    private val tvPeriod: TextView
    private val labelPeriod: TextView
    /**
     * Read once at construction, so later changes to GlobalValue.FTP do not reach an existing
     * popup.
     */
    private var ftp: Int = GlobalValue.FTP.roundToInt()
    var course: CourseModel

    init {
        this.course = course
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_course_detail_tip, null)
        tvTime = contentView.findViewById<TextView>(R.id.tv_time)
        labelTime = contentView.findViewById<TextView>(R.id.label_time)
        tvFTp = contentView.findViewById<TextView>(R.id.tv_ftp)
        labelFTp = contentView.findViewById<TextView>(R.id.label_ftp)
        tvPeriod = contentView.findViewById<TextView>(R.id.tv_period)
        labelPeriod = contentView.findViewById<TextView>(R.id.label_period)
        setContentView(contentView)
        width = ScreenUtil.dp2px(context, 150f)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.isOutsideTouchable = false
        setBackgroundDrawable(null);
        labelTime.text = "${context.resources.getString(string.time)}:"
        labelFTp.text = "${context.resources.getString(string.target_ftp)}:"
        labelPeriod.text = "${context.resources.getString(string.interval_time)}:"
    }

    fun showTipView(target: View, x: Float, y: Float, time: Int, courseContent: CourseContent) {
        tvTime.text = DateUtil.formatSecToHHMMSS(time)

        var power = CourseCalculateTool.getPowerForFTP(time, course)
        // The "power" entry is treated as a percentage of FTP and computed with integer maths: 75
        // with an FTP of 200 gives 75 * 200 / 100 = 150W. A missing entry shows 0W.
        tvFTp.text = "${(power["power"] as Int? ?: 0) * ftp / 100}W"

        tvPeriod.text = DateUtil.formatSecToHHMMSS(courseContent.times)

        // Passing -1 for width and height keeps the current size, so update only moves the window.
        if (isShowing) {
            update(x.toInt(), y.toInt(), -1, -1)
        } else {
            this.showAtLocation(target,Gravity.NO_GRAVITY, x.toInt(), y.toInt())
        }
    }

}
