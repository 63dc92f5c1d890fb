/*
 * Stand-in for SmartRefreshLayout's classic footer (io.github.scwang90:refresh-footer-classics,
 * not served here): the load-more footer as text, "Pull up to load more", "Loading…", or
 * "No more data" once the list has told it so.
 */
package com.scwang.smart.refresh.footer

import android.content.Context
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent

/**
 * Shows only a centred text line: the library's footer also has an arrow and a progress icon, and
 * separate release, finished and failed texts.
 */
class ClassicsFooter(context: Context) : SimpleComponent(context, null, 0), RefreshFooter {

    private val title = TextView(context).apply { gravity = Gravity.CENTER }
    private var noMoreData = false

    init {
        minimumHeight = (60 * context.resources.displayMetrics.density).toInt()
        addView(title, RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(CENTER_IN_PARENT)
        })
        title.text = PULL_UP
    }

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        this.noMoreData = noMoreData
        title.text = if (noMoreData) NO_MORE else PULL_UP
        return true
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        if (noMoreData) return
        title.text = when (newState) {
            RefreshState.Loading, RefreshState.LoadReleased -> LOADING
            else -> PULL_UP
        }
    }

    private companion object {
        const val PULL_UP = "Pull up to load more"
        const val LOADING = "Loading…"
        const val NO_MORE = "No more data"
    }
}
