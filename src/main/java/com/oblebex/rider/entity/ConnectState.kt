/*
 * Lists the connection states a paired device can be in.
 */
package com.oblebex.rider.entity

enum class ConnectState {
    INIT,
    CONNECTING,
    CONNECTED,
    DISCONNECTED,
    CONNECT_FAIL
}
