/*
 * Waits a fixed delay on the main thread, then routes by a token read from the default
 * preferences; the pending post is dropped in onDestroy, so a screen closed early opens nothing.
 */
package com.oblebex.rider.ui.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.oblebex.rider.R
import com.oblebex.rider.manager.AppStatusManager
import com.oblebex.rider.model.GlobalValue
import com.oblebex.rider.utils.Constant
import com.oblebex.rider.utils.SpUtils

/**
 * The launcher: marks the app as started, then opens the main page with the stored login token,
 * or the sign-in screen when there is none.
 */
@Route(path = "/splash/activity")
class SplashActivity : AppCompatActivity() {

    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate runs, so the status is already normal during the base setup.
        AppStatusManager.getInstance().appStatus = AppStatusManager.STATUS_NORMAL
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        handler.postDelayed({ openNextPage() }, SPLASH_MILLIS)
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun openNextPage() {
        // A missing token reads as the empty default, which sends the user to sign-in and leaves
        // GlobalValue untouched.
        val token = SpUtils.getDefaultPref(this, Constant.TOKEN, "") as String
        if (token.isNotEmpty()) {
            GlobalValue.userToken = token
            GlobalValue.isLogin = true
        }
        ARouter.getInstance().build(if (token.isNotEmpty()) "/main/activity" else "/login/activity").navigation(this)
        // finish removes the splash, so back from the next page does not return here.
        finish()
    }

    private companion object {
        const val SPLASH_MILLIS = 1000L
    }
}
