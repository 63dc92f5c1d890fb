package com.oblebex.rider.entity.event

/**
 * Posted on the RxBus when a road book or stage changed: 2 deleted, 3 favourited, 4 unfavourited
 * (RoadBookDetailActivity), 5 a third-party app bound, 6 unbound.
 */
data class RoadBookEvent(val type: Int)
