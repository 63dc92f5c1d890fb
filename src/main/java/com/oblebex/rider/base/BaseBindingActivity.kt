/*
 * Base activity that inflates a generic view binding, sets it as content, and hands its root to
 * subclasses through initView and then initViewModel. onCreate runs in a fixed order: it redirects
 * to the splash route on a force-killed status, adapts the screen, restores GlobalValue, and
 * applies edge-to-edge with one-time system-bar padding before calling the subclass hooks.
 * GlobalValue is also saved and restored with the instance state. It keeps one reference each for
 * the loading, cycling-loading and version-low dialogs, and replaces the old one on each show.
 */
package com.oblebex.rider.base

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewbinding.ViewBinding
import com.oblebex.rider.extensions.ViewBindingUtil
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.GlobalValue
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.ui.dialog.CyclingLoadingDialog
import com.oblebex.rider.ui.dialog.LoadingDialog
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ScreenUtil
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import io.reactivex.functions.Consumer
import com.alibaba.android.arouter.launcher.ARouter
import com.oblebex.rider.manager.AppStatusManager

/**
 * 项目-->BaseActivity
 */
abstract class BaseBindingActivity<VB : ViewBinding> : RxAppCompatActivity() {
    /**
     * Built on first access through createBinding; onCreate touches it first, so a subclass that
     * overrides createBinding decides what is inflated.
     */
    val mBinding by lazy {
        createBinding()
    }

    private var isBlackBg = false
    private val isFitsSystemWindows = true
    private var loadingDialog: LoadingDialog? = null
    private var mCyclingLoadingDialog: CyclingLoadingDialog? = null
    private var mBikeComputerVersionLowDialog: BaseCommonDialog? = null
    private var rootView: View? = null
    /**
     * Set to this in onCreate; reading it before then throws UninitializedPropertyAccessException,
     * which affects the two-argument showLoadingDialog and showBikeComputerVersionLowDialog.
     */
    lateinit var mActivity: RxAppCompatActivity
    fun showLoadingDialog() {
        hideLoadingDialog()
        loadingDialog = LoadingDialog.show(this)
    }

    fun showLoadingDialog(canceledOnTouchOutside: Boolean = false, msg: String? = null) {
        hideLoadingDialog()
        loadingDialog = LoadingDialog.show(mActivity, canceledOnTouchOutside, msg)
    }

    abstract fun initView(view: View, savedInstanceState: Bundle?)

    /** True when every one of [permissions] is granted; otherwise they are asked for and false is returned. */
    fun checkPermissions(permissions: Array<String>): Boolean {
        val missing = permissions.filter { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) return true
        // Only the missing permissions are requested; the outcome arrives later through
        // onRequestPermissionsResult with REQUEST_CODE_CHECK_PERMISSIONS.
        requestPermissions(missing.toTypedArray(), REQUEST_CODE_CHECK_PERMISSIONS)
        return false
    }
    private fun checkAppStatus() {
        if (AppStatusManager.getInstance().appStatus == AppStatusManager.STATUS_FORCE_KILLED) {
            // CLEAR_TASK together with NEW_TASK discards the current task stack; onCreate still
            // runs on after this navigation.
            ARouter.getInstance().build("/splash/activity").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation()
        }
    }

