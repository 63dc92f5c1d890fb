package com.oblebex.rider.entity.event

/**
 * Posted on the RxBus when a ride file of that year and month has been uploaded.
 */
data class UploadFitEvent(val year: Int, val month: Int)
