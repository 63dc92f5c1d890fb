/*
 * Opens DebugDialogActivity by intent, ticks its title option and types a title, then taps each
 * dialog button in turn. After each tap it checks that a dialog of the expected class is showing,
 * and for the first button that the dialog carries the typed title, before dismissing it. The
 * toast buttons are checked by the text of the latest toast. The controller is kept in a field so
 * stop() can destroy the screen even when an assertion fails midway through the loop.
 */
package com.oblebex.rider.ui

import android.app.Dialog
import android.content.Intent
import com.oblebex.rider.settleMainLooper
import com.oblebex.rider.tap
import com.oblebex.rider.ui.activity.DebugDialogActivity
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.ui.dialog.EphemerisUpdateDialog
import com.oblebex.rider.ui.dialog.FirmwareUpgradeDialog
import com.oblebex.rider.ui.dialog.LoadingDialog
import com.oblebex.rider.ui.dialog.NoteSendDialog
import com.oblebex.rider.ui.dialog.PrivacyPolicyDialog
import com.oblebex.rider.ui.dialog.RecoverySlopDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The developers' dialog gallery, started by intent (nothing in the app opens it): each of its
 * buttons shows its dialog or toast; the common dialog shows the title typed for it.
 */
@RunWith(RobolectricTestRunner::class)
class DebugGalleryJobsTest {

    /**
     * Null until the test builds the activity, so the safe calls in stop() skip teardown if
     * building failed.
     */
    private var controller: ActivityController<DebugDialogActivity>? = null

    @After
    fun stop() {
        runCatching { controller?.pause()?.stop()?.destroy() }
        settleMainLooper()
    }

    @Test
    fun theGalleryOpensEachDialogItLists() {
        val app = RuntimeEnvironment.getApplication()
        controller = Robolectric.buildActivity(DebugDialogActivity::class.java, Intent(app, DebugDialogActivity::class.java)).setup()
        val screen = controller!!.get().mBinding
        // Set before any tap, so the common dialog opens with the typed title.
        screen.title.isChecked = true
        screen.etTitle.setText("A title")

        // Both the first button and the upgrading button map to BaseCommonDialog, so only the
        // first is also checked for the title.
        val dialogs = listOf(
            screen.button to BaseCommonDialog::class.java,
            screen.firmwareUpdate to FirmwareUpgradeDialog::class.java,
            screen.ephemerics to EphemerisUpdateDialog::class.java,
            screen.noteSend to NoteSendDialog::class.java,
            screen.recovery to RecoverySlopDialog::class.java,
            screen.privacy to PrivacyPolicyDialog::class.java,
            screen.loading to LoadingDialog::class.java,
            screen.upgrading to BaseCommonDialog::class.java,
        )
        for ((button, kind) in dialogs) {
            tap(button)
            val shown: Dialog = ShadowDialog.getLatestDialog()
            // The failure message names the button's text and the dialog's class, showing which
            // pair failed.
            assertTrue("${button.text}: ${shown.javaClass.simpleName}", kind.isInstance(shown) && shown.isShowing)
            if (button == screen.button) assertEquals("A title", (shown as BaseCommonDialog).mBinding.tvTitle.text.toString())
            // Dismissed before the next tap, so each check sees only the dialog its own button
            // opened.
            shown.dismiss()
        }
        // Each toast button must produce exactly its paired text.
        for ((button, text) in listOf(screen.toastSuccess to "success", screen.toastWarning to "warning", screen.toastError to "error", screen.toastLoading to "loading")) {
            tap(button)
            assertEquals(text, ShadowToast.getTextOfLatestToast())
        }
    }
}
