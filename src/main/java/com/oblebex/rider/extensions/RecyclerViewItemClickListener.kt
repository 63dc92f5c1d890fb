package com.oblebex.rider.extensions

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Reports taps on a RecyclerView's rows with the row's adapter position: each row gets a click
 * listener as it is attached and loses it as it is detached.
 */
class RecyclerViewItemClickListener(
    private val recyclerView: RecyclerView,
    private val listener: OnItemClickListener
) : RecyclerView.OnChildAttachStateChangeListener {

    interface OnItemClickListener {
        fun onItemClick(v: View?, position: Int)
    }

    override fun onChildViewAttachedToWindow(view: View) {
        view.setOnClickListener { v ->
            val position = recyclerView.getChildAdapterPosition(v)
            // A row on its way out has no position any more.
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, position)
            }
        }
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        view.setOnClickListener(null)
    }
}

/** Reports taps on this list's rows to [listener] (see [RecyclerViewItemClickListener]). */
fun RecyclerView.setOnItemClickListener(listener: RecyclerViewItemClickListener.OnItemClickListener) {
    addOnChildAttachStateChangeListener(RecyclerViewItemClickListener(this, listener))
}
