package com.oblebex.rider.service

import android.app.Activity
import com.oblebex.rider.ui.activity.MainActivity
import no.nordicsemi.android.dfu.DfuBaseService

/** Nordic's DFU service as the app runs it; its notification opens the app. */
class DfuService : DfuBaseService() {
    override fun getNotificationTarget(): Class<out Activity> = MainActivity::class.java
}
