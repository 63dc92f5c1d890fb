/*
 * Shows, as plain text, what the caller passes in: the note's name, whether it is a road book or a
 * stage, and the start coordinates. startActivity packs four extras under the companion's keys,
 * and onCreate reads them back under the same keys.
 */
package com.oblebex.rider.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.oblebex.rider.R
import com.oblebex.rider.entity.NoteInfo

/** The road-book editor, in its plainest form: the road book or stage it edits and where the rider is. */
class RoadBookActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_road_book)
        // as? gives null when the extra is missing or not a NoteInfo, and the name then shows
        // empty.
        val note = intent.getSerializableExtra(EXTRA_NOTE) as? NoteInfo
        // A missing flag counts as a road book.
        val kind = if (intent.getBooleanExtra(EXTRA_IS_ROAD_BOOK, true)) "Road book" else "Stage"
        // Missing coordinates show as 0.0; latitude is printed before longitude, the reverse of
        // startActivity's argument order.
        findViewById<TextView>(R.id.tvContent).text =
            "$kind: ${note?.name.orEmpty()}\nFrom ${intent.getDoubleExtra(EXTRA_LATITUDE, 0.0)}, ${intent.getDoubleExtra(EXTRA_LONGITUDE, 0.0)}"
    }

    companion object {
        private const val EXTRA_LONGITUDE = "longitude"
        private const val EXTRA_LATITUDE = "latitude"
        private const val EXTRA_NOTE = "note"
        private const val EXTRA_IS_ROAD_BOOK = "isRoadBook"

        fun startActivity(activity: FragmentActivity, longitude: Double, latitude: Double, note: NoteInfo, isRoadBook: Boolean) {
            activity.startActivity(
                Intent(activity, RoadBookActivity::class.java)
                    .putExtra(EXTRA_LONGITUDE, longitude)
                    .putExtra(EXTRA_LATITUDE, latitude)
                    .putExtra(EXTRA_NOTE, note)
                    .putExtra(EXTRA_IS_ROAD_BOOK, isRoadBook)
            )
        }
    }
}
