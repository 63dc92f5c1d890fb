/*
 * Hosts NoteSendDialog inside a DialogFragment, so the fragment manager owns it. The URL travels
 * in the arguments bundle under EXTRA_URL. Each onCreateDialog call starts downloadAndSend on
 * GlobalViewModel, and that listener's three callbacks drive the dialog's progress bar and then
 * its final title.
 */
package com.oblebex.rider.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.model.GlobalViewModel

/**
 * Sends a road book's merged file (downloaded from its merge URL) to the connected bike computer
 * over the app's file transfer, showing the progress and then whether it arrived (NoteSendDialog).
 */
class NoteSendDialogFragment : DialogFragment() {

    /**
     * Looked up on first use, which is inside onCreateDialog.
     */
    private val globalViewModel: GlobalViewModel by lazy {
        obtainApplicationScopeViewModel(GlobalViewModel::class.java)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Neither back nor an outside touch closes it. The dialog's close button, shown only after
        // the outcome, is the way out.
        isCancelable = false
        val dialog = NoteSendDialog(requireContext())
        // A missing argument becomes an empty string, which is passed on as it is.
        val url = requireArguments().getString(EXTRA_URL).orEmpty()
        globalViewModel.downloadAndSend(url, object : GlobalViewModel.DownloadAndSendListener {
            override fun onProgressUpdate(progress: Int) {
                // NoteSendDialog.updateProgress calls create() first, so a callback that comes
                // before the dialog is shown still finds its views.
                dialog.updateProgress(progress)
            }

            override fun onComplete() {
                dialog.updateSucceed()
            }

            // The reason is not used: every failure shows the same "send failed" title.
            override fun onFailed(reason: GlobalViewModel.DownloadAndSendListener.FailureReason) {
                dialog.updateFail()
            }
        })
        return dialog
    }

    companion object {
        private const val TAG = "NoteSendDialogFragment"
        private const val EXTRA_URL = "url"

        fun show(url: String, fragmentManager: FragmentManager) {
            NoteSendDialogFragment().apply {
                arguments = Bundle().apply { putString(EXTRA_URL, url) }
            }.show(fragmentManager, TAG)
        }
    }
}
