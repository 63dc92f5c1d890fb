package com.oblebex.rider.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.oblebex.rider.R

/**
 * The plain page of the screens the device page's menu opens: it shows the screen's title, as
 * each is handed nothing.
 */
open class DeviceMenuPageActivity(@StringRes private val titleRes: Int) : AppCompatActivity() {

    class Launcher(private val activityClass: Class<out Activity>) {
        fun start(context: Context) {
            context.startActivity(Intent(context, activityClass))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_menu_page)
        findViewById<TextView>(R.id.tvPageTitle).setText(titleRes)
    }
}
