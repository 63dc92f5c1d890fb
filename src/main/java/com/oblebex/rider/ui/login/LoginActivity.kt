/*
 * Runs the login screen. It plays a muted, looping background video and offers a privacy-consent
 * checkbox, links to the policy pages, a phone-login entry and a WeChat button, and it also opens
 * the phone-number auth SDK's one-tap authorization page over the screen. initView starts the
 * player, then calls oneKeyLogin, which gets the helper, sets up the page through configAuthPage
 * and requests a token. After that, initView wires up the clicks. The SDK reports back through
 * tokenResultListener and the UI click listener, and a good token is traded for a user token and
 * stored by onLoginSucceed. WeChat login starts in WechatApiHelper and comes back as a
 * WechatLoginBean event carrying a code, and onDestroy releases both players, closes the auth page
 * and drops that subscription.
 */
package com.oblebex.rider.ui.login

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.oblebex.rider.base.BaseBindingActivity
import com.oblebex.rider.base.ContextProvider
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.entity.UserToken
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.extensions.dp
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.extensions.setThrottleClickListener
import com.oblebex.rider.lib_sdk_base.R as BaseR
import com.oblebex.rider.lib_sdk_china.R as ChinaR
import com.oblebex.rider.lib_sdk_china.databinding.ActivityLoginBinding
import com.oblebex.rider.model.GlobalValue
import com.oblebex.rider.model.UserViewModel
import com.oblebex.rider.repo.UserHttpRepo
import com.oblebex.rider.ui.dialog.AuthPrivacyPolicyDialog
import com.oblebex.rider.utils.Constant
import com.oblebex.rider.utils.LocalUtil
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.SpUtils
import com.oblebex.rider.utils.ToastUtil
import com.oblebex.rider.wxapi.WechatApiHelper
import com.oblebex.rider.wxapi.WechatLoginBean
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate
import com.tlz.andbase.onEvent
import com.tlz.andbase.unregister

import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

/**
 * Registered with ARouter under /login/activity so other screens can reach it by path.
 */
@Route(path = "/login/activity")
class LoginActivity : BaseBindingActivity<ActivityLoginBinding>() {
    companion object {
        private const val TAG = "LoginActivity"
    }

    /**
     * Player for this activity's own background video. It is set in initView, stays null if
     * building it threw, and is released in onDestroy.
     */
    private var mExoPlayer: ExoPlayer? = null
    /**
     * Player for the video inside the auth page's custom layout. It is set when that layout's view
     * is created and is released in onDestroy.
     */
    private var mOnnKeyExoPlayer: ExoPlayer? = null

    /**
     * Text view added to the auth page as the link for logging in with another number; it is
     * assigned in configAuthPage.
     */
    private lateinit var switchText: View

    /**
     * Obtained from an application-scope lookup; the !! throws on first access if that lookup
     * returns null.
     */
    val userModel: UserViewModel by lazy {
        obtainApplicationScopeViewModel(UserViewModel::class.java)!!
    }

    internal val userHttpRepo = RepositoryFactory.getRepository(UserHttpRepo::class.java)

    /**
     * Set in oneKeyLogin, which initView calls before anything else. The token listener,
     * onLoginSucceed, configAuthPage and onDestroy all use it, so it must be set before any of
     * them run.
     */
    lateinit var mAuthHelper: PhoneNumberAuthHelper

    override fun isBlackBg() = true

    override fun isFitsSystemWindows() = false

