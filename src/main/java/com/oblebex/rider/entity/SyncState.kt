package com.oblebex.rider.entity

/**
 * Where a ride file of the device stands in the sync with the app and the server.
 */
enum class SyncState {
    NONE,
    NOT_SYNCED,
    SYNCED,
    SYNCING,
    SYNC_FAIL,
    DELETED,
    PENDING_SYNC,
    MANUAL_PENDING_SYNC,
    STOP,
    PAUSE
}
