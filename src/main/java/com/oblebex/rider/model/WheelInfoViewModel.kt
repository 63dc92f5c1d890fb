package com.oblebex.rider.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.oblebex.rider.model.devices.FILE_NAME_SETTINGS
import com.oblebex.rider.repo.BleConfig
import com.oblebex.rider.utils.LogHelper
import java.io.File

/**
 * The wheel size (mm) the M1 keeps in its settings file: the copy the app last fetched from the
 * unit (fits/ under the app's folder, as M1ViewModel.fetchDeviceSettingInfo saves it).
 */
class WheelInfoViewModel : ViewModel() {

    /** null until a settings file with a wheel size has been read. */
    val wheelNumber = MutableLiveData<Int?>()

    fun fetchWheelNumberFromFile() {
        val file = File(File(BleConfig.BASE_DIR_PATH, "fits/"), FILE_NAME_SETTINGS)
        if (!file.exists()) return
        val wheelSize = Regex("<wheel_size>(\\d+)</wheel_size>").find(file.readText())?.groupValues?.get(1)?.toInt()
        LogHelper.logd("WheelInfoViewModel", "wheel size from ${file.name}: $wheelSize")
        wheelNumber.value = wheelSize
    }
}
