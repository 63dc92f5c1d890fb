package com.oblebex.rider.ui.fragment

/** A day of the home page's calendar; [month] counts from 1 and [dayText] is the day of month. */
data class DayInfo(val year: Int, val month: Int, val dayText: String)
