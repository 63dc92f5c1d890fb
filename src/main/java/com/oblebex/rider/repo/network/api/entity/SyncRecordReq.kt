/*
 * A device id and the file names whose records are to be synced.
 */
package com.oblebex.rider.repo.network.api.entity

data class SyncRecordReq(
    val deviceId: String,
    val fileNames: List<String>
)
