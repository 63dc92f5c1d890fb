package com.oblebex.rider.entity.event

import com.oblebex.rider.entity.Record

/**
 * Posted on the RxBus when a ride was deleted on the server (RecordDetailActivity).
 */
data class DeleteRecordEvent(val record: Record)
