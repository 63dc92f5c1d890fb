/*
 * Holds a nullable list of SimplenessSegment values and nothing else.
 */
package com.oblebex.rider.entity

data class PassSegment(
    val simplenessSegmentList: List<SimplenessSegment>?
)
