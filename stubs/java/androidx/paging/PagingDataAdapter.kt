/*
 * Stand-in for paging-runtime's PagingDataAdapter (paging-runtime is not served here; paging-common
 * is): a RecyclerView adapter that shows PagingData through paging-common's PagingDataPresenter.
 * A refresh is diffed against the rows shown with the adapter's DiffUtil.ItemCallback (placeholders
 * are null rows); pages appended, prepended or dropped are told to the RecyclerView as rows
 * changed, inserted and removed. Reading a row (getItem) tells the presenter where the list is, so
 * the next page loads as the rows near its end are bound.
 */
package androidx.paging

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

abstract class PagingDataAdapter<T : Any, VH : RecyclerView.ViewHolder>(
    private val diffCallback: DiffUtil.ItemCallback<T>,
) : RecyclerView.Adapter<VH>() {

    private val presenter = object : PagingDataPresenter<T>() {
        override suspend fun presentPagingDataEvent(event: PagingDataEvent<T>) {
            when (event) {
                is PagingDataEvent.Refresh -> dispatchRefresh(event.previousList, event.newList)
                is PagingDataEvent.Prepend ->
                    regionChanged(0, event.oldPlaceholdersBefore, event.newPlaceholdersBefore + event.inserted.size)
                is PagingDataEvent.Append ->
                    regionChanged(event.startIndex, event.oldPlaceholdersAfter, event.inserted.size + event.newPlaceholdersAfter)
                is PagingDataEvent.DropPrepend ->
                    regionChanged(0, event.dropCount + event.oldPlaceholdersBefore, event.newPlaceholdersBefore)
                is PagingDataEvent.DropAppend ->
                    regionChanged(event.startIndex, event.dropCount + event.oldPlaceholdersAfter, event.newPlaceholdersAfter)
            }
        }
    }

    /** The load states of the data shown (refresh, prepend, append), the latest first to collectors. */
    val loadStateFlow: Flow<CombinedLoadStates> get() = presenter.loadStateFlow.filterNotNull()

    /** Shows [pagingData] until the next submitData; suspends while it is collected. */
    suspend fun submitData(pagingData: PagingData<T>) = presenter.collectFrom(pagingData)

    fun addLoadStateListener(listener: (CombinedLoadStates) -> Unit) = presenter.addLoadStateListener(listener)

    /** The item at [position], or null for a placeholder. */
    protected fun getItem(position: Int): T? = presenter[position]

    override fun getItemCount(): Int = presenter.size

    /** The rows from [start] on: [oldCount] of them became [newCount]. */
    private fun regionChanged(start: Int, oldCount: Int, newCount: Int) {
        val kept = minOf(oldCount, newCount)
        if (kept > 0) notifyItemRangeChanged(start, kept)
        if (newCount > oldCount) notifyItemRangeInserted(start + kept, newCount - oldCount)
        if (newCount < oldCount) notifyItemRangeRemoved(start + kept, oldCount - newCount)
    }

    private fun rowOf(list: PlaceholderPaddedList<T>, position: Int): T? =
        (position - list.placeholdersBefore).takeIf { it in 0 until list.dataCount }?.let { list.getItem(it) }

    private fun dispatchRefresh(previous: PlaceholderPaddedList<T>, next: PlaceholderPaddedList<T>) {
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = previous.size
            override fun getNewListSize() = next.size
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val old = rowOf(previous, oldItemPosition)
                val new = rowOf(next, newItemPosition)
                return if (old == null || new == null) old == new else diffCallback.areItemsTheSame(old, new)
            }
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val old = rowOf(previous, oldItemPosition)
                val new = rowOf(next, newItemPosition)
                return if (old == null || new == null) old == new else diffCallback.areContentsTheSame(old, new)
            }
        }).dispatchUpdatesTo(this)
    }
}
