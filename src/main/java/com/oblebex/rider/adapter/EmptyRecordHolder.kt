/*
 * Holds an empty-record row's binding, whose root is the row's view.
 */
package com.oblebex.rider.adapter

import androidx.recyclerview.widget.RecyclerView
import com.oblebex.rider.databinding.ItemRecordEmptyBinding

class EmptyRecordHolder(val binding: ItemRecordEmptyBinding) : RecyclerView.ViewHolder(binding.root)
