package com.oblebex.rider.map

/**
 * Hands each screen its own map manager. The China build's map (AMap) and the global one (Google
 * Maps) both stand on the plain map view here, so isGlobal picks the same manager.
 */
object MapManagerFactory {
    fun createMapManger(isGlobal: Boolean): IMapManager = MapViewManager()
}
