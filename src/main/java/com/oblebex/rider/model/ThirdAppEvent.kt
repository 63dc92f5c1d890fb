/*
 * Loaded names the segment type that was loaded and carries an optional hasMore flag.
 */
package com.oblebex.rider.model

sealed interface ThirdAppEvent {
    data class Loaded(val segmentsType: SegmentType, val hasMore: Boolean? = null): ThirdAppEvent
}
