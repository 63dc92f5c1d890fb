package com.oblebex.rider.ui.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.oblebex.rider.R
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.model.GlobalViewModel

/**
 * The course editor, in its plainest form: with "courseTimeStamp" it edits the course it is handed
 * (GlobalViewModel.currentCourse, a copy set by CourseFragment); without, a new course.
 */
class CreateCoursesActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_courses)
        val content = findViewById<TextView>(R.id.tvContent)
        content.text = if (intent.hasExtra(EXTRA_TIMESTAMP)) {
            val course = obtainApplicationScopeViewModel(GlobalViewModel::class.java).currentCourse
            "Edit course ${course?.name} saved at ${intent.getLongExtra(EXTRA_TIMESTAMP, 0)}"
        } else {
            "New course"
        }
    }

    companion object {
        private const val EXTRA_TIMESTAMP = "courseTimeStamp"
    }
}
