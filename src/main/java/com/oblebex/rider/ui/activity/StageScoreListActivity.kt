/*
 * Shows the stage id handed in by startActivity under the "id" extra, as plain text.
 */
package com.oblebex.rider.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.oblebex.rider.R

/** A stage's score list, in its plainest form: the stage it is for. */
class StageScoreListActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stage_score_list)
        // A missing id reads as 0.
        findViewById<TextView>(R.id.tvContent).text = "Scores of stage ${intent.getLongExtra(EXTRA_ID, 0)}"
    }

    companion object {
        private const val EXTRA_ID = "id"

        /**
         * id is stored as a Long, the type that onCreate's getLongExtra reads back.
         */
        fun startActivity(activity: FragmentActivity, id: Long) {
            activity.startActivity(Intent(activity, StageScoreListActivity::class.java).putExtra(EXTRA_ID, id))
        }
    }
}
