/*
 * Holds a stage introduction row's binding, so a binder reaches its views directly.
 */
package com.oblebex.rider.adapter

import androidx.recyclerview.widget.RecyclerView
import com.oblebex.rider.databinding.ItemStageIntroBinding

class StageIntroHolder(val binding: ItemStageIntroBinding) : RecyclerView.ViewHolder(binding.root)
