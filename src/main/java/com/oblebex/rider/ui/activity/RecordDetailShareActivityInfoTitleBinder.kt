/*
 * Function object that inflates ItemDetailInfoTitleBinding with inflateBinding, forwarding the
 * optional parent and attach flag unchanged; it holds no state and returns the binding typed only
 * as ViewBinding.
 */
package com.oblebex.rider.ui.activity

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.oblebex.rider.databinding.ItemDetailInfoTitleBinding
import com.oblebex.rider.extensions.inflateBinding

object RecordDetailShareActivityInfoTitleBinder :
    Function3<LayoutInflater, ViewGroup?, Boolean, ViewBinding> {
    override fun invoke(inflater: LayoutInflater, group: ViewGroup?, attach: Boolean): ViewBinding =
        inflater.inflateBinding(ItemDetailInfoTitleBinding::class.java, group, attach)
}
