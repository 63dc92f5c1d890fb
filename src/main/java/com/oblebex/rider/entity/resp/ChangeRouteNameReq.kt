/*
 * Pairs a new name string with the Long ID of a note.
 */
package com.oblebex.rider.entity.resp

data class ChangeRouteNameReq(
    val name: String,
    val noteId: Long
)
