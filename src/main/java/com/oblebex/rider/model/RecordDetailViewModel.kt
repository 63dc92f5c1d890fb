/*
 * Answers Strava questions for a record screen through the device repository; both methods turn
 * any thrown error into false rather than propagating it.
 */
package com.oblebex.rider.model

import androidx.lifecycle.ViewModel
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.entity.ThirdAppType
import com.oblebex.rider.repo.DeviceRepo

class RecordDetailViewModel : ViewModel() {

    private val deviceRepo = RepositoryFactory.getRepository(DeviceRepo::class.java)

    /**
     * Also false when the list has no data, has no Strava entry, or isBind is null.
     */
    suspend fun hasBoundStrava(): Boolean {
        return runCatching {
            deviceRepo.getThirdList(null).data
                ?.firstOrNull { ThirdAppType.from(it.name) == ThirdAppType.STRAVA }
                ?.isBind
        }.getOrNull() ?: false
    }

    suspend fun syncRecord(recordId: String): Boolean {
        return runCatching {
            deviceRepo.syncRecordToStrava(recordId)
        }.isSuccess
    }
}
