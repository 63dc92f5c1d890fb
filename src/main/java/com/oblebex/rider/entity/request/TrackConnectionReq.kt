/*
 * Groups a batch ID, an integer connection status and three device strings; as a plain class it
 * gets no generated equals or copy.
 */
package com.oblebex.rider.entity.request

class TrackConnectionReq(
    val batchId: String,
    val connectionStatus: Int,
    val deviceName: String,
    val deviceType: String,
    val deviceId: String
)
