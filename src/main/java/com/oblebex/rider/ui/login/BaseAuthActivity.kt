/*
 * Base host for the auth screens. It reads the auth type ordinal from the launch intent, or from a
 * new intent when the activity is reused. It stores that ordinal in authType and asks the subclass
 * to install the matching fragment. Fragments report back through finishWithResult, which returns
 * the same type and a success flag to the caller.
 */
package com.oblebex.rider.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import com.oblebex.rider.base.BaseBindingActivity
import com.oblebex.rider.extensions.className
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.lib_sdk_base.databinding.ActivityAuthBinding
import com.oblebex.rider.utils.LogHelper

abstract class BaseAuthActivity: BaseBindingActivity<ActivityAuthBinding>() {
    var authType = 0

    companion object {
        private const val TAG = "BaseAuthActivity"
        const val KEY_AUTH_TYPE = "key_auth_type"
        const val KEY_PAGE_TYPE = "key_page_type"
        const val KEY_RESULT_SUCCESS = "key_result_success"
    }

    override fun isFitsSystemWindows() = false

    override fun isBlackBg() = true

    abstract fun initAuthFragment(authType: Int)

    override fun initImmersionBar() {
        super.initImmersionBar()
        ViewCompat.setOnApplyWindowInsetsListener(mBinding.fragmentContainer) { view, windowInsets ->
            // 获取系统栏 Insets（如状态栏、导航栏）
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())

            // 设置容器的内边距，避免内容被系统栏遮挡
            view.setPadding(
                insets.left,
                insets.top,
                insets.right,
                insets.bottom
            )
            // The listener removes itself after the first dispatch, so the system bar padding is
            // applied once and later inset changes are ignored.
            ViewCompat.setOnApplyWindowInsetsListener(view, null)
            // Returned unchanged rather than consumed, so child views still receive the insets.
            windowInsets
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The parameter is read because the activity's intent property still holds the launch
        // intent, since setIntent is not called here.
        authType = intent.getIntExtra(KEY_AUTH_TYPE, 0)
        initAuthFragment(authType)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        authType = intent.getIntExtra(KEY_AUTH_TYPE, 0)
        LogHelper.logi(TAG, "initView $authType")
        initAuthFragment(authType)
    }

    /**
     * Hides the current fragment, then shows an instance already added under the tag or adds the
     * given one. Switching back therefore keeps the existing instance, and each switch is a back
     * stack entry that Back reverses.
     */
    private fun navigate(fragment: Fragment, tag: String = fragment.className()) {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        supportFragmentManager.beginTransaction().apply {
            currentFragment?.let { hide(it) }
            val exist = supportFragmentManager.findFragmentByTag(tag)
            if(exist != null) {
                show(exist)
            } else {
                add(R.id.fragment_container, fragment, tag)
            }
            addToBackStack(null)
        }.commit()
    }

    fun finishWithResult(success: Boolean) {
        LogHelper.logi(TAG, "finishWithResult $success")
        val resultIntent = Intent()
        resultIntent.putExtra(KEY_AUTH_TYPE, authType)
        resultIntent.putExtra(KEY_RESULT_SUCCESS, success)
        // RESULT_OK is set even when success is false, so callers must read the success extra to
        // learn the outcome.
        setResult(RESULT_OK, resultIntent)
        finish()
    }
}
