/*
 * Binds each course to one row of a RecyclerView. onBindViewHolder fills the name, the total time
 * formatted from seconds, a TSS label and the drawn steps. It also sets one click listener per
 * row, and that listener only forwards when clickable is true.
 */
package com.oblebex.rider.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import com.oblebex.rider.R
import com.oblebex.rider.databinding.ItemCoursesBinding
import com.oblebex.rider.entity.CourseModel
import com.oblebex.rider.utils.DateUtil

/**
 * The course rows (CourseFragment): name, length, TSS and the steps drawn. With [clickable] a tap
 * hands the row's course to [onCourseClick].
 */
class CoursesAdapter(
    private val context: Context,
    private val dataList: List<CourseModel>,
    private val clickable: Boolean,
    private val onCourseClick: Consumer<CourseModel>
) : RecyclerView.Adapter<CoursesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemCoursesBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val course = dataList[position]
        holder.binding.tvCourseName.text = course.name
        holder.binding.tvTime.text = course.totalTimes?.let { DateUtil.formatSecToHHMMSS(it) }
        // Free-type courses show no TSS; a course with a null trainingTss shows "--".
        holder.binding.tvTss.text =
            if (course.isOnlyFreeType) "" else context.getString(R.string.course_tss, course.trainingTss?.toInt()?.toString() ?: "--")
        holder.binding.courseDetailView.setCourseModel(course)
        // The row takes the tap; the steps' touch tip is the sheet's.
        holder.binding.courseDetailView.isEnabled = false
        holder.binding.root.setOnClickListener {
            if (clickable) {
                // The position is read when the tap happens, so a row that moved after binding
                // still hands over the course it now shows.
                onCourseClick.accept(dataList[holder.bindingAdapterPosition])
            }
        }
    }

    override fun getItemCount(): Int = dataList.size

    class ViewHolder(val binding: ItemCoursesBinding) : RecyclerView.ViewHolder(binding.root)
}
