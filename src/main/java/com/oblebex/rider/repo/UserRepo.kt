/*
 * UserRepo wraps the user-account network calls in two styles. The callback methods build a
 * request, pass the Rx stream through simpleCompose(activity), and hand the result to
 * DefaultSubscriber, which routes it to the caller's success or onError Function. The suspend
 * methods call UserApiNew and unwrap the reply with successDataOrThrow, so a failed reply reaches
 * the caller as a thrown exception. Request payloads are turned into JSON by one shared Gson
 * instance, and four service proxies are built when the repo is created. Methods are independent
 * of each other, but resetEmail and resetPhoneNumber each make two requests in order, and the
 * second depends on the first.
 */
package com.oblebex.rider.repo

import android.graphics.Bitmap
import com.oblebex.rider.base.BaseMarker
import com.oblebex.rider.entity.Province
import com.oblebex.rider.entity.UserInfo
import com.oblebex.rider.entity.UserToken
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.repo.network.BaseResponse
import com.oblebex.rider.repo.network.CustomException
import com.oblebex.rider.repo.network.DefaultSubscriber
import com.oblebex.rider.repo.network.DeviceApiClient
import com.oblebex.rider.repo.network.RxLifecycleExtension.Companion.simpleCompose
import com.oblebex.rider.repo.network.UserApiClient
import com.oblebex.rider.repo.network.api.UserApi
import com.oblebex.rider.repo.network.api.UserApiNew
import com.oblebex.rider.repo.network.api.entity.AuthGoogleReq
import com.oblebex.rider.repo.network.api.entity.BindPhoneReq
import com.oblebex.rider.repo.network.api.entity.LoginReq
import com.oblebex.rider.repo.network.api.entity.MailBody
import com.oblebex.rider.repo.network.api.entity.MailCodeBody
import com.oblebex.rider.repo.network.api.entity.PhoneLoginReq
import com.oblebex.rider.repo.network.api.entity.PwdSendCodeNewReq
import com.oblebex.rider.repo.network.api.entity.PwdSendCodeReq
import com.oblebex.rider.repo.network.api.entity.RegisterReq
import com.oblebex.rider.repo.network.api.entity.ResetMailReq
import com.oblebex.rider.repo.network.api.entity.ResetReq
import com.oblebex.rider.repo.network.api.entity.SendCodeReq
import com.oblebex.rider.repo.network.api.entity.SetPasswordReq
import com.oblebex.rider.repo.network.api.entity.TokenTypeBody
import com.oblebex.rider.repo.network.api.entity.UnbindReq
import com.oblebex.rider.repo.network.api.entity.resp.EmailRegisterReq
import com.oblebex.rider.repo.network.api.entity.resp.VerifyCodeReq
import com.oblebex.rider.repo.network.successDataOrThrow
import com.google.gson.Gson
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import io.reactivex.functions.Function
import java.io.ByteArrayOutputStream
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Holds only the Gson instance and the service proxies, so each call builds its own request body
 * and keeps no per-user state here.
 */
class UserRepo : BaseMarker {

    /**
     * Shared by toJsonRequestBody and by the inline gson.toJson calls. Both paths produce the same
     * JSON body with the same media type, so they can be swapped freely.
     */
    private val gson = Gson()

    /**
     * Serializes any payload object reflectively through gson and tags it as UTF-8 JSON. Because
     * default Gson omits null fields, a null property is left out of the body rather than sent as
     * null.
     */
    private fun Any.toJsonRequestBody(): RequestBody =
        gson.toJson(this).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

    //用户服务器基础client
    private var userApi: UserApi = UserApiClient.createService(UserApi::class.java)
    /**
     * Every suspend method except unbind goes through this UserApiNew proxy, which is built from
     * UserApiClient.
     */
    private val userApikt: UserApiNew = UserApiClient.createService(UserApiNew::class.java)

    //用户服务器api client
    private var userApiTest: UserApi = DeviceApiClient.createService(UserApi::class.java)
    /**
     * unbind is the only caller of this UserApiNew proxy built from DeviceApiClient. Moving unbind
     * to userApikt would send it through the other client.
     */
    private val userAppApi: UserApiNew = DeviceApiClient.createService(UserApiNew::class.java)

