/*
 * An empty class: it declares no fields, constructor parameters or methods.
 */
package com.oblebex.rider.entity

class MonthSummaryRecordInfo
