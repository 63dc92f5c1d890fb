/*
 * A class with no members, so its instances carry no data.
 */
package com.oblebex.rider.entity

class WeekStatistics
