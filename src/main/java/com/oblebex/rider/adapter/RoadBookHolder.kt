/*
 * Holds a road-book row's binding, so a binder reaches its views directly.
 */
package com.oblebex.rider.adapter

import androidx.recyclerview.widget.RecyclerView
import com.oblebex.rider.databinding.ItemRoadBookBinding

class RoadBookHolder(val binding: ItemRoadBookBinding) : RecyclerView.ViewHolder(binding.root)
