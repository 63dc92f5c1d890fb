/*
 * Asks the view model to send upgrade feedback through the host activity, then logs the Boolean
 * result with an upgrade-failure message.
 */
package com.oblebex.rider.ui.fragment

import com.oblebex.rider.utils.LogHelper
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import kotlinx.coroutines.CoroutineScope

class UpgradeFeedbackHandler(private val fragment: DeviceDetailFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // requireActivity throws if the fragment is detached, and the cast fails unless the host
        // is an RxAppCompatActivity.
        val feedback: Boolean = fragment.viewModel.feedback(fragment.requireActivity() as RxAppCompatActivity)
        LogHelper.logd("DeviceDetailFragment", "device upgrade fail, feedback:$feedback")
    }
}
