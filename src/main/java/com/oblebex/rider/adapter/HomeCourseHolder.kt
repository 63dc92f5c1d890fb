/*
 * Keeps a course row's binding, through which HomeCourseViewBinder sets the picture and tap.
 */
package com.oblebex.rider.adapter

import androidx.recyclerview.widget.RecyclerView
import com.oblebex.rider.databinding.ItemHomeCourseBinding

class HomeCourseHolder(val binding: ItemHomeCourseBinding) : RecyclerView.ViewHolder(binding.root)
