package com.oblebex.rider.entity.event

/**
 * Posted on the RxBus when the app is to end (the rider declined a forced app update); the
 * application then finishes every screen.
 */
class KillAppEvent
