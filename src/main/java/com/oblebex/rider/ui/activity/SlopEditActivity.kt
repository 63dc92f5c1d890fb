/*
 * Shows which slope the caller asked to edit, read from two extras that start() writes under the
 * same keys.
 */
package com.oblebex.rider.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.oblebex.rider.R

/** The slope editor, in its plainest form: which slope of the road book or stage it edits. */
class SlopEditActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activty_slop_edit)
        // A missing flag counts as a road book.
        val kind = if (intent.getBooleanExtra(EXTRA_IS_ROAD_BOOK, true)) "road book" else "stage"
        // The index is 0-based, so index 0 shows as slope 1; with no extra it also reads 0.
        findViewById<TextView>(R.id.tvContent).text = "Edit slope ${intent.getIntExtra(EXTRA_INDEX, 0) + 1} of the $kind"
    }

    companion object {
        private const val EXTRA_IS_ROAD_BOOK = "isRoadBook"
        private const val EXTRA_INDEX = "index"

        /**
         * index is the slope's 0-based place in the list, since onCreate adds 1 for display.
         */
        fun start(activity: FragmentActivity, isRoadBook: Boolean, index: Int) {
            activity.startActivity(
                Intent(activity, SlopEditActivity::class.java)
                    .putExtra(EXTRA_IS_ROAD_BOOK, isRoadBook)
                    .putExtra(EXTRA_INDEX, index)
            )
        }
    }
}
