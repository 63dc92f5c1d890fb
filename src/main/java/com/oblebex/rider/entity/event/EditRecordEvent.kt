package com.oblebex.rider.entity.event

/**
 * Posted on the RxBus when the ride [id] was renamed to [name] (RecordDetailActivity).
 */
data class EditRecordEvent(val id: String, val name: String)
