/*
 * Wraps a single Long id in a data class of its own.
 */
package com.oblebex.rider.entity

data class NoteInfoId(
    val id: Long
)
