package com.oblebex.rider.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.oblebex.rider.R
import com.oblebex.rider.lib_sdk_base.R as SdkR

/**
 * The progress of a file going to the bike computer (dialog_note_send): "sending" with the
 * progress, then whether it arrived, with a close button. Not cancelable while sending.
 * Used as it is (CourseFragment's course file) and by NoteSendDialogFragment (a road book).
 */
class NoteSendDialog(context: Context) : Dialog(context) {

    private lateinit var tvTitle: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var tvClose: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_note_send)
        tvTitle = findViewById(R.id.tvTitle)
        progressBar = findViewById(R.id.progressBar)
        tvClose = findViewById(R.id.tvClose)
        setCancelable(false)
        tvClose.visibility = View.GONE
        tvClose.setOnClickListener { dismiss() }
        tvTitle.setText(SdkR.string.note_sending)
    }

    fun updateProgress(progress: Int) {
        create()
        progressBar.progress = progress
    }

    /** The icon as an animation asset: this dialog draws no icon, so it shows the progress alone. */
    fun icon(animationAsset: String) = this

    fun updateSucceed() = finished(SdkR.string.note_send_succeed)

    fun updateFail() = finished(SdkR.string.note_send_fail)

    private fun finished(title: Int) {
        create()
        tvTitle.setText(title)
        tvClose.visibility = View.VISIBLE
    }
}
