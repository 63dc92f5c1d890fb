/*
 * Holds a single value, NONE, so it carries no other state.
 */
package com.oblebex.rider.model

enum class FITSyncCache {
    NONE
}
