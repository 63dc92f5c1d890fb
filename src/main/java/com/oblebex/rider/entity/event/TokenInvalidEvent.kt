package com.oblebex.rider.entity.event

/**
 * Posted on the RxBus when a response carries the token-invalid return code.
 */
class TokenInvalidEvent
