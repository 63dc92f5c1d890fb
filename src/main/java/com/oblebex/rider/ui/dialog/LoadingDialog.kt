/*
 * Inflates loading_alert on a see-through window and shows the message row only when there is
 * text. The two show helpers build the dialog and display it in one call, and they return it so
 * the caller can dismiss it later.
 */
package com.oblebex.rider.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.oblebex.rider.R

/**
 * A spinner with an optional message over the screen while work runs; the back key does not
 * close it.
 */
open class LoadingDialog(
    context: Context,
    private val canceledOnTouchOutside: Boolean = false,
    private val msg: String? = null
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.loading_alert)
        // With a transparent window background, only the layout's own drawing shows around the
        // spinner.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
        // On the framework Dialog, passing true here makes the dialog cancelable again. The empty
        // onBackPressed below still keeps the back key from closing it.
        setCanceledOnTouchOutside(canceledOnTouchOutside)
        findViewById<TextView>(R.id.tvLoading).run {
            text = msg
            // Both null and "" hide the text view, so the spinner stands alone.
            visibility = if (msg.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
    }

    companion object {
        /**
         * Defaults: a touch outside does not close it, and there is no message.
         */
        fun show(context: Context): LoadingDialog = show(context, false, null)

        fun show(context: Context, canceledOnTouchOutside: Boolean, msg: String?): LoadingDialog =
            LoadingDialog(context, canceledOnTouchOutside, msg).also { it.show() }
    }
}