    /**
     * Splits permissions into granted and denied lists, then calls grantedCallback with all of
     * them only when none is denied, otherwise deniedCallback with just the denied ones. An empty
     * list counts as all granted and passes an empty list. Consumer.accept may throw, hence the
     * declared exception.
     */
    @Throws(Exception::class)
    fun checkSelfPermission(permissions: List<String>, grantedCallback: Consumer<List<String>>, deniedCallback: Consumer<List<String>>) {
        val granted = ArrayList<String>()
        val denied = ArrayList<String>()
        var isAllGranted = true
        for (permission in permissions) {
            val checkPermission = ContextCompat.checkSelfPermission(this, permission)
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission)
                isAllGranted = false
            } else {
                granted.add(permission)
            }
        }
        if (isAllGranted) {
            grantedCallback.accept(granted)
        } else {
            deniedCallback.accept(denied)
        }
    }

    open fun isBlackBg(): Boolean {
        return this.isBlackBg
    }

    open fun initViewModel() {}
    open fun isFitsSystemWindows(): Boolean {
        return isFitsSystemWindows
    }

    open fun createBinding(): VB {
        return ViewBindingUtil.inflateWithGeneric(this, layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkAppStatus()
        if (adaptScreen()) {
            ScreenUtil.adapterScreen(this, 390, false)
        }
        // A non-null bundle means the activity is being recreated, so GlobalValue is restored
        // before initView can read it; onRestoreInstanceState restores it again later.
        if (savedInstanceState != null) {
            GlobalValue.onRestoreInstanceState(savedInstanceState)
        }
        mActivity = this
        rootView = mBinding.root
        setContentView(rootView)
        initImmersionBar()
        initView(rootView!!, savedInstanceState)
        initViewModel()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        GlobalValue.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        GlobalValue.onSaveInstanceState(outState)
    }

    open fun adaptScreen(): Boolean {
        return true
    }

    open fun initImmersionBar() {
        if (isBlackBg()) {
            enableEdgeToEdge(SystemBarStyle.dark(Color.TRANSPARENT), SystemBarStyle.dark(Color.TRANSPARENT))
        } else {
            enableEdgeToEdge()
        }
        if (isFitsSystemWindows()) {
            // Pads the root by the system-bar insets once and then removes the listener, so later
            // inset dispatches leave the padding as first set.
            ViewCompat.setOnApplyWindowInsetsListener(mBinding.root) { v: View, insets: WindowInsetsCompat ->
                val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                v.setPadding(statusBarInsets.left, statusBarInsets.top, statusBarInsets.right, statusBarInsets.bottom)
                ViewCompat.setOnApplyWindowInsetsListener(v, null)
                // The insets are returned unconsumed, so child views still receive them.
                insets
            }
        }
    }

    fun hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    fun showCyclingLoadingDialog() {
        hideCyclingLoadingDialog()
        mCyclingLoadingDialog = CyclingLoadingDialog.show(this)
    }

    suspend fun <T> withLoadingResult(block: suspend () -> T): Result<T> {
        // showLoadingDialog runs inside runCatching, so a failure there is captured too. Any
        // throwable, cancellation included, becomes a failed Result, and the dialog is hidden in
        // either case.
        val result = runCatching {
            showLoadingDialog()
            block()
        }
        result.exceptionOrNull()?.let {
            LogHelper.loge(TAG, "withLoadingResult fail: $it")
        }
        hideLoadingDialog()
        return result
    }

    fun hideCyclingLoadingDialog() {
        if (mCyclingLoadingDialog != null && mCyclingLoadingDialog!!.isShowing) {
            mCyclingLoadingDialog?.dismiss()
            mCyclingLoadingDialog = null
        }
    }

    fun showBikeComputerVersionLowDialog() {
        hideBikeComputerVersionLowDialog()
        // Only an OK button with an empty click action is set; the negative button is passed null.
        mBikeComputerVersionLowDialog = BaseCommonDialog.create(mActivity)
            .title(getString(R.string.bike_computer_version_low))
            .subTitle(getString(R.string.bike_computer_upgrade_tip))
            .negativeBtn(null)
            .positiveBtn(
                getString(R.string.ok_button)
            ) { }
        mBikeComputerVersionLowDialog?.show()
    }

    fun hideBikeComputerVersionLowDialog() {
        if (mBikeComputerVersionLowDialog != null) {
            mBikeComputerVersionLowDialog?.dismiss()
        }
        // The reference is cleared whether or not the dialog was showing, unlike the two loading
        // dialogs.
        mBikeComputerVersionLowDialog = null
    }

    companion object {
        private const val TAG = "BaseBindingActivity"
        /**
         * Request code sent with the permission requests from checkPermissions.
         */
        private const val REQUEST_CODE_CHECK_PERMISSIONS = 14
    }
}
