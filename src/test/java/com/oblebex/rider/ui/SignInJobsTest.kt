package com.oblebex.rider.ui

import com.oblebex.rider.routeFromThisApp
import com.oblebex.rider.tap
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.FragmentActivity
import com.oblebex.rider.R
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.installWechatApp
import com.oblebex.rider.lib_sdk_base.R as BaseR
import com.oblebex.rider.lib_sdk_china.R as ChinaR
import com.oblebex.rider.loopUntil
import com.oblebex.rider.model.GlobalValue
import com.oblebex.rider.model.UserViewModel
import com.oblebex.rider.repo.UserRepo
import com.oblebex.rider.settleMainLooper
import com.oblebex.rider.suspending
import com.oblebex.rider.ui.account.AccountSettingFragment
import com.oblebex.rider.ui.AccountSettingsActivity
import com.oblebex.rider.ui.activity.MainActivity
import com.oblebex.rider.ui.activity.SplashActivity
import com.oblebex.rider.ui.login.AuthActivity
import com.oblebex.rider.ui.login.AuthType
import com.oblebex.rider.ui.login.ThirdAppType
import com.oblebex.rider.ui.login.BaseAuthFragment
import com.oblebex.rider.ui.login.LoginActivity
import com.oblebex.rider.ui.login.NumberCodeFragment
import com.oblebex.rider.ui.login.NumberPasswordFragment
import com.oblebex.rider.ui.login.NumberVerifyType
import com.oblebex.rider.ui.login.SetPasswordFragment
import com.oblebex.rider.utils.Constant
import com.oblebex.rider.utils.SpUtils
import com.oblebex.rider.wechatAnswersAuth
import com.oblebex.rider.wxapi.WXEntryActivity
import com.oblebex.rider.profile
import com.tencent.mm.opensdk.modelbase.BaseResp
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.AppServer
import java.time.Duration

/**
 * The sign-in and account jobs, from the app's start (the splash screen with no stored token) or
 * from the account settings screen, through the screens' own controls, against the server, the
 * one-key sign-in and the WeChat stand-ins. Each job signs in a number of its own.
 */
