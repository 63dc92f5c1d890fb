package com.oblebex.rider.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.oblebex.rider.R
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.lib_sdk_base.R as SdkR
import com.oblebex.rider.model.GlobalViewModel

/**
 * Sends a road book's merged file (downloaded from its merge URL) to the connected bike computer
 * over the app's file transfer, showing the progress and then whether it arrived.
 */
class NoteSendDialogFragment : DialogFragment() {

    private val globalViewModel: GlobalViewModel by lazy {
        obtainApplicationScopeViewModel(GlobalViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_note_send, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
        val tvClose = view.findViewById<TextView>(R.id.tvClose)
        isCancelable = false
        tvClose.visibility = View.GONE
        tvClose.setOnClickListener { dismissAllowingStateLoss() }
        tvTitle.setText(SdkR.string.note_sending)
        val url = requireArguments().getString(EXTRA_URL).orEmpty()
        globalViewModel.downloadAndSend(url, object : GlobalViewModel.DownloadAndSendListener {
            override fun onProgressUpdate(progress: Int) {
                progressBar.progress = progress
            }

            override fun onComplete() {
                tvTitle.setText(SdkR.string.note_send_succeed)
                tvClose.visibility = View.VISIBLE
            }

            override fun onFailed(reason: GlobalViewModel.DownloadAndSendListener.FailureReason) {
                tvTitle.setText(SdkR.string.note_send_fail)
                tvClose.visibility = View.VISIBLE
            }
        })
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
