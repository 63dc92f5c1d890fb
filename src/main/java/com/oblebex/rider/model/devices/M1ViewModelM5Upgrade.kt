/*
 * Runs an M5 upgrade by submitting the file's path for the BLE device to the default
 * FileTransferScheduler. Each resulting transfer state is fed to UpgradeStateCollector, and
 * M5UpgradeBlock wraps this call as a coroutine block.
 */
package com.oblebex.rider.model.devices

import com.clj.fastble.data.BleDevice
import com.oblebex.rider.data.default
import com.oblebex.rider.domain.FileTransferScheduler
import com.oblebex.rider.domain.submit
import java.io.File
import kotlinx.coroutines.CoroutineScope

// M5 升级
internal suspend fun M1ViewModel.runM5Upgrade(
    device: BleDevice,
    file: File
) {
    FileTransferScheduler.default().submit(
        device,
        file.path
    ).apply {
        // The UPGRADEING state is posted before collection of transfer states begins.
        upgradeState.postValue(UpgradeResult(M1ViewModel.UPGRADEING))
    }.collect(UpgradeStateCollector(this))
}

/** The block M1ViewModel.startM5Upgrade launches: the M5 upgrade above. */
@Suppress("FunctionName")
internal fun M5UpgradeBlock(device: BleDevice, file: File, model: M1ViewModel): suspend CoroutineScope.() -> Unit =
    { model.runM5Upgrade(device, file) }
