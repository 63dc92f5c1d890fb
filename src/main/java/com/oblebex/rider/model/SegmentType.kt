/*
 * Two kinds of segment, ROUTE with ordinal 0 and STAGE with ordinal 1.
 */
package com.oblebex.rider.model

enum class SegmentType {
    ROUTE,
    STAGE
}
