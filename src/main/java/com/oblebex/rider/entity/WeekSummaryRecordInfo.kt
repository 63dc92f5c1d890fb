/*
 * Declares an empty class with no fields, properties or methods inside.
 */
package com.oblebex.rider.entity

class WeekSummaryRecordInfo
