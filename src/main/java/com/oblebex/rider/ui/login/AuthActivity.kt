/*
 * Builds launch intents for the auth screen and picks its fragment. A login request that carries
 * the login-type extra gets NumberPasswordFragment. Every other request gets NumberCodeFragment,
 * built with the same type ordinal.
 */
package com.oblebex.rider.ui.login

import android.content.Context
import android.content.Intent
import com.oblebex.rider.lib_sdk_base.R

class AuthActivity : BaseAuthActivity() {

    companion object {
        private const val KEY_LOGIN_TYPE = "key_login_type"

        fun newIntent(context: Context, authType: AuthType): Intent {
            val intent = Intent(context, AuthActivity::class.java)
            // The enum is passed as its ordinal, and BaseAuthActivity reads it back with
            // getIntExtra, which defaults to 0 when the extra is missing.
            intent.putExtra(KEY_AUTH_TYPE, authType.ordinal)
            return intent
        }

        fun newPasswordIntent(context: Context): Intent {
            val intent = newIntent(context, AuthType.LOGIN)
            intent.putExtra(KEY_LOGIN_TYPE, "password")
            return intent
        }

        fun start(context: Context, authType: AuthType) {
            context.startActivity(newIntent(context, authType))
        }
    }

    override fun initAuthFragment(authType: Int) {
        val fragment = if(authType == AuthType.LOGIN.ordinal) {
            val loginType = intent.getStringExtra(KEY_LOGIN_TYPE)
            // Only presence is checked, so any non-null value, not just "password", selects the
            // password fragment.
            if(loginType != null) {
                NumberPasswordFragment()
            } else {
                NumberCodeFragment.newInstance(authType)
            }
        } else {
            NumberCodeFragment.newInstance(authType)
        }
        // Uses replace without a back stack entry, so each call swaps the shown fragment instead
        // of stacking another.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commit()
    }
}
