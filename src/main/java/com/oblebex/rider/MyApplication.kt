package com.oblebex.rider

import android.app.Application
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.oblebex.rider.base.ContextProvider
import com.oblebex.rider.manager.ActivityManager
import com.oblebex.rider.model.GlobalValue
import com.oblebex.rider.utils.Constant
import com.oblebex.rider.utils.SpUtils
import com.tencent.mars.xlog.Log
import com.tencent.mars.xlog.Xlog
import com.clj.fastble.BleManager
import androidx.lifecycle.ViewModelProvider
import com.oblebex.rider.entity.event.KillAppEvent
import com.oblebex.rider.entity.event.TokenInvalidEvent
import com.oblebex.rider.model.BluetoothMonitorReceiver
import com.oblebex.rider.model.GlobalViewModel
import com.oblebex.rider.model.AppGlobalValue
import com.oblebex.rider.share.ChinaShareManager
import android.bluetooth.BluetoothAdapter
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import com.tlz.andbase.register
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The application: sets up what the rest of the app reads from the start, and owns the
 * ViewModelStore of the app-wide view models.
 */
class MyApplication : Application(), ViewModelStoreOwner {

    /**
     * The application-scoped view models (GlobalViewModel) live as long as the process, as the
     * objects that keep one (FileSendHelper, P6Helper, M5CommandHelper) do; so the store is the
     * process's, also when a host creates the Application more than once.
     */
    override val viewModelStore: ViewModelStore
        get() = processViewModelStore

    override fun onCreate() {
        super.onCreate()
        ContextProvider.applicationContext = this
        initLog()
        Thread.setDefaultUncaughtExceptionHandler(AppCrashHandler(Thread.getDefaultUncaughtExceptionHandler()))
        GlobalValue.urlType = SpUtils.getDefaultPref(this, Constant.URL_TYPE, Constant.RELEASE) as String
        registerActivityLifecycleCallbacks(ActivityManager.getInstance())
        initRouter()
        BleManager.getInstance().init(this)
        // The channel's sharing (WeChat here); starting it registers the app with WeChat.
        AppGlobalValue.shareManager = ChinaShareManager().also { it.init(this) }
        ContextCompat.registerReceiver(
            this, BluetoothMonitorReceiver(), IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), ContextCompat.RECEIVER_NOT_EXPORTED
        )
        // A response with the token-invalid code is posted as TokenInvalidEvent; it signs the
        // user out and returns to the splash screen.
        register(TokenInvalidEvent::class).observeOn(AndroidSchedulers.mainThread()).subscribe {
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[GlobalViewModel::class.java].logout()
        }
        // KillAppEvent (a forced app update declined) ends the app: every screen finishes.
        register(KillAppEvent::class).observeOn(AndroidSchedulers.mainThread()).subscribe {
            ActivityManager.getInstance().finishAllActivity()
        }
    }

    private fun initLog() {
        val xlog = Xlog()
        Xlog.appenderOpen(cacheDir.absolutePath + "/log", "rider")
        Log.setLogImp(xlog)
        GlobalValue.xlog = xlog
    }

    /**
     * ARouter.init finds the generated route classes by scanning the APK's dex files, and a host
     * without them (the JVM) finds none; so the generated classes of this module ("app") and of
     * arouter-api ("arouterapi") are first registered the way ARouter's register plugin does it.
     */
    private fun initRouter() {
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        ROUTE_CLASSES.forEach { register.invoke(null, ROUTE_PACKAGE + it) }
        ARouter.init(this)
    }

    private companion object {
        const val ROUTE_PACKAGE = "com.alibaba.android.arouter.routes.ARouter\$\$"
        val ROUTE_CLASSES = listOf("Root\$\$app", "Providers\$\$app", "Root\$\$arouterapi", "Providers\$\$arouterapi")

        val processViewModelStore = ViewModelStore()
    }
}
