/*
 * Loads a record's pass segments through the device repository and publishes them as display-ready
 * stages. iniData fetches them in a coroutine and maps each to a PassStage, formatting its moving
 * time as a clock string. It then writes the list to a state flow that observers collect.
 */
package com.oblebex.rider.model

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.entity.Record
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.repo.DeviceRepo
import com.oblebex.rider.utils.LogHelper
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

class PassStagesViewModel : ViewModel() {

    companion object {
        private const val TAG = "PassStagesViewModel"
    }

    private val deviceRepo = RepositoryFactory.getRepository(DeviceRepo::class.java)

    private val _passStageFlow = MutableStateFlow<List<PassStage>>(emptyList())
    val passStageFlow: StateFlow<List<PassStage>> = _passStageFlow.asStateFlow()

    /**
     * Splits seconds into hours, minutes and seconds without wrapping hours, so 3725 gives
     * "01:02:05" and 90000 gives "25:00:00"; Locale.US keeps the digits ASCII.
     */
    private fun formatTime(seconds: Int): String {
        val hour = seconds / 3600
        val min = (seconds / 60) % 60
        val sec = seconds % 60
        return String.format(Locale.US, "%02d:%02d:%02d", hour, min, sec)
    }

    /**
     * A null segment list publishes an empty list, replacing earlier stages, while a thrown error
     * is only logged and leaves the flow's last value in place.
     */
    fun iniData(record: Record) {
        viewModelScope.launch {
            runCatching {
                val recordSeg = deviceRepo.fetchRecordPassSegments(record.id)
                recordSeg.simplenessSegmentList?.map {
                    PassStage(it.segmentId, it.name, formatTime(it.movingTime), it.achievePr)
                } ?: emptyList<PassStage>()
            }.onSuccess {
                _passStageFlow.value = it
            }.onFailure { E ->
                LogHelper.loge(TAG, "fetchRecordPassSegments failed ${E.message}")
            }
        }
    }

    @Keep
    @Parcelize
    data class PassStage(
        val id: Long,
        val name: String,
        val time: String,
        val isPr: Boolean,
    ) : Parcelable {
        /**
         * Uses the personal-record icon when isPr is set, otherwise the trophy icon.
         */
        val iconRes: Int
            get() = if (isPr) {
                R.drawable.ic_stage_pr
            } else R.drawable.ic_analysis_trophy
    }
}
