/*
 * parseFitFile reads the file on the IO dispatcher within viewModelScope, then sets fitData back
 * on the launching coroutine's main dispatcher. Each call starts a separate parse, so with
 * overlapping calls the last to finish wins; clearing the view model cancels the work.
 */
package com.oblebex.rider.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.oblebex.rider.entity.FitRecordInfo
import com.oblebex.rider.utils.FitParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A ride's FIT file read off the main thread (FitParser) for the full-screen chart.
 */
class FitViewModel : ViewModel() {

    private val mutableFitData = MutableLiveData<FitRecordInfo>()

    val fitData: LiveData<FitRecordInfo> = mutableFitData

    fun parseFitFile(filePath: String) {
        viewModelScope.launch {
            mutableFitData.value = withContext(Dispatchers.IO) { FitParser.parseFitFile(filePath) }
        }
    }
}
