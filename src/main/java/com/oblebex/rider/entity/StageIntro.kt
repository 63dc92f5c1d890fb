package com.oblebex.rider.entity

/** The head row of the stage list: how many stages it holds. */
data class StageIntro(val total: Int)
