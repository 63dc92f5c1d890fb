/*
 * Inflates ItemDetailInfoTableTitleBinding through inflateBinding, passing the parent and attach
 * flag straight through; being a stateless object, one instance serves every call and returns an
 * untyped ViewBinding.
 */
package com.oblebex.rider.ui.activity

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.oblebex.rider.databinding.ItemDetailInfoTableTitleBinding
import com.oblebex.rider.extensions.inflateBinding

object RecordDetailShareActivityInfoTableTitleBinder :
    Function3<LayoutInflater, ViewGroup?, Boolean, ViewBinding> {
    override fun invoke(inflater: LayoutInflater, group: ViewGroup?, attach: Boolean): ViewBinding =
        inflater.inflateBinding(ItemDetailInfoTableTitleBinding::class.java, group, attach)
}
