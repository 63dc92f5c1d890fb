package com.oblebex.rider.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.oblebex.rider.base.ContextProvider
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.entity.UserInfo
import com.oblebex.rider.entity.UserToken
import com.oblebex.rider.repo.UserRepo
import com.oblebex.rider.ui.login.NumberVerifyType
import com.oblebex.rider.ui.login.ThirdAppType
import com.oblebex.rider.utils.Constant
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.SpUtils
import com.google.gson.Gson
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import io.reactivex.functions.Function
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * The signed-in user (application-scoped): the sign-in, binding and account calls of the sign-in
 * screens and the account settings, on UserRepo. A call that signs in keeps the token it gets
 * (GlobalValue and the stored TOKEN pref), as LoginActivity does for the one-key sign-in.
 */
class UserViewModel : ViewModel() {

    private val userRepo = RepositoryFactory.getRepository(UserRepo::class.java)

    /** The privacy-policy box of the sign-in screens, shared by all of them. */
    val checkedPrivacyPolicy = MutableLiveData(false)

    private val mutableUserInfo = object : MutableLiveData<UserInfo>() {
        override fun onActive() = refreshUserInfo()
    }

    /** The server's profile of the signed-in user, fetched again whenever it gets an observer. */
    val userInfo: LiveData<UserInfo> = mutableUserInfo

    /**
     * Sends the signed-in user's profile as [transformer] changes it and keeps the server's answer;
     * throws when the profile can't be read or the update fails.
     */
    suspend fun updateUserInfo(transformer: (UserInfo) -> UserInfo) {
        val current = GlobalValue.userInfo ?: suspendCancellableCoroutine { continuation ->
            userRepo.getUserInfo(null, Function { continuation.resume(it.data) }, Function {
                continuation.resumeWith(Result.failure(it))
            })
        }
        val updated = suspendCancellableCoroutine<UserInfo> { continuation ->
            userRepo.updateUserInfo(null, transformer(current), Function { continuation.resume(it.data) }, Function {
                continuation.resumeWith(Result.failure(it))
            })
        }
        keep(updated)
    }

    /**
     * The server's profile of the signed-in user (the device page compares it with the unit's);
     * throws when it can't be read. [showLoading] is the caller's wish for a loading dialog, which
     * this view model does not draw.
     */
    suspend fun getUserInfoSuspend(activity: RxAppCompatActivity?, showLoading: Boolean): UserInfo =
        suspendCancellableCoroutine { continuation ->
            userRepo.getUserInfo(activity, Function {
                keep(it.data)
                continuation.resume(it.data)
            }, Function {
                continuation.resumeWith(Result.failure(it))
            })
        }

    /**
     * Keeps the server's profile: in GlobalValue, for the observers, and cached under USER_INFO, where
     * the device set-up and the device list read it (getCachedUserInfo, Constant.devices).
     */
    private fun keep(info: UserInfo?) {
        info ?: return
        GlobalValue.userInfo = info
        // The rider's FTP, max heart rate and weight, which the courses and the rides' zones read.
        GlobalValue.FTP = info.getSettingFtpOrDefault().toFloat()
        GlobalValue.MHR = info.getSettingMhrOrDefault()
        GlobalValue.userWeight = info.getSettingWeight() ?: 0f
        mutableUserInfo.value = info
        SpUtils.putDefaultPref(ContextProvider.getApplicationContext(), Constant.USER_INFO, Gson().toJson(info))
    }

    fun refreshUserInfo() {
        userRepo.getUserInfo(null, Function { keep(it.data) }, Function {
            LogHelper.loge(TAG, "getUserInfo: ${it.errorMessage}")
        })
    }

    suspend fun authLogin(type: ThirdAppType, code: String): UserToken = when (type) {
        ThirdAppType.WECHAT -> userRepo.wechatLogin(code)
        ThirdAppType.GOOGLE -> userRepo.authGoogle(code)
    }.also { signIn(it) }

    suspend fun loginWithVerifyCode(phoneNumber: String, verifyCode: String) =
        suspendCancellableCoroutine<Unit> { continuation ->
            userRepo.loginWithVerificationCode(null, phoneNumber, verifyCode, Function {
                signIn(it.data)
                continuation.resume(Unit)
            }, LoginErrorHandler(continuation))
        }

    suspend fun loginNew(phoneNumber: String, password: String): Result<UserToken> =
        runCatching { userRepo.loginNew(phoneNumber, password) }.onSuccess { signIn(it) }

    suspend fun requestNumberVerifyCode(phoneNumber: String, type: NumberVerifyType) =
        suspendCancellableCoroutine<Unit> { continuation ->
            userRepo.getVerificationCode(null, phoneNumber, type.type, Function {
                continuation.resume(Unit)
            }, RequestVerifyCodeErrorHandler(continuation))
        }

    suspend fun bindPhoneNumber(phoneNumber: String, verifyCode: String) =
        signIn(userRepo.bindPhoneNumber(phoneNumber, verifyCode))

    suspend fun checkVerifyCode(phoneNumber: String, verifyCode: String) =
        userRepo.verifyNumber(phoneNumber, verifyCode)

    /** The one-time code that resetPwd takes. */
    suspend fun checkVerifyCodeForResetPwd(phoneNumber: String, verifyCode: String): String =
        userRepo.verifyNumberForResetPassword(phoneNumber, verifyCode).code

    suspend fun resetPhoneNumber(phoneNumber: String, verifyCode: String) =
        userRepo.resetPhoneNumber(phoneNumber, verifyCode)

    suspend fun resetPwd(code: String, password: String, phoneNumber: String) =
        userRepo.resetPwd(code, password, phoneNumber)

    suspend fun resetPassword(password: String) = userRepo.setPassword(password)

    suspend fun bindWechat(code: String) {
        userRepo.bindWechat(code)
        refreshUserInfo()
    }

    suspend fun unbind(type: ThirdAppType) {
        userRepo.unbind(type.unbindKey)
        refreshUserInfo()
    }

    /** Forgets the token, so the next start signs in again. */
    fun clearUserToken() {
        GlobalValue.userToken = ""
        GlobalValue.isLogin = false
        SpUtils.removeDefaultPref(ContextProvider.getApplicationContext(), Constant.TOKEN)
    }

    fun logout(activity: RxAppCompatActivity?, onSucceed: () -> Unit, onFailed: () -> Unit) =
        userRepo.logout(activity, Function { onSucceed() }, Function { onFailed() })

    fun deleteAccount(activity: RxAppCompatActivity?, onSucceed: () -> Unit, onFailed: () -> Unit) =
        userRepo.deleteAccount(activity, Function { onSucceed() }, Function { onFailed() })

    fun unBindStrava(activity: RxAppCompatActivity?, onBindSucceed: () -> Unit, onBindFailed: () -> Unit) =
        userRepo.unBindStrava(activity, Function { onBindSucceed() }, Function { onBindFailed() })

    fun unBindXingZhe(activity: RxAppCompatActivity?, onBindSucceed: () -> Unit, onBindFailed: () -> Unit) =
        userRepo.unBindXingZhe(activity, Function { onBindSucceed() }, Function { onBindFailed() })

    private fun signIn(token: UserToken) {
        GlobalValue.userToken = token.access_token
        GlobalValue.isLogin = true
        SpUtils.putDefaultPref(ContextProvider.getApplicationContext(), Constant.TOKEN, token.access_token)
    }

    private companion object {
        const val TAG = "UserViewModel"
    }
}
