package com.oblebex.rider.model.devices

/** A firmware upgrade's state (M1ViewModel.UPGRADEING, UPGRADE_SUCCESS, UPGRADE_FAIL …). */
data class UpgradeResult(val state: Int, val address: String? = null, val errorMsg: String? = null)
