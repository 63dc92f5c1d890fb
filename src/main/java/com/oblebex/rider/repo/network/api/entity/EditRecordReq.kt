/*
 * Gives the new name for the record with the given id.
 */
package com.oblebex.rider.repo.network.api.entity

data class EditRecordReq(
    val recordId: String,
    val name: String
)
