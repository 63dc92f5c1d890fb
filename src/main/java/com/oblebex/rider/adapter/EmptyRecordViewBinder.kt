package com.oblebex.rider.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import com.oblebex.rider.databinding.ItemRecordEmptyBinding
import com.oblebex.rider.entity.EmptyRecord

/**
 * The placeholder card of the home page's ride list until the rides arrive; it binds nothing.
 */
class EmptyRecordViewBinder : ItemViewBinder<EmptyRecord, EmptyRecordHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): EmptyRecordHolder =
        EmptyRecordHolder(ItemRecordEmptyBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: EmptyRecordHolder, item: EmptyRecord) {
    }
}
