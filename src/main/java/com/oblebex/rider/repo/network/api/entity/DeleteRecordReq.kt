/*
 * Names one record, by its string id, for deletion.
 */
package com.oblebex.rider.repo.network.api.entity

data class DeleteRecordReq(
    val id: String
)
