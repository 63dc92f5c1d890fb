/*
 * Keeps a road-book placeholder row's binding, so EmptyRoadBookViewBinder can set its text and
 * tap.
 */
package com.oblebex.rider.adapter

import androidx.recyclerview.widget.RecyclerView
import com.oblebex.rider.databinding.LayoutEmptyViewBinding

class EmptyRoadBookHolder(val binding: LayoutEmptyViewBinding) : RecyclerView.ViewHolder(binding.root)
