/*
 * Pairs a new name string with the Long ID of a segment.
 */
package com.oblebex.rider.entity.resp

data class ChangeStageNameReq(
    val name: String,
    val segmentId: Long
)