    /**
     * Phone and countryCode are passed straight to fetchVerificationCode as arguments, so no JSON
     * body is built here.
     */
    fun getVerificationCode(
        activity: RxAppCompatActivity?,
        phone: String,
        countryCode: Int,
        success: Function<BaseResponse<String>, Unit>,
        onError: Function<CustomException, Unit>
    ) {
        // The request's result is delivered only through DefaultSubscriber, which decides whether
        // success or onError runs. Nothing is returned to the caller.
        userApi.fetchVerificationCode(phone, countryCode).compose(simpleCompose(activity))
            .subscribe(DefaultSubscriber(success, onError))
    }

    /**
     * Sends the same PhoneLoginReq(phone, code) shape that verifyNumber and
     * verifyNumberForResetPassword use, but to the login endpoint.
     */
    fun loginWithVerificationCode(
        activity: RxAppCompatActivity?,
        phone: String,
        verifyCode: String,
        success: Function<BaseResponse<UserToken>, Unit>,
        onError: Function<CustomException, Unit>
    ) {
        val requestBody =
            gson.toJson(PhoneLoginReq(phone, verifyCode))
                .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        // A successful reply carries a UserToken inside BaseResponse for the success callback.
        userApi.loginWithVerificationCode(requestBody).compose(simpleCompose(activity))
            .subscribe(DefaultSubscriber(success, onError))
    }

    /**
     * The parameters come as password then userName, but LoginReq is built as (userName,
     * password). Callers must pass the password first or the two fields are swapped in the
     * request.
     */
    fun login(
        activity: RxAppCompatActivity?,
        password: String,
        userName: String,
        success: Function<BaseResponse<UserToken>, Unit>,
        onError: Function<CustomException, Unit>
    ) {
        val requestBody =
            gson.toJson(LoginReq(userName, password))
                .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        // This is the callback form of loginNew. Both send the same LoginReq JSON, through userApi
        // and userApikt respectively.
        userApi.login(requestBody).compose(simpleCompose(activity))
            .subscribe(DefaultSubscriber(success, onError))
    }

    //新接口

    /**
     * 登录
     */
    suspend fun loginNew(userName: String, password: String) = userApikt.login(
        gson.toJson(LoginReq(userName, password))
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    ).successDataOrThrow()

    /**
     * 邮箱注册
     */
    suspend fun emailRegister(
        email: String,
        password: String,
        verifyCode: String
    ) = userApikt.emailRegister(
        EmailRegisterReq(
            username = email,
            password = password,
            uuid = verifyCode
        ).toJsonRequestBody()
    ).successDataOrThrow()

    /**
     * This sends the same EmailRegisterReq payload as emailRegister (username, password, uuid),
     * but to the password reset endpoint.
     */
    suspend fun resetEmailPassword(
        email: String,
        password: String,
        verifyCode: String
    ) = userApikt.resetEmailPassword(
        EmailRegisterReq(
            username = email,
            password = password,
            uuid = verifyCode
        ).toJsonRequestBody()
    ).successDataOrThrow()

    /**
     * 校验手机号验证码
     */
    suspend fun verifyNumber(phone: String, code: String) =
        userApikt.verifyMobile(
            gson.toJson(PhoneLoginReq(phone, code))
                .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        ).successDataOrThrow()

    /**
     * 第一次绑定邮箱
     */
    suspend fun firstBindEmail(mail: String, code: String, password: String, uid: Int) =
        userApikt.firstBindEmail(MailCodeBody(mail, code, password, uid).toJsonRequestBody())
            .successDataOrThrow()

    /**
     * 发送绑定邮箱验证码
     */
    suspend fun sendBindEmailCode(mail: String) =
        userApikt.sendBindEmailCode(MailBody(mail).toJsonRequestBody()).successDataOrThrow()

