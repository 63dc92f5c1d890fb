package com.oblebex.rider.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.oblebex.rider.R
import com.oblebex.rider.extensions.collectWhenStated
import kotlinx.coroutines.flow.Flow

/**
 * A page holding one list (the view with id recycler_view) on [adapter], and an empty text (id
 * empty_view) that [showEmptyView] shows until the adapter has items again.
 */
abstract class ListFragment : Fragment() {

    val adapter = MultiTypeAdapter()

    private var recyclerView: RecyclerView? = null
    private var emptyView: View? = null

    private val itemsObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = showListIfItems()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = showListIfItems()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = showListIfItems()
    }

    /** The page's view; it holds the list (recycler_view) and the empty text (empty_view). */
    open fun inflateRoot(inflater: LayoutInflater, container: ViewGroup?): View =
        inflater.inflate(R.layout.fragment_list, container, false)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflateRoot(inflater, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emptyView = view.findViewById(R.id.empty_view)
        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view).also {
            it.adapter = adapter
            initRecyclerView(it)
        }
        adapter.registerAdapterDataObserver(itemsObserver)
    }

    override fun onDestroyView() {
        adapter.unregisterAdapterDataObserver(itemsObserver)
        recyclerView?.adapter = null
        recyclerView = null
        emptyView = null
        super.onDestroyView()
    }

    open fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    }

    /** Collects [flow] while the page's view is at least STARTED. */
    fun <T> collectOnLifecycle(flow: Flow<T>, action: suspend (T) -> Unit) = flow.collectWhenStated(viewLifecycleOwner, action)

    /** Empties the list and shows the empty text in its place. */
    fun showEmptyView() {
        if (adapter.items.isNotEmpty()) {
            adapter.items = emptyList()
            adapter.notifyDataSetChanged()
        }
        recyclerView?.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
    }

    private fun showListIfItems() {
        if (adapter.itemCount == 0) return
        recyclerView?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
    }
}
