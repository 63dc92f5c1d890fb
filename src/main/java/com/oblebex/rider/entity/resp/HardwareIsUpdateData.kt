/*
 * Holds an update flag and a nullable list of UpdateResult entries.
 */
package com.oblebex.rider.entity.resp

data class HardwareIsUpdateData(
    val isUpdate: Boolean,
    val updateResults: List<UpdateResult>?
)
