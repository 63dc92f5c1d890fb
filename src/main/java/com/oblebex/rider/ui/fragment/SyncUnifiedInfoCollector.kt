/*
 * Drives a confirmation dialog and the fragment's follow-up steps from each state of the
 * unified-info sync flow. The dialog is held in a shared Ref, so the state that creates it and the
 * later states that dismiss it or pass it on see the same instance. WAIT_CONFIRM shows the dialog,
 * SYNC_CONFIRM continues device setup, and WAIT_TIMEOUT or SYNC_DENY report failure.
 */
package com.oblebex.rider.ui.fragment

import com.clj.fastble.data.BleDevice
import com.oblebex.rider.entity.Device
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.usecase.SyncUnifiedInfoUseCase
import com.oblebex.rider.utils.LogHelper
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector

class SyncUnifiedInfoCollector(private val dialog: Ref.ObjectRef<BaseCommonDialog?>,
                               private val fragment: DeviceDetailFragment,
                               private val bleDevice: BleDevice,
                               private val device: Device, private val scope: CoroutineScope
) : FlowCollector<SyncUnifiedInfoUseCase.State> {
    override suspend fun emit(value: SyncUnifiedInfoUseCase.State) {
        when(value){
            SyncUnifiedInfoUseCase.State.WAIT_CONFIRM -> {
                dialog.element = fragment.createSyncUnifiedInfoTipsDialog { _, _ ->
                    LogHelper.logi("DeviceDetailFragment", "click cancel")
                    fragment.onSyncUnifiedInfoFailed(device)
                    // Failure is reported before the scope is cancelled, so the fragment learns of
                    // the cancel even though the scope's work then stops.
                    scope.cancel()
                }
                // The dialog was assigned on the line above, so the non-null assertion holds here.
                dialog.element!!.show()
            }
            SyncUnifiedInfoUseCase.State.SYNC_CONFIRM -> {
                // The dialog may be null if WAIT_CONFIRM never came, so dismissal is optional.
                dialog.element?.dismiss()
                // Report registration, the user-info check and init-finished handling run in this
                // order once the device confirms.
                fragment.mGlobalViewModel.registerReport()
                fragment.checkUserInfoSync(bleDevice)
                fragment.handleM5InitFinished();
            }
            SyncUnifiedInfoUseCase.State.WAIT_TIMEOUT,
            SyncUnifiedInfoUseCase.State.SYNC_DENY -> {
                // The denial handler runs only if a dialog was created, but failure is reported
                // either way.
                dialog.element?.let { fragment.onSyncUnifiedInfoDenied(it) }
                fragment.onSyncUnifiedInfoFailed(device)
            }
        }
    }
}
