/*
 * Lists the slopes of the road book open in RoadBookDetailActivity, taking them from that screen's
 * view model rather than from the intent.
 */
package com.oblebex.rider.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.oblebex.rider.R

/**
 * All slopes of the road book the detail shows, in its plainest form: the detail's
 * RoadBookDetailViewModel.buildSlopListData(), one slope a line.
 */
class SlopListActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_slop_list)
        // When data is null the text is only the title suffix, with no slope lines.
        val data = RoadBookDetailActivity.obtainRoadBookDetailViewModel().buildSlopListData()
        // A missing canEdit extra counts as not editable, and the title gets no suffix.
        val editable = if (intent.getBooleanExtra(EXTRA_CAN_EDIT, false)) " (editable)" else ""
        findViewById<TextView>(R.id.tvContent).text = buildString {
            append("${data?.noteInfo?.name.orEmpty()}$editable")
            // Lines are numbered from 1: the third slope prints as "3. " followed by its distance,
            // climb and average gradient with a percent sign.
            data?.slopDataList?.forEachIndexed { index, slop ->
                append("\n${index + 1}. ${slop.formatDistance}  ${slop.formatClimb}  ${slop.formatAvgClimb}%")
            }
        }
    }

    companion object {
        private const val EXTRA_IS_ROAD_BOOK = "isRoadBook"
        private const val EXTRA_CAN_EDIT = "canEdit"

        fun start(activity: FragmentActivity, isRoadBook: Boolean, canEdit: Boolean) {
            activity.startActivity(
                Intent(activity, SlopListActivity::class.java)
                    .putExtra(EXTRA_IS_ROAD_BOOK, isRoadBook)
                    .putExtra(EXTRA_CAN_EDIT, canEdit)
            )
        }
    }
}
