/*
 * Stateless inflater object for ItemDetailInfoTableDescBinding: forwards the inflater, optional
 * parent and attach flag to inflateBinding and returns the binding as a generic ViewBinding for
 * the caller to cast.
 */
package com.oblebex.rider.ui.activity

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.oblebex.rider.databinding.ItemDetailInfoTableDescBinding
import com.oblebex.rider.extensions.inflateBinding

object RecordDetailShareActivityInfoTableDescBinder :
    Function3<LayoutInflater, ViewGroup?, Boolean, ViewBinding> {
    override fun invoke(inflater: LayoutInflater, group: ViewGroup?, attach: Boolean): ViewBinding =
        inflater.inflateBinding(ItemDetailInfoTableDescBinding::class.java, group, attach)
}
