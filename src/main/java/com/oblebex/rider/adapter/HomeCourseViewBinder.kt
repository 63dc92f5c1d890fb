package com.oblebex.rider.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import com.oblebex.rider.databinding.ItemHomeCourseBinding

/**
 * One course picture of the home page's course row; the item is the picture's drawable, and a tap
 * hands it to [onClick].
 */
class HomeCourseViewBinder(private val onClick: (Int) -> Unit) : ItemViewBinder<Int, HomeCourseHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): HomeCourseHolder =
        HomeCourseHolder(ItemHomeCourseBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: HomeCourseHolder, item: Int) {
        holder.binding.imgCourse.setImageResource(item)
        holder.binding.root.setOnClickListener { onClick(item) }
    }
}