@RunWith(RobolectricTestRunner::class)
class SignInJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The application-scoped view model, looked up again on every use rather than kept in a field.
     */
    private val userModel get() = obtainApplicationScopeViewModel(app, UserViewModel::class.java)
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun startFromNoUser() {
        routeFromThisApp()
        AppServer.start()
        System.clearProperty("stub.sim.number")
        // With no stored token, the splash screen must go on to sign-in.
        SpUtils.removeDefaultPref(app, Constant.TOKEN)
        // Every test starts with the privacy policy unticked, so a test that needs it ticked ticks
        // it itself.
        userModel.checkedPrivacyPolicy.value = false
    }

    @After
    fun closeScreens() {
        // Cleared again, because a system property outlives the test and would give a later test a
        // SIM number.
        System.clearProperty("stub.sim.number")
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        settleMainLooper()
    }

    private fun <A : Activity> open(cls: Class<A>, intent: Intent? = null): A =
        Robolectric.buildActivity(cls, intent).also { controllers += it }.setup().get()

    /** The activity the app started last (the earlier ones are dropped), opened as the system would. */
    private fun next(): Activity {
        var intent: Intent? = null
        // Each pass drains the recorded starts and keeps only the newest; it loops until at least
        // one start has been recorded, and earlier starts in the same batch are dropped.
        loopUntil { intent != null || started().lastOrNull()?.also { intent = it } != null }
        // The class is resolved from the intent's component name, so whatever screen the app chose
        // is built, and callers cast it to the screen they expect.
        return open(Class.forName(intent!!.component!!.className).asSubclass(Activity::class.java), intent)
    }

    /** The activities started since the last look, oldest first (the host keeps them newest first). */
    private fun started(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList().reversed()

    private fun startApp(): LoginActivity {
        open(SplashActivity::class.java)
        // Moves the main looper's clock on by two seconds so the splash screen's delayed work
        // runs; the screen it starts must then be LoginActivity.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return next() as LoginActivity
    }

    private fun FragmentActivity.page(): BaseAuthFragment {
        // Pending fragment transactions are run first, so the fragment found is the page now shown
        // in the container.
        settleMainLooper()
        return supportFragmentManager.findFragmentById(BaseR.id.fragment_container) as BaseAuthFragment
    }


    /** Asks for a code on the page's code field and reads it from the server's SMS log. */
    private fun BaseAuthFragment.requestCode(type: NumberVerifyType, phone: String = mBinding.editText1.text): String {
        // The code already logged for this number and type is remembered, so the wait below ends
        // only on a newly sent code, not on one left over from an earlier request.
        val before = AppServer.smsCode(phone, type.type)
        tap(mBinding.editText2.findViewById(BaseR.id.tv_verify))
        loopUntil { AppServer.smsCode(phone, type.type).let { it != null && it != before } }
        return AppServer.smsCode(phone, type.type)!!
    }

    private fun BaseAuthFragment.submit(code: String) {
        // Fills in the code field, then taps the page's main button.
        mBinding.editText2.text = code
        tap(mBinding.actionBtn)
    }

    /** The forgotten-password page: the number's code leads on to setting a new password. */
    private fun AuthActivity.passForgottenNumber(phone: String): SetPasswordFragment {
        val verify = page()
        verify.mBinding.editText1.text = phone
        verify.submit(verify.requestCode(NumberVerifyType.FORGET_PASSWORD))
        // A correct code replaces the page in the same activity with the set-password page.
        return page() as SetPasswordFragment
    }

    private fun SetPasswordFragment.enter(password: String, again: String = password) {
        mBinding.editText1.text = password
        mBinding.editText2.text = again
        tap(mBinding.actionBtn)
    }

    /**
     * Each input field has its own tv_tips text view, and an empty text there means no error is
     * shown.
     */
    private fun errorOf(field: View): String = field.findViewById<android.widget.TextView>(BaseR.id.tv_tips).text.toString()

    private fun assertMainPageOpened() {
        assertEquals(MainActivity::class.java, next().javaClass)
        assertTrue(GlobalValue.isLogin)
        // The token held in memory must match the one written to the default preferences.
        assertEquals(GlobalValue.userToken, SpUtils.getDefaultPref(app, Constant.TOKEN, ""))
    }

    /**
     * Signs in by SMS code through the view model, without screens, which creates the user on
     * first use; when a password is given, it is then set through resetPassword.
     */
    private fun signInNewUser(phone: String, password: String? = null) {
        suspending { userModel.requestNumberVerifyCode(phone, NumberVerifyType.LOGIN) }.getOrThrow()
        // loginWithVerifyCode runs on Dispatchers.Main, and the code is read from the server's log
        // under type 0.
        suspending(Dispatchers.Main) { userModel.loginWithVerifyCode(phone, AppServer.smsCode(phone, 0)!!) }.getOrThrow()
        password?.let { suspending { userModel.resetPassword(it) }.getOrThrow() }
    }

    /**
     * The account settings of a newly signed-in user, once the server's profile has loaded: the
     * page first shows the one kept at sign-in, from before the password was set.
     */
    private fun openAccountSettings(phone: String, password: String): AccountSettingFragment {
        signInNewUser(phone, password)
        val screen = open(AccountSettingsActivity::class.java)
        val page = screen.supportFragmentManager.findFragmentById(R.id.fragment_container) as AccountSettingFragment
        // Waits until the number is shown and the password item reads has_set, which is true only
        // once the server's profile has replaced the one kept at sign-in.
        loopUntil { page.mBinding.numberItem.desc.isNotEmpty() && page.mBinding.passwordItem.desc == app.getString(R.string.has_set) }
        return page
    }

    /** Taps an account item, confirms, and passes the check of the own number, whose code the page sent itself. */
    private fun verifyOwnNumber(phone: String, item: View): AuthActivity {
        tap(item)
        // Tapping the item raises a confirm dialog first; confirming it opens the AuthActivity
        // whose page has already asked for a code for the user's own number.
        confirmDialog()
        val auth = next() as AuthActivity
        val verify = auth.page()
        loopUntil { AppServer.smsCode(phone, NumberVerifyType.VERIFY_NUMBER.type) != null }
        verify.submit(AppServer.smsCode(phone, NumberVerifyType.VERIFY_NUMBER.type)!!)
        return auth
    }

    private fun confirmDialog() {
        (ShadowDialog.getLatestDialog() as BaseCommonDialog).mBinding.tvPositive.performClick()
        settleMainLooper()
    }

    /** Signed out, with the sign-in screens stacked: LoginActivity, then code and password sign-in on top. */
    private fun assertForcedToSignInAgain() {
        loopUntil { !GlobalValue.isLogin }
        val started = started()
        // Only the last three starts are compared, so earlier starts drained in the same call do
        // not matter.
        assertEquals(listOf(LoginActivity::class.java.name, AuthActivity::class.java.name, AuthActivity::class.java.name),
            started.takeLast(3).map { it.component?.className })
        // The stored token is emptied along with the signed-out state.
        assertEquals("", SpUtils.getDefaultPref(app, Constant.TOKEN, ""))
    }

    private fun assertBackAtSignIn() {
        assertEquals(SplashActivity::class.java, next().javaClass)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // After sign-out the app starts over at the splash screen, which again moves on to
        // LoginActivity once two seconds have passed.
        assertEquals(LoginActivity::class.java, next().javaClass)
    }

    private fun passwordWorks(phone: String, password: String) =
        suspending { RepositoryFactory.getRepository(UserRepo::class.java).loginNew(phone, password) }.isSuccess

    @Test
    fun smsCodeSignInShowsAWrongCodeThenOpensTheMainPage() {
        startApp().mBinding.tvPhoneLogin.performClick()
        val page = (next() as AuthActivity).page() as NumberCodeFragment
        page.mBinding.editText1.text = "13900000001"
        val code = page.requestCode(NumberVerifyType.LOGIN)

        // Picks a code sure to differ from the real one: if the server sent 000000, it submits
        // 111111, and otherwise it submits 000000.
        page.submit(if (code == "000000") "111111" else "000000")
        // The first submit raises a dialog, which is accepted through its tv_ok button before the
        // code error can show.
        ShadowDialog.getLatestDialog().findViewById<View>(ChinaR.id.tv_ok).performClick()
        loopUntil { errorOf(page.mBinding.editText2).isNotEmpty() }
        assertEquals(app.getString(BaseR.string.code_captcha_code_error), errorOf(page.mBinding.editText2))

        page.submit(code)
        assertMainPageOpened()
    }

    @Test
    fun passwordSignInShowsAWrongPasswordThenOpensTheMainPage() {
        startApp().mBinding.tvPhoneLogin.performClick()
        val auth = next() as AuthActivity
        // tvChangeMode swaps the code page for the password page in the same activity.
        tap(auth.page().mBinding.tvChangeMode)
        val page = auth.page() as NumberPasswordFragment
        // Ticks imgCheck before submitting.
        tap(page.mBinding.imgCheck)
        page.mBinding.editText1.text = "13800000000"
        // 13800000000 is a seeded user; this wrong password must give the account-or-password
        // error toast, and ride-along must then sign in.
        page.mBinding.editText2.text = "wrong-pass1"
        tap(page.mBinding.actionBtn)
        loopUntil { ShadowToast.getTextOfLatestToast() == app.getString(BaseR.string.accout_or_password_error) }

        page.mBinding.editText2.text = "ride-along"
        tap(page.mBinding.actionBtn)
        assertMainPageOpened()
    }

    @Test
    fun forgotPasswordSetsANewOneToSignInWith() {
        signInNewUser("13900000003", "oldPass123")
        // Drops the session, so the app starts signed out while the user and old password stay on
        // the server.
        userModel.clearUserToken()
        startApp().mBinding.tvPhoneLogin.performClick()
        val login = next() as AuthActivity
        tap(login.page().mBinding.tvChangeMode)
        // tvResetPassword starts a second AuthActivity for the forgotten password.
        tap(login.page().mBinding.tvResetPassword)
        val forgot = next() as AuthActivity
        val setPassword = forgot.passForgottenNumber("13900000003")
        // The password rule shows under the fields, readable on the page's ground.
        val ground = (setPassword.mBinding.root.background as ColorDrawable).color
        setPassword.mBinding.tvResetPassword.run {
            assertEquals(app.getString(BaseR.string.password_regex), text.toString())
            // The text colour is blended over the background first so any transparency counts,
            // then the contrast ratio against the background must be above 3.
            assertTrue(isShown && ColorUtils.calculateContrast(ColorUtils.compositeColors(currentTextColor, ground), ground) > 3)
        }
        setPassword.enter("newPass456")
        // A new password that is accepted closes the forgotten-password screen.
        loopUntil { forgot.isFinishing }

        assertTrue(passwordWorks("13900000003", "newPass456"))
        // The old password no longer works once the new one is set.
        assertFalse(passwordWorks("13900000003", "oldPass123"))
    }

    @Test
    fun oneKeySignInWithTheSimNumberOpensTheMainPage() {
        System.setProperty("stub.sim.number", "13900000004")
        // With the SIM number offered, the start goes through LoginActivity straight on to the
        // main page, with no input.
        startApp()
        assertMainPageOpened()
        assertEquals("13900000004", profile().phonenumber)
    }

    @Test
    fun wechatSignInWithoutAPhoneBindsOneThenOpensTheMainPage() {
        installWechatApp(app)
        val login = startApp()
        login.mBinding.icWechat.performClick()
        // Accepts the dialog raised by the WeChat button, after which the app waits for WeChat's
        // reply.
        ShadowDialog.getLatestDialog().findViewById<View>(ChinaR.id.tv_ok).performClick()
        // wechatAnswersAuth builds the intent the WeChat app would send back to WXEntryActivity
        // for this account.
        open(WXEntryActivity::class.java, wechatAnswersAuth(app, "wx-rider-5"))
        // A WeChat account with no number leads to the bind-number code page.
        val bind = (next() as AuthActivity).page() as NumberCodeFragment
        bind.mBinding.editText1.text = "13900000005"
        bind.submit(bind.requestCode(NumberVerifyType.BIND_NUMBER))
        assertMainPageOpened()
    }

    @Test
    fun resetPasswordFromTheAccountEndsInSigningInAgain() {
        val page = openAccountSettings("13900000006", "oldPass123")
        val auth = verifyOwnNumber("13900000006", page.mBinding.passwordItem)
        (auth.page() as SetPasswordFragment).enter("newPass456")

        // Setting a new password from the account signs the user out and stacks the sign-in
        // screens.
        assertForcedToSignInAgain()
        assertTrue(passwordWorks("13900000006", "newPass456"))
    }

    @Test
    fun changePhoneNumberFromTheAccountEndsInSigningInAgain() {
        val page = openAccountSettings("13900000007", "pass12345")
        val auth = verifyOwnNumber("13900000007", page.mBinding.numberItem)
        val bind = auth.page()
        // After the user's own number is checked, the same activity shows a page to bind the new
        // number.
        bind.mBinding.editText1.text = "13900000017"
        bind.submit(bind.requestCode(NumberVerifyType.BIND_NUMBER))

        assertForcedToSignInAgain()
        // The password stays with the account, so it works with the new number.
        assertTrue(passwordWorks("13900000017", "pass12345"))
    }

    @Test
    fun bindAndUnbindWechatFromTheAccount() {
        installWechatApp(app)
        val page = openAccountSettings("13900000008", "pass12345")
        tap(page.mBinding.wechatItem)
        open(WXEntryActivity::class.java, wechatAnswersAuth(app, "wx-rider-8"))
        // Once bound, the item shows the WeChat account's name.
        loopUntil { page.mBinding.wechatItem.desc == "WeChat wx-rider-8" }

        tap(page.mBinding.wechatItem)
        // Tapping the item again on a bound account asks for confirmation, and confirming unbinds
        // it.
        confirmDialog()
        loopUntil { page.mBinding.wechatItem.desc == app.getString(BaseR.string.my_profile_not_bound) }
        assertEquals(false, profile().isBindWeChat)
    }

    @Test
    fun logoutFromTheAccountReturnsToSignIn() {
        val page = openAccountSettings("13900000009", "pass12345")
        tap(page.requireActivity().findViewById(R.id.logout))
        confirmDialog()
        assertBackAtSignIn()
        assertFalse(GlobalValue.isLogin)
    }

    @Test
    fun deleteAccountReturnsToSignIn() {
        val page = openAccountSettings("13900000010", "pass12345")
        // The id is read before the deletion so that the user created afterwards can be told
        // apart.
        val userId = profile().userId
        tap(page.requireActivity().findViewById(R.id.remove_account))
        confirmDialog()
        assertBackAtSignIn()
        // The number is free again: signing in with it makes a new user.
        GlobalValue.userToken = suspending { RepositoryFactory.getRepository(UserRepo::class.java).loginNew("13900000010", "pass12345") }.getOrThrow().access_token
        assertNotEquals(userId, profile().userId)
    }

    @Test
    fun setPasswordRefusesAWeakOrMismatchedPassword() {
        signInNewUser("13900000011", "oldPass123")
        userModel.clearUserToken()
        val forgot = open(AuthActivity::class.java, AuthActivity.newIntent(app, AuthType.FORGET_PASSWORD))
        val page = forgot.passForgottenNumber("13900000011")

        // A password of letters only fails the rule and shows password_invalid under the first
        // field.
        page.enter("lettersonly")
        assertEquals(app.getString(BaseR.string.password_invalid), errorOf(page.mBinding.editText1))
        // Two passwords that differ show password_not_match under the second field.
        page.enter("newPass456", "newPass457")
        assertEquals(app.getString(BaseR.string.password_not_match), errorOf(page.mBinding.editText2))
        assertFalse(forgot.isFinishing)
        // Neither refused attempt changed the password, and the screen stays open.
        assertTrue(passwordWorks("13900000011", "oldPass123"))
    }

    @Test
    fun codePagesRefuseAShortNumberAndOneBoundElsewhere() {
        val login = (startApp().also { it.mBinding.tvPhoneLogin.performClick() }.let { next() } as AuthActivity).page()
        // Ten digits, one fewer than the numbers that pass, so the page shows
        // login_phone_invalidate and no code is sent.
        login.mBinding.editText1.text = "1390000001"
        tap(login.mBinding.editText2.findViewById(BaseR.id.tv_verify))
        assertEquals(app.getString(BaseR.string.login_phone_invalidate), errorOf(login.mBinding.editText1))
        assertEquals(null, AppServer.smsCode("1390000001", NumberVerifyType.LOGIN.type))

        // Signs in with a WeChat account that has no number, so the bind page has a session to
        // bind to.
        suspending { userModel.authLogin(ThirdAppType.WECHAT, "wx-rider-12") }.getOrThrow()
        val bind = open(AuthActivity::class.java, AuthActivity.newIntent(app, AuthType.BIND_PHONE_NUMBER)).page()
        // This number already belongs to the seeded user that password sign-in uses, so binding it
        // is refused after the code is checked.
        bind.mBinding.editText1.text = "13800000000"
        tap(bind.mBinding.imgCheck)
        bind.submit(bind.requestCode(NumberVerifyType.BIND_NUMBER))
        loopUntil { errorOf(bind.mBinding.editText1).isNotEmpty() }
        assertEquals(app.getString(BaseR.string.number_has_bound), errorOf(bind.mBinding.editText1))
    }

    @Test
    fun wechatBoundElsewhereOrCancelledStaysUnbound() {
        installWechatApp(app)
        // This first sign-in ties wx-rider-13 to its own account, so the user below cannot bind
        // it.
        suspending { userModel.authLogin(ThirdAppType.WECHAT, "wx-rider-13") }.getOrThrow()
        val page = openAccountSettings("13900000013", "pass12345")
        tap(page.mBinding.wechatItem)
        open(WXEntryActivity::class.java, wechatAnswersAuth(app, "wx-rider-13"))
        // Binding an account that is already bound raises a BaseCommonDialog with the
        // wechat_has_bound_tips text instead of binding.
        loopUntil { ShadowDialog.getLatestDialog() is BaseCommonDialog }
        assertEquals(app.getString(BaseR.string.wechat_has_bound_tips),
            ShadowDialog.getLatestDialog().findViewById<TextView>(com.oblebex.rider.R.id.tv_content).text.toString())

        tap(page.mBinding.wechatItem)
        // WeChat answering with ERR_USER_CANCEL gives the cancel toast, and the profile still has
        // no WeChat bound.
        open(WXEntryActivity::class.java, wechatAnswersAuth(app, "wx-rider-13", BaseResp.ErrCode.ERR_USER_CANCEL))
        assertEquals(app.getString(BaseR.string.wechat_authorization_cancel), ShadowToast.getTextOfLatestToast())
        assertEquals(false, profile().isBindWeChat)
    }
}
