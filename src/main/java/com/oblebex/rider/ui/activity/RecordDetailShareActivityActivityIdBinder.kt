/*
 * Stateless function object that inflates ItemDetailInfoActivityidBinding via inflateBinding,
 * passing parent and attach flag through unchanged; the result is a plain ViewBinding, so callers
 * cast it for typed views.
 */
package com.oblebex.rider.ui.activity

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.oblebex.rider.databinding.ItemDetailInfoActivityidBinding
import com.oblebex.rider.extensions.inflateBinding

object RecordDetailShareActivityActivityIdBinder :
    Function3<LayoutInflater, ViewGroup?, Boolean, ViewBinding> {
    override fun invoke(inflater: LayoutInflater, group: ViewGroup?, attach: Boolean): ViewBinding =
        inflater.inflateBinding(ItemDetailInfoActivityidBinding::class.java, group, attach)
}
