/*
 * Shows a course's steps in a bottom sheet, passing the list adapter its own copy of the course
 * items together with the rider's FTP. Two tabs drive the adapter's display type, and the chained
 * setters change the title, tab visibility and sortability after construction.
 */
package com.oblebex.rider.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.oblebex.rider.R
import com.oblebex.rider.databinding.DialogCourseTimeListBinding
import com.oblebex.rider.entity.CourseModel

/**
 * A course's steps in a bottom sheet (CourseTimeListAdapter): its name, tabs for %FTP or watts
 * (watts against [ftp]), and rows that show a drag handle when sortable.
 */
class CourseTimeListFragment(
    context: Context,
    private val course: CourseModel,
    private val ftp: Float
) : BottomSheetDialog(context) {

    private val binding = DialogCourseTimeListBinding.inflate(LayoutInflater.from(context))
    /**
     * The adapter gets a new ArrayList built from course.courseItems rather than the course's own
     * list.
     */
    private val adapter = CourseTimeListAdapter(context, ArrayList(course.courseItems), ftp, false)

    init {
        setContentView(binding.root)
        binding.tvTitle.text = course.name
        binding.imgClose.setOnClickListener { dismiss() }
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.course_rate))
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.course_watts))
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The tab position becomes the display type: 0 for the first tab (%FTP), 1 for
                // watts.
                adapter.currentType = tab.position
                adapter.notifyDataSetChanged()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    fun courseName(name: String) = apply { binding.tvTitle.text = name }

    /** Without the tabs the steps stay in %FTP. */
    fun tabVisible(visible: Boolean) = apply { binding.tabLayout.visibility = if (visible) View.VISIBLE else View.GONE }

    /**
     * Every row is redrawn, since each row shows or hides its drag handle from this flag.
     */
    fun sortable(sortable: Boolean) = apply {
        adapter.sortable = sortable
        adapter.notifyDataSetChanged()
    }
}
