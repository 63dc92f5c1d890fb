/*
 * Declares an empty class with no properties or members at all.
 */
package com.oblebex.rider.entity

class MonthStatistics
