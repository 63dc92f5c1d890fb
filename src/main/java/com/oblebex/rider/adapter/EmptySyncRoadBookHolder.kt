/*
 * Holds a row's ItemEmptySyncRoadBookBinding, so a binder reaches its views without lookups.
 */
package com.oblebex.rider.adapter

import androidx.recyclerview.widget.RecyclerView
import com.oblebex.rider.databinding.ItemEmptySyncRoadBookBinding

class EmptySyncRoadBookHolder(val binding: ItemEmptySyncRoadBookBinding) : RecyclerView.ViewHolder(binding.root)
