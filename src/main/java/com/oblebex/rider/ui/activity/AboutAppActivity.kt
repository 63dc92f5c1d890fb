/*
 * Builds the About screen. On open it flushes the log buffer, wires rows to the log picker, a
 * manual update check, the privacy policy and account settings, then runs a quiet update check.
 * The update manager is initialised with a kill callback before the first check, and a found
 * update only reveals the red-dot notice. The environment switcher wipes prefs, cache and files,
 * stores the chosen environment, then restarts the process from SplashActivity.
 */
package com.oblebex.rider.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.oblebex.rider.base.BaseBindingActivity
import com.oblebex.rider.base.ContextProvider
import com.oblebex.rider.databinding.ActivityAboutAppBinding
import com.oblebex.rider.entity.event.KillAppEvent
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.extensions.visible
import com.oblebex.rider.ui.AccountSettingsActivity
import com.oblebex.rider.ui.dialog.LogSelectDialog
import com.oblebex.rider.update.AppUpdateManagerFactory
import com.oblebex.rider.utils.Constant
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.SpUtils
import com.oblebex.rider.utils.ToastUtil
import com.tencent.mars.xlog.Log
import com.tlz.andbase.post
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AboutAppActivity : BaseBindingActivity<ActivityAboutAppBinding>() {

    companion object {
        private const val TAG = "AboutAppActivity"
    }

    private var clickCount = 0
    private var lastClickTime = 0L
    private val clickThreshold = 2000L

    // APK更新管理器
    private val mAppUpdateManager = AppUpdateManagerFactory.createAppUpdateManager(Constant.isGlobal)

    // 检测版本更新
    private fun checkAppUpdate(isRedTip: Boolean, isShowLastVersion: Boolean) {
        // The check runs in lifecycleScope, so it is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            mAppUpdateManager.checkUpdate(
                mActivity,
                isRedTip,
                isShowLastVersion
            ) {
                // 有新版本，显示红点提示
                mBinding.newVersionNotice.visible()
            }

        }
    }

    /**
     * Posts KillAppEvent before closing this screen; the update manager triggers it through the
     * callback given in init.
     */
    private fun killApp() {
        post(KillAppEvent())
        finish()
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        // 打开页面的时候先将日志写入到文件中
        Log.appenderFlush()
        // Each row tap is wrapped in a 500 ms debounce, so a quick double tap does not open two
        // dialogs or activities.
        mBinding.llLog.setOnClickListener(debounce(500L) {
            val logSelectDialog = LogSelectDialog(this@AboutAppActivity)
            logSelectDialog.show()
        })
        mBinding.tvVersion.text = "1.6.0"
        mBinding.toolbar.setOnBackIconClickListener { finish() }
        mBinding.toolbar.setOnTitleClickListener {

        }
        mBinding.llVersion.setOnClickListener(debounce(500L) {
            checkAppUpdate(
                isRedTip = false,
                isShowLastVersion = true
            )
        })
        mBinding.llPrivacyPolicy.setOnClickListener(debounce(500L) {
            startActivity(
                Intent(
                    this@AboutAppActivity,
                    PrivacyPolicyActivity::class.java
                )
            )
        })
        mBinding.llAccountSettings.setOnClickListener(debounce(500L) {
            startActivity(
                Intent(
                    this@AboutAppActivity,
                    AccountSettingsActivity::class.java
                )
            )
        })
        // This init comes before the checkAppUpdate call below, so the manager already holds its
        // kill callback when the first check runs.
        mAppUpdateManager.init(this) {
            killApp()
        }
        // 启动的时候，先直接进行版本检测
        checkAppUpdate(
            isRedTip = true,
            isShowLastVersion = false
        )
    }

    private fun showEnvSwitcherDialog() {
        val envs = arrayOf("DEV", "TEST", "PRE_RELEASE", "RELEASE")
        // Falls back to RELEASE when nothing is stored. An unknown stored value gives indexOf -1,
        // which leaves no item preselected.
        val currentEnv = SpUtils.getDefaultPref(ContextProvider.applicationContext, Constant.URL_TYPE, "RELEASE") as String
        var selectEnv = currentEnv
        AlertDialog.Builder(this).setTitle("当前环境: $currentEnv")
            .setSingleChoiceItems(envs, envs.indexOf(currentEnv)) { _, which ->
                selectEnv = envs[which]
            }
            .setPositiveButton("切换") { dialog, _ ->
                if (selectEnv != currentEnv) {
                    switchEnvironment(selectEnv)
                } else {
                    ToastUtil.showLong("已是当前环境")
                }
                dialog.dismiss()
            }
            .setCancelable(false)
            .setNegativeButton("取消", null)
            .show()
    }

    private fun switchEnvironment(selectEnv: String) {
        val context = ContextProvider.applicationContext
        // Prefs are cleared before URL_TYPE is written, so the new environment survives this wipe
        // instead of being erased with the rest.
        SpUtils.clearDefaultPrefs(context)
        LogHelper.logd(TAG, "切换环境为 $selectEnv")
        // 保存选中的环境标识
        SpUtils.putDefaultPref(context, Constant.URL_TYPE, selectEnv)
        //清除缓存数据
        val cacheFile = context.cacheDir
        cacheFile.deleteRecursively()

        //清除内部存储数据
        val filesFile = context.filesDir
        filesFile.deleteRecursively()

        ToastUtil.showShortSucceed("已切换到 $selectEnv 环境，应用将重启")

        // 使用协程延时后重启应用
        lifecycleScope.launch {
            // The 1.5 s pause keeps the process alive long enough for the toast to be seen.
            delay(1500) // 延时1.5秒以便用户看到Toast

            val intent = Intent(context, SplashActivity::class.java)
            // NEW_TASK is required because an application context starts the activity, and
            // CLEAR_TASK drops the existing back stack so the app reopens at the splash screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
            // Exiting the process after launching splash forces all in-memory state to be rebuilt
            // under the new environment.
            Runtime.getRuntime().exit(0)
        }
    }
}