    /**
     * 绑定手机号
     */
    suspend fun bindPhoneNumber(phone: String, code: String) =
        userApikt.bindPhoneNumber(
            gson.toJson(BindPhoneReq(phone, code))
                .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        ).successDataOrThrow()

    /**
     * 换绑第三方账号
     */
    suspend fun bindThirdAccount(token: String, type: Int) =
        userApikt.bindThirdAccount(TokenTypeBody(token, type).toJsonRequestBody())
            .successDataOrThrow()

    /**
     * Google登录授权
     */
    suspend fun authGoogle(idToken: String) =
        userApikt.authGoogle(AuthGoogleReq(idToken).toJsonRequestBody()).successDataOrThrow()

    /**
     * 微信登录
     */
    suspend fun wechatLogin(code:String) = userApikt.wechatLogin(code).successDataOrThrow()

    /**
     * 绑定微信
     */
    suspend fun bindWechat(code:String) = userApikt.bindWechat(code).successDataOrThrow()


    /**
     * 发送重置密码验证码
     */
    suspend fun sendEmailCode(mail:String,uid: Int) = userApikt.sendEmailCode(PwdSendCodeNewReq(mail,uid).toJsonRequestBody()).successDataOrThrow()

    /**
     * 校验验证码
     */
    suspend fun verifyEmailCode(mail: String,code:String,uid: Int) = userApikt.verifyCode(
        VerifyCodeReq(
            mail,
            code,
            uid
        ).toJsonRequestBody()
    ).successDataOrThrow()

    /**
     * 校验手机号重置密码
     */
    suspend fun verifyNumberForResetPassword(phone: String, code: String) =
        userApikt.verifyNumberForResetPassword(PhoneLoginReq(phone, code).toJsonRequestBody())
            .successDataOrThrow()

    /**
     * 重置邮箱
     */
    @Throws(CustomException::class)
    suspend fun resetEmail(mail: String, verifyCode: String, password: String) {
        // The bind status of the address is checked before anything is changed. A failure here
        // propagates out of successDataOrThrow and the reset request is never sent.
        val mailIsBind = userApikt.mailIsBind(MailBody(mail).toJsonRequestBody()).successDataOrThrow()
        // A bound address aborts with code "1003009" and the localized email_has_bound text. The
        // same code is reused by resetPhoneNumber, so callers can tell the two cases apart only by
        // the message.
        if (mailIsBind.isBind) throw CustomException("1003009", ResUtil.getString(R.string.email_has_bound))
        // verifyCode goes into the code field and the password argument into uuid. A failure here
        // is thrown to the caller after the bind check has already passed.
        userApikt.resetEmail(
            ResetMailReq(
                mail = mail,
                code = verifyCode,
                uuid = password
            ).toJsonRequestBody()
        ).successDataOrThrow()
    }

    /**
     * 重置手机号
     */
    suspend fun resetPhoneNumber(
        phone: String,
        code: String
    ) {
        // Unlike mailIsBind, mobileIsBind takes the phone as a plain argument rather than a JSON
        // body.
        val mobileIsBindRsp = userApikt.mobileIsBind(phone).successDataOrThrow()
        // The test here is reversed relative to resetEmail: this method throws when available is
        // false, while resetEmail throws when isBind is true.
        if(!mobileIsBindRsp.available)
            // Uses the same "1003009" code as the email case, with the number_has_bound message.
            throw CustomException("1003009", ResUtil.getString(R.string.number_has_bound))
        // Runs only when the number was reported available. The request uses the same BindPhoneReq
        // shape as bindPhoneNumber.
        userApikt.resetPhoneNumber(BindPhoneReq(phone, code).toJsonRequestBody()).successDataOrThrow()
    }

    /**
     * 修改密码
     */
    suspend fun resetPwd(
        code: String,
        pwd: String,
        phoneNo: String
    ) = userApikt.resetPassword(
        gson.toJson(ResetReq(code, pwd, phoneNo))
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    ).successDataOrThrow()

    /**
     * 对用户的密码进行设置
     * @param password 用户设置的密码
     */
    suspend fun setPassword(
        password: String
    ) = userApikt.setPassword(SetPasswordReq(password).toJsonRequestBody()).successDataOrThrow()

