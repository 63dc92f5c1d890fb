package com.oblebex.rider.entity.event

/**
 * Posted on the RxBus when the rider switched between kilometres and miles; distances on screen are
 * formatted again.
 */
class UpdateUnitEvent
