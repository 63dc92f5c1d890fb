/*
 * Holds a record row's binding; the row's view is the binding's root.
 */
package com.oblebex.rider.adapter

import androidx.recyclerview.widget.RecyclerView
import com.oblebex.rider.databinding.ItemRecordBinding

class RecordHolder(val binding: ItemRecordBinding) : RecyclerView.ViewHolder(binding.root)
