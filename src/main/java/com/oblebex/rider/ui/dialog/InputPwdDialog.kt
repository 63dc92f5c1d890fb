package com.oblebex.rider.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.oblebex.rider.R

/**
 * Asks for the password of the Wi-Fi network [ssid]. Connect hides the last error, shows the
 * dialog's loading state and hands the SSID and the password to [onSubmit]; the caller ends the
 * loading state (hideLoading) and either shows why it failed (showErrorInfo) or dismisses it.
 */
class InputPwdDialog(
    context: Context,
    private val ssid: String,
    private val onSubmit: (String, String) -> Unit
) : Dialog(context) {

    private lateinit var tvError: TextView
    private lateinit var pbLoading: ProgressBar
    private lateinit var tvConnect: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_input_pwd)
        findViewById<TextView>(R.id.tvTitle).text = ssid
        tvError = findViewById(R.id.tvError)
        pbLoading = findViewById(R.id.pbLoading)
        tvConnect = findViewById(R.id.tvConnect)
        val etPwd = findViewById<EditText>(R.id.etPwd)
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        tvConnect.setOnClickListener {
            tvError.visibility = View.GONE
            pbLoading.visibility = View.VISIBLE
            tvConnect.isEnabled = false
            onSubmit(ssid, etPwd.text.toString())
        }
    }

    fun hideLoading() {
        pbLoading.visibility = View.GONE
        tvConnect.isEnabled = true
    }

    fun showErrorInfo(error: String) {
        tvError.text = error
        tvError.visibility = View.VISIBLE
    }
}
