/*
 * Holds a slope header row's binding, so a binder reaches its views directly.
 */
package com.oblebex.rider.adapter

import androidx.recyclerview.widget.RecyclerView
import com.oblebex.rider.databinding.ItemSlopHeaderBinding

class SlopHeaderHolder(val binding: ItemSlopHeaderBinding) : RecyclerView.ViewHolder(binding.root)
