package com.oblebex.rider.ui.fragment

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * The device page's menu sheet ("credenza"): hidden until [show]; a tap on the sheet outside its
 * rows, or [cancel], hides it again and tells the cancel listeners. State listeners hear each change.
 */
class Credenza @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), Sheet<Any?> {

    private val cancelListeners = mutableListOf<() -> Unit>()
    private val sheetStateListeners = mutableListOf<SheetStateListener>()

    var state = BottomSheetBehavior.STATE_HIDDEN
        private set

    init {
        visibility = GONE
        setOnClickListener { cancel() }
    }

    fun addCancelListener(listener: () -> Unit) {
        cancelListeners.add(listener)
    }

    fun addSheetStateListener(listener: SheetStateListener) {
        sheetStateListeners.add(listener)
    }

    fun show() {
        visibility = VISIBLE
        changeState(BottomSheetBehavior.STATE_EXPANDED, 1f)
    }

    fun cancel() {
        if (state == BottomSheetBehavior.STATE_HIDDEN) return
        visibility = GONE
        changeState(BottomSheetBehavior.STATE_HIDDEN, 0f)
        cancelListeners.toList().forEach { it() }
    }

    private fun changeState(newState: Int, slideOffset: Float) {
        state = newState
        sheetStateListeners.toList().forEach {
            it.onSlide(this, slideOffset)
            it.onStateChanged(this, newState)
        }
    }
}