    /**
     * 解绑账号
     */
    suspend fun unbind(
        account: String
    ) = userAppApi.unbind(gson.toJson(UnbindReq(account))
        .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())).successDataOrThrow()


    //老接口
    fun pwdSendCode(
        activity: RxAppCompatActivity?,
        mail: String,
        language: String,
        success: Function<BaseResponse<String>, Unit>,
        onError: Function<CustomException, Unit>
    ) {
        // The language string is sent alongside the mail in PwdSendCodeReq, together with the
        // address the code is sent to.
        val requestBody =
            gson.toJson(PwdSendCodeReq(mail, language))
                .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        // This is the callback form of sending a reset-password code. Unlike sendEmailCode, it
        // sends the language string instead of a uid.
        userApi.pwdSendCode(requestBody).compose(simpleCompose(activity))
            .subscribe(DefaultSubscriber(success, onError))
    }

    fun sendCode(
        activity: RxAppCompatActivity?,
        mail: String,
        language: String,
        success: Function<BaseResponse<String>, Unit>,
        onError: Function<CustomException, Unit>
    ) {
        // SendCodeReq carries the same mail and language pair as PwdSendCodeReq, but it goes to a
        // different endpoint.
        val requestBody =
            gson.toJson(SendCodeReq(mail, language))
                .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        // Delivers a plain String payload to success.
        userApi.sendCode(requestBody).compose(simpleCompose(activity))
            .subscribe(DefaultSubscriber(success, onError))
    }

    /**
     * Uses the same ResetReq class as resetPwd. Here the third field holds userName, while in
     * resetPwd it holds phoneNo.
     */
    fun reset(
        activity: RxAppCompatActivity?,
        code: String,
        password: String,
        userName: String,
        success: Function<BaseResponse<String>, Unit>,
        onError: Function<CustomException, Unit>
    ) {
        // Field order in ResetReq is code, password, then the account identifier, which is not the
        // order of this method's parameters.
        val requestBody =
            gson.toJson(ResetReq(code, password, userName))
                .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        // Goes through userApi, whereas resetPwd goes through userApikt.
        userApi.reset(requestBody).compose(simpleCompose(activity))
            .subscribe(DefaultSubscriber(success, onError))
    }

    /**
     * RegisterReq is filled as (code, password, userName), so the verification code comes first.
     */
    fun register(
        activity: RxAppCompatActivity?,
        code: String,
        password: String,
        userName: String,
        success: Function<BaseResponse<String>, Unit>,
        onError: Function<CustomException, Unit>
    ) {
        val requestBody =
            gson.toJson(RegisterReq(code, password, userName))
                .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        // On success the String payload is passed to success. Any error goes to onError as a
        // CustomException.
        userApi.register(requestBody).compose(simpleCompose(activity))
            .subscribe(DefaultSubscriber(success, onError))
    }

    /**
     * No arguments are sent from this method. A new UserToken comes back through success.
     */
    fun refreshToken(
        activity: RxAppCompatActivity?,
        success: Function<BaseResponse<UserToken>, Unit>,
        onError: Function<CustomException, Unit>
    ) {
        // Uses userApi, the same proxy as login, rather than the DeviceApiClient proxies.
        userApi.refreshToken().compose(simpleCompose(activity))
            .subscribe(DefaultSubscriber(success, onError))
    }

    /**
     * Sends no arguments from here. Clearing any locally stored token is left to the success
     * callback.
     */
    fun logout(
        activity: RxAppCompatActivity?,
        success: Function<BaseResponse<String>, Unit>,
        onError: Function<CustomException, Unit>
    ) {
        // The reply payload is a plain String.
        userApi.logout().compose(simpleCompose(activity))
            .subscribe(DefaultSubscriber(success, onError))
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(
        activity: RxAppCompatActivity?,
        success: Function<BaseResponse<UserInfo>, Unit>,
        onError: Function<CustomException, Unit>
    ) {
        // This and every method below it use userApiTest, which is built from DeviceApiClient
        // instead of UserApiClient.
        userApiTest.getUserInfo().compose(simpleCompose(activity))
            .subscribe(DefaultSubscriber(success, onError))
    }

    /**
     * 获取城市列表信息
     */
    fun fetchCityListInfo(
        activity: RxAppCompatActivity?,
        success: Function<BaseResponse<List<Province>>, Unit>,
        onError: Function<CustomException, Unit>
    ) {
        // The whole province list arrives in one response, as List<Province> in BaseResponse.
        userApiTest.fetchCityListInfo().compose(simpleCompose(activity))
            .subscribe(DefaultSubscriber(success, onError))
    }

    /**
     * 更新用户信息
     */
    fun updateUserInfo(
        activity: RxAppCompatActivity?,
        userInfo: UserInfo,
        success: Function<BaseResponse<UserInfo>, Unit>,
        onError: Function<CustomException, Unit>
    ) {
        // The entire UserInfo object is serialized, so every non-null field is sent, not just the
        // ones that changed.
        val requestBody =
            gson.toJson(userInfo)
                .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        // The server's copy of UserInfo is returned to success, which can differ from the object
        // that was sent.
        userApiTest.updateUserInfo(requestBody).compose(simpleCompose(activity))
            .subscribe(DefaultSubscriber(success, onError))
    }

    /**
     * 更新头像信息
     */
    fun updateAvatar(
        activity: RxAppCompatActivity?,
        avatarBitmap: Bitmap,
        success: Function<BaseResponse<String>, Unit>,
        onError: Function<CustomException, Unit>
    ) {
        // The whole encoded image is held in memory before upload, so the peak memory use grows
        // with the bitmap's size.
        val baos = ByteArrayOutputStream()
        // PNG is lossless, so Android ignores the quality value 80 here. The file size depends
        // only on the bitmap's pixels.
        avatarBitmap.compress(Bitmap.CompressFormat.PNG, 80, baos)
        // The raw PNG bytes are tagged multipart/form-data rather than an image type. This tag
        // applies to this part only.
        val requestBody = baos.toByteArray().toRequestBody("multipart/form-data".toMediaTypeOrNull())
        // The form field is named "file". The file name is the current time in milliseconds plus
        // ".png", for example 1234.png if currentTimeMillis returned 1234.
        val filePart =
            MultipartBody.Part.createFormData("file", "${System.currentTimeMillis()}.png", requestBody)
        // The part is sent as a multipart upload rather than JSON. The success payload is a
        // String.
        userApiTest.updateAvatar(filePart).compose(simpleCompose(activity))
            .subscribe(DefaultSubscriber(success, onError))
    }

    /**
     * 解绑Strava
     */
    fun unBindStrava(
        activity: RxAppCompatActivity?,
        success: Function<BaseResponse<String>, Unit>,
        onError: Function<CustomException, Unit>
    ) {
        // No body or identifier is passed from here. Which account is unbound is not chosen by
        // this method.
        userApiTest.unBindStrava().compose(simpleCompose(activity))
            .subscribe(DefaultSubscriber(success, onError))
    }

    /**
     * 解绑Xingzhe
     */
    fun unBindXingZhe(
        activity: RxAppCompatActivity?,
        success: Function<BaseResponse<String>, Unit>,
        onError: Function<CustomException, Unit>
    ) {
        // Follows the same no-argument pattern as unBindStrava, against its own endpoint.
        userApiTest.unBindXingZhe().compose(simpleCompose(activity))
            .subscribe(DefaultSubscriber(success, onError))
    }

    /**
     * 删除账号
     */
    fun deleteAccount(
        activity: RxAppCompatActivity?,
        success: Function<BaseResponse<String>, Unit>,
        onError: Function<CustomException, Unit>
    ) {
        // Sends no confirmation or credential from here. Any confirmation step must happen before
        // the call.
        userApiTest.deleteAccount().compose(simpleCompose(activity))
            .subscribe(DefaultSubscriber(success, onError))
    }
}
