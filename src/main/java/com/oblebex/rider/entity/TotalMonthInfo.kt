package com.oblebex.rider.entity

/**
 * A month's ride totals, kept in AppGlobalValue.totalMonthInfo; nothing in the build reads it yet.
 */
class TotalMonthInfo
