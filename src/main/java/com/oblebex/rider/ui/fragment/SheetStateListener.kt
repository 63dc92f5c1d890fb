package com.oblebex.rider.ui.fragment

/** Told when a [Sheet] changes state (the BottomSheetBehavior STATE_* values) and as it slides (0 hidden .. 1 shown). */
interface SheetStateListener {
    fun onStateChanged(sheet: Sheet<Any?>, newState: Int)

    fun onSlide(sheet: Sheet<Any?>, slideOffset: Float)
}
