package com.oblebex.rider.entity.pageconfig

/** The unit's status bar at the top of a data page (a row of its own in the page's grid). */
class M5StatusBarItem
