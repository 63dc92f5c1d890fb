package com.oblebex.rider.base.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/**
 * A list row drawn by the binding [VB] (inflated through its static inflate(inflater, parent,
 * attach)) and filled by [bind] with the binding as receiver.
 */
inline fun <T, reified VB : ViewBinding> bindItemBinding(noinline bind: VB.(T) -> Unit): ItemBindingBinder<VB, T> {
    val inflate = VB::class.java.getMethod(
        "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType
    )
    return ItemBindingBinder(
        { inflater, parent, attach -> inflate.invoke(null, inflater, parent, attach) as VB },
        { binding, item -> binding.bind(item) }
    )
}
