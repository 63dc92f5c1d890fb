package com.oblebex.rider.ui.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.oblebex.rider.R
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.model.GlobalViewModel

/**
 * Riding a course on the trainer, in its plainest form: the course it is handed
 * (GlobalViewModel.currentCourse, set by CourseFragment) and the trainer connected.
 */
class CoursesStartActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_start)
        val globalViewModel = obtainApplicationScopeViewModel(GlobalViewModel::class.java)
        findViewById<TextView>(R.id.tvContent).text =
            "Course ${globalViewModel.currentCourse?.name} on ${globalViewModel.mRideStationDevice.value?.deviceName}"
    }
}