    override fun initImmersionBar() {
        super.initImmersionBar()

        ViewCompat.setOnApplyWindowInsetsListener(
            mBinding.contentContainer
        ) { v: View, insets: WindowInsetsCompat ->
            val internalInsets = insets.getInsets(
                WindowInsetsCompat.Type.systemBars()
            )
            // Pads the container by the system-bar insets so content clears the status and
            // navigation bars, since isFitsSystemWindows returns false.
            v.setPadding(
                internalInsets.left,
                internalInsets.top,
                internalInsets.right,
                internalInsets.bottom
            )
            // Removing the listener after the first dispatch means the padding is applied once;
            // later inset changes leave it as it was first set.
            ViewCompat.setOnApplyWindowInsetsListener(v, null)
            // Returning the insets without consuming them lets child views still receive them.
            insets
        }
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        mExoPlayer = applyLoginStyle(mBinding.videoView)

        // The auth page is requested before the click handlers below are wired.
        oneKeyLogin()

        mBinding.imgCheck.setOnClickListener(
            debounce(500L) { v ->
                val checked = userModel.checkedPrivacyPolicy.value!!
                // Flips the consent flag. The observer below redraws the icon, so the image is
                // never set here, and the !! assumes the LiveData already holds a value.
                userModel.checkedPrivacyPolicy.value = !checked
            }
        )
        // The icon follows the flag: the green selected drawable when true, the unselected one
        // otherwise.
        userModel.checkedPrivacyPolicy.observe(this) {
            val drawable = if (it) com.oblebex.rider.lib_sdk_base.R.drawable.login_selected_green else com.oblebex.rider.lib_sdk_base.R.drawable.login_unselected
            mBinding.imgCheck.setImageResource(drawable)
        }

        // Wraps the title in 《》, the same brackets the auth page uses for its privacy links.
        mBinding.tvPrivacyPolicy.text =
            "《${
                getString(com.oblebex.rider.lib_sdk_base.R.string.privacy_policy_title2)
            }》"
        mBinding.tvPrivacyPolicy.setOnClickListener(
            debounce(500L) {
                ARouter.getInstance().build("/privacyPolicy/activity").navigation()
            }
        )
        mBinding.tvUserAgreement.text =
            "《${
                getString(com.oblebex.rider.lib_sdk_base.R.string.user_agreement)
            }》"
        mBinding.tvUserAgreement.setOnClickListener(
            debounce(500L) {
                ARouter.getInstance().build("/userAgreement/activity").navigation()
            }
        )

        // Opens AuthActivity without checking the consent flag.
        mBinding.tvPhoneLogin.setThrottleClickListener {
            startAuthActivity()
        }
        mBinding.icWechat.setThrottleClickListener {
            // Comparing with == true treats a null flag as unchecked.
            if (userModel.checkedPrivacyPolicy.value == true) {
                wechatLogin()
            } else {
                // The dialog's callback ticks the box through performClick, which flips the flag
                // through the listener above, and then starts WeChat login.
                AuthPrivacyPolicyDialog(this@LoginActivity) {
                    mBinding.imgCheck.performClick()
                    wechatLogin()
                }.show()
            }
        }

        // WeChat's result comes back as this event, and its code goes to the exchange overload
        // below; the subscription is dropped in onDestroy.
        onEvent(WechatLoginBean::class) {
            wechatLogin(it.code)
        }
    }

    /**
     * Builds a muted player that loops the raw phone_login clip and attaches it to the given view.
     * Any exception during setup is logged and null is returned, so both callers must cope with a
     * missing player.
     */
    private fun applyLoginStyle(player: PlayerView): ExoPlayer? {
        var exoPlayer: ExoPlayer? = null
        try {
            val builtPlayer = ExoPlayer.Builder(this).build()
            val mediaItem: MediaItem =
                MediaItem.fromUri(Uri.parse("android.resource://${packageName}/${com.oblebex.rider.lib_sdk_base.R.raw.phone_login}"))
            builtPlayer.setMediaItem(mediaItem)
            builtPlayer.prepare()
            builtPlayer.setVolume(0f)
            builtPlayer.setRepeatMode(2)
            builtPlayer.setPlayWhenReady(true)
            // Assigned only after every setup call has succeeded, so a throw anywhere above makes
            // the method return null.
            exoPlayer = builtPlayer
            player.player = builtPlayer
        } catch (e: Exception) {
            LogHelper.loge(
                TAG,
                "obtainStyledAttributes error " + e.message
            )
        }
        return exoPlayer
    }

    /**
     * Trades a WeChat authorization code for a user token through userModel.authLogin, wrapped in
     * withLoadingResult. Success goes to handleWechatLoginResult, and failure shows the login_fail
     * toast.
     */
    private fun wechatLogin(code: String) {
        lifecycleScope.launch {
            val result = withLoadingResult {
                userModel.authLogin(ThirdAppType.WECHAT, code)
            }
            if (result.isSuccess) {
                handleWechatLoginResult(result.getOrThrow())
            }
            if (result.isFailure) {
                ToastUtil.showShortFail(getString(com.oblebex.rider.lib_sdk_base.R.string.login_fail))
            }
        }
    }

    private fun handleWechatLoginResult(token: UserToken) {
        // Only an explicit true goes to the main page. A false or null isBindMobile sends the user
        // to bind a phone number first.
        if (token.isBindMobile == true) {
            start2MainPage()
        } else {
            AuthActivity.start(this, AuthType.BIND_PHONE_NUMBER)
        }
    }

    /**
     * Only starts WeChat authorization. The result arrives later as the WechatLoginBean event from
     * initView, not as a return value.
     */
    internal fun wechatLogin() {
        WechatApiHelper.login()
    }

    /**
     * Builds the other-number text and centres it at the bottom of its parent. The argument
     * becomes the bottom margin: configAuthPage passes dp(158), placing the text 158 dp above the
     * bottom edge.
     */
    private fun initSwitchView(topMargin: Int): View {
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        layoutParams.bottomMargin = topMargin
        val switchText = TextView(mActivity)
        switchText.setText(com.oblebex.rider.lib_sdk_base.R.string.login_other_phone)
        switchText.setTextColor(Color.WHITE)
        switchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        switchText.layoutParams = layoutParams

        return switchText
    }

    private fun startAuthActivity() {
        startActivity(Intent(this, AuthActivity::class.java))
    }

    /**
     * Receives the SDK's token results. Both callbacks first hide the activity's loading dialog
     * and the SDK's login loading.
     */
    private val tokenResultListener: TokenResultListener = object : TokenResultListener {
        override fun onTokenSuccess(s: String) {
            LogHelper.logd(
                TAG,
                "onTokenSuccess"
            )
            hideLoadingDialog()
            mAuthHelper.hideLoginLoading()
            try {
                val ret = TokenRet.fromJson(s)
                // 600001 is ignored and 600000 carries a token to exchange. Any other code, or a
                // parse error caught below, shows the login failure toast.
                when (ret.code) {
                    "600001" -> {}
                    "600000" -> {
                        val token = ret.token
                        // A success code without a token counts as a failure.
                        if (token == null) {
                            loginFail()
                        } else {
                            lifecycleScope.launch {
                                val result = withLoadingResult {
                                    // The SDK token is traded for the app's user token, and
                                    // onLoginSucceed runs only after aliMobileLogin has returned.
                                    val userToken = userHttpRepo.aliMobileLogin(token)
                                    onLoginSucceed(userToken.access_token)
                                }
                                if (result.isFailure) {
                                    loginFail()
                                }
                            }
                        }
                    }
                    else -> {
                        loginFail()
                    }
                }
            } catch (e: java.lang.Exception) {
                loginFail()
                LogHelper.loge(
                    TAG,
                    "onTokenFailed: " + Log.getStackTraceString(e)
                )
            }
        }

        override fun onTokenFailed(s: String) {
            LogHelper.logd(
                TAG,
                "onTokenFailed: $s"
            )
            // Only the loading views are cleared here; no toast or page change follows a failed
            // token request.
            hideLoadingDialog()
            mAuthHelper.hideLoginLoading()
        }
    }

    private fun loginFail() {
        ToastUtil.showShortFail(ResUtil.getString(com.oblebex.rider.lib_sdk_base.R.string.login_fail))
    }

    /**
     * Saves the token to GlobalValue and to default preferences under Constant.TOKEN and marks the
     * user logged in, all before navigating. It then opens the main page, closes the auth page and
     * finishes this activity.
     */
    internal fun onLoginSucceed(token: String) {
        GlobalValue.userToken = token
        GlobalValue.isLogin = true
        SpUtils.putDefaultPref(ContextProvider.getApplicationContext(), Constant.TOKEN, token)

        ARouter.getInstance().build("/main/activity").navigation()
        mAuthHelper.quitLoginPage()
        finish()
    }

    /**
     * Steps run in this order: get the helper bound to the listener, set the SDK secret, check the
     * environment, configure the page, set the page flags, and finally request the token, which
     * brings the page up.
     */
    private fun oneKeyLogin() {
        //获取PhoneNumberAuthHelper对象
        mAuthHelper = PhoneNumberAuthHelper.getInstance(this, tokenResultListener)
        //设置日志开关
        mAuthHelper.getReporter().setLoggerEnable(GlobalValue.isDebug)

        // The SDK's auth key is read from a string resource.
        mAuthHelper.setAuthSDKInfo(getString(com.oblebex.rider.lib_sdk_base.R.string.aliyun_one_key_login_auth_secret))

        //检测一键登录环境
        mAuthHelper.checkEnvAvailable()

        configAuthPage()
        // Works together with the 700000 branch in configAuthPage, which quits the page and
        // finishes the activity.
        mAuthHelper.userControlAuthPageCancel()

        //将授权页面设置为全屏
        mAuthHelper.keepAuthPageLandscapeFullSreen(true)

        //保持所有页面隐藏导航栏
        mAuthHelper.keepAllPageHideNavigationBar()

        mAuthHelper.expandAuthPageCheckedScope(true)

        // Passes a 5000 ms timeout to the token request.
        getLoginToken(5000)
    }

    private fun start2MainPage() {
        // CLEAR_TASK together with NEW_TASK leaves the main page as the only activity in a new
        // task, so pressing back does not return here.
        ARouter.getInstance().build("/main/activity")
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .navigation()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        mExoPlayer?.release()

        mOnnKeyExoPlayer?.release()

        // Uses mAuthHelper, so it relies on oneKeyLogin having run in initView.
        mAuthHelper.quitLoginPage()

        unregister(WechatLoginBean::class)
    }

    fun configAuthPage() {
        //设置授权页点击事件监听器
        mAuthHelper.setUIClickListener { code, context, jsonObj ->
            var jsonObjCopy: JSONObject?
            try {
                // An empty payload leaves the copy null, and malformed JSON gives an empty object.
                // The 700003 and 700004 branches apply !!, so they need a non-empty payload for
                // those codes.
                jsonObjCopy = if (!TextUtils.isEmpty(jsonObj)) {
                    JSONObject(jsonObj)
                } else {
                    null
                }
            } catch (e: JSONException) {
                jsonObjCopy = JSONObject()
            }
            // The click codes are told apart by the log text written in each branch.
            when (code) {
                "700000" -> {
                    LogHelper.loge(
                        TAG,
                        "点击了授权页默认返回按钮"
                    )
                    mAuthHelper.quitLoginPage()
                    mActivity.finish()
                }
                "700001" -> {
                    LogHelper.logd(
                        TAG,
                        "点击了授权页默认切换其他登录方式"
                    )
                    startAuthActivity()
                }
                "700002" -> {
                    // If the SDK's own checkbox is unticked, shows the privacy-policy toast;
                    // userModel's flag is not consulted.
                    if (!mAuthHelper.queryCheckBoxIsChecked()) {
                        val toast2 =
                            getString(com.oblebex.rider.lib_sdk_base.R.string.privacy_policy_title)
                        ToastUtil.showShort(toast2)
                    }
                }
                "700003" -> {
                    LogHelper.logd(
                        TAG,
                        "checkbox状态变为" + jsonObjCopy!!.optBoolean("isChecked")
                    )
                }
                "700004" -> {
                    LogHelper.logd(
                        TAG,
                        "点击协议，name: " + jsonObjCopy!!.optString("name") + ", url: " + jsonObjCopy.optString(
                            "url"
                        )
                    )
                }
                "700010", "700011" -> {
                    // These codes close the page and the activity, the same as the back button
                    // branch.
                    mAuthHelper.quitLoginPage()
                    mActivity.finish()
                }
            }
        }
        // Removes every registered view and XML config before adding new ones, so calling this
        // again does not stack layouts.
        mAuthHelper.removeAuthRegisterXmlConfig()
        mAuthHelper.removeAuthRegisterViewConfig()
        mAuthHelper.removePrivacyAuthRegisterViewConfig()
        mAuthHelper.removePrivacyRegisterXmlConfig()
        //添加元素控件视图。
        mAuthHelper.addAuthRegisterXmlConfig(
            AuthRegisterXmlConfig.Builder()
                .setLayout(com.oblebex.rider.lib_sdk_china.R.layout.layout_phone_quick_login,
                    object : AbstractPnsViewDelegate() {
                    // Runs with the inflated custom layout. Its video view gets the second player,
                    // and its WeChat button checks the SDK's checkbox rather than userModel's flag
                    // before starting WeChat login.
                    override fun onViewCreated(view: View) {
                        val videoView: PlayerView = view.findViewById(ChinaR.id.videoView)

                        val ibWechat: ImageButton = view.findViewById(ChinaR.id.ibWechat)

                        mOnnKeyExoPlayer = applyLoginStyle(videoView)

                        ibWechat.setThrottleClickListener {
                            if (!mAuthHelper.queryCheckBoxIsChecked()) {
                                val toast2 = getString(BaseR.string.privacy_policy_title)
                                ToastUtil.showShort(toast2)
                            } else {
                                wechatLogin()
                            }
                        }
                    }
                })
                .build())

        val builder = AuthUIConfig.Builder()
        builder.setPackageName(mActivity.packageName)
        // 竖屏
        builder.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        // 设置授权页弹出动画
        builder.setAuthPageActIn("in_activity", "fade_out")
        // The _B offsets step down from logo 592, through number 318 and slogan 288, to button
        // 204, and the switch link's margin is 158 dp, so moving one element may mean adjusting
        // the others.
        builder
                //授权页状态栏背景色
                .setStatusBarColor(getColor(com.oblebex.rider.lib_sdk_base.R.color.colorTransparent))
                //授权页导航栏背景色
                .setNavColor(getColor(com.oblebex.rider.lib_sdk_base.R.color.colorTransparent))
                //导航栏标题文字
                .setNavText("")
                .setNavReturnHidden(true)
                .setLogoHidden(false)
                // Logo
                .setLogoImgPath("icon_cyc_logo")
                .setLogoWidth(181)
                .setLogoHeight(113)
                .setLogoOffsetY_B(592)
                // 手机号码
                .setNumberColor(Color.WHITE)
                .setNumberSizeDp(30)
                .setNumberTypeface(Typeface.DEFAULT_BOLD)
                .setNumFieldOffsetY_B(318)
                // slogan
                .setSloganText("")
                .setSloganTextColor(getColor(com.oblebex.rider.lib_sdk_base.R.color.white_50))
                .setSloganTextSizeDp(16)
                .setSloganOffsetY_B(288)
                // 登录按钮
                .setLogBtnText(getString(com.oblebex.rider.lib_sdk_base.R.string.one_key_login))
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnTextSizeDp(17)
                .setLogBtnTypeface(Typeface.DEFAULT_BOLD)
                .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setLogBtnBackgroundPath("shape_button_primary")
                .setLogBtnOffsetY_B(204)
                .setSwitchAccHidden(true)
                // 协议
                .setAppPrivacyOne("《${getString(com.oblebex.rider.lib_sdk_base.R.string.privacy_policy_title2)}》", LocalUtil.getPrivacyUrl())
                .setAppPrivacyTwo("《${getString(com.oblebex.rider.lib_sdk_base.R.string.user_agreement)}》", LocalUtil.getUserAgreementUrl())
                .setProtocolShakePath("protocol_shake")
                .setCheckedImgPath("login_selected_green")
                .setUncheckedImgPath("login_unselected")
                .setAppPrivacyColor(getColor(com.oblebex.rider.lib_sdk_base.R.color.white_50), getColor(com.oblebex.rider.lib_sdk_base.R.color.text_link))
                .setPrivacyTextSize(13)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setLogBtnToastHidden(true)

        mAuthHelper.setAuthUIConfig(builder.create())
        // The switch text is rebuilt each time this runs, and the field holds the newest instance.
        switchText = initSwitchView(dp(158, mActivity))
        val builder39 = AuthRegisterViewConfig.Builder()
        // Registers switchText under switch_msg. Tapping it opens AuthActivity, the same screen
        // the phone-login link opens.
        mAuthHelper.addAuthRegistViewConfig(
            "switch_msg", builder39.setView(switchText)
                .setRootViewId(0)
                .setCustomInterface { context ->
                    LogHelper.logd(
                        TAG,
                        "其他手机号登录点击"
                    )
                    startAuthActivity()
                }
                .build())
    }

    /**
     * 拉起授权页并显示加载框
     *
     * @param timeOut 拉取授权页超时时间
     */
    fun getLoginToken(timeOut: Int) {
        // Issues the request first and then shows the loading dialog; both token callbacks hide
        // that dialog again.
        mAuthHelper.getLoginToken(this@LoginActivity, timeOut)

        showLoadingDialog()
    }
}
