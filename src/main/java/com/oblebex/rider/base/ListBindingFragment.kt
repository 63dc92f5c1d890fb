package com.oblebex.rider.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.oblebex.rider.extensions.ViewBindingUtil

/**
 * A [ListFragment] whose view is the binding named by its type argument; that layout holds the
 * list (recycler_view) and the empty text (empty_view) beside its own views.
 */
abstract class ListBindingFragment<VB : ViewBinding> : ListFragment() {

    private var _binding: VB? = null

    /** Valid between onCreateView and onDestroyView. */
    val binding: VB get() = _binding!!

    override fun inflateRoot(inflater: LayoutInflater, container: ViewGroup?): View =
        ViewBindingUtil.inflateWithGeneric<VB>(this, inflater, container, false).also { _binding = it }.root

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
