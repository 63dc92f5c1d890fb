/*
 * Holds a "more slopes" row's binding, so a binder reaches its views directly.
 */
package com.oblebex.rider.adapter

import androidx.recyclerview.widget.RecyclerView
import com.oblebex.rider.databinding.ItemSlopMoreBinding

class SlopMoreHolder(val binding: ItemSlopMoreBinding) : RecyclerView.ViewHolder(binding.root)
