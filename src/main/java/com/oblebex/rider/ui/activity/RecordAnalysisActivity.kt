package com.oblebex.rider.ui.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.oblebex.rider.R

/** The rides' analysis, in its plainest form: the home page's week box opens it and hands it nothing. */
class RecordAnalysisActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { setText(R.string.record_analysis_title) })
    }
}
