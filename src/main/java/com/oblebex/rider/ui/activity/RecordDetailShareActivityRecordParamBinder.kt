/*
 * Stateless inflater for ItemRecordParamBinding: delegates to inflateBinding with the given parent
 * and attach flag and returns a generic ViewBinding that callers cast to the concrete binding.
 */
package com.oblebex.rider.ui.activity

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.oblebex.rider.databinding.ItemRecordParamBinding
import com.oblebex.rider.extensions.inflateBinding

object RecordDetailShareActivityRecordParamBinder :
    Function3<LayoutInflater, ViewGroup?, Boolean, ViewBinding> {
    override fun invoke(inflater: LayoutInflater, group: ViewGroup?, attach: Boolean): ViewBinding =
        inflater.inflateBinding(ItemRecordParamBinding::class.java, group, attach)
}
