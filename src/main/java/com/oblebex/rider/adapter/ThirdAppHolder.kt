/*
 * Holds a third-party app row's binding, so a binder reaches its views directly.
 */
package com.oblebex.rider.adapter

import androidx.recyclerview.widget.RecyclerView
import com.oblebex.rider.databinding.ItemThirdAppBinding

class ThirdAppHolder(val binding: ItemThirdAppBinding) : RecyclerView.ViewHolder(binding.root)
