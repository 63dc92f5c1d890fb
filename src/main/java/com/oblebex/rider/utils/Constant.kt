/*
 * Holds app-wide settings: flags, per-environment server URLs and Strava and XingZhe client IDs
 * read from resources, preference key names, and helpers that pick a URL or client ID by
 * GlobalValue.urlType. Every resource-backed value is read once when the object is first touched,
 * through ContextProvider's application context, so that context must exist before any member is
 * used. The URL helpers build on one another, from base URL to API URL to redirect and WebSocket
 * URLs. The devices property chooses between resource defaults and devices cached in the stored
 * user info.
 */
package com.oblebex.rider.utils

import com.oblebex.rider.base.ContextProvider
import com.oblebex.rider.entity.Devices
import com.oblebex.rider.entity.UserInfo
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.GlobalValue
import com.google.gson.Gson

object Constant {
    const val TAG = "Constant"

    val isGlobal: Boolean = ContextProvider.getApplicationContext().resources.getBoolean(R.bool.is_global)
    val isShareDark: Boolean = ContextProvider.getApplicationContext().resources.getBoolean(R.bool.is_share_dark)
    val isNewUI: Boolean = ContextProvider.getApplicationContext().resources.getBoolean(R.bool.is_new_ui)

    //网络请求区
    const val CONNECT_TIMEOUT = 15
    const val READ_TIMEOUT = 15
    const val WRITE_TIMEOUT = 20


    //正式
    val release_url = ContextProvider.getApplicationContext().getString(R.string.release_url)
    private val release_strava_client_id = ContextProvider.getApplicationContext().getString(R.string.release_strava_client_id)
    private val release_xingzhe_client_id = ContextProvider.getApplicationContext().getString(R.string.release_xingzhe_client_id)

    //预发布
    val pre_release_url = ContextProvider.getApplicationContext().getString(R.string.pre_release_url)
    private val pre_release_strava_client_id = ContextProvider.getApplicationContext().getString(R.string.pre_release_strava_client_id)
    private val pre_release_xingzhe_client_id = ContextProvider.getApplicationContext().getString(R.string.pre_release_xingzhe_client_id)

    //测试
    private val test_url = ContextProvider.getApplicationContext().getString(R.string.test_url)
    private val test_strava_client_id = ContextProvider.getApplicationContext().getString(R.string.test_strava_client_id)
    private val test_xingzhe_client_id = ContextProvider.getApplicationContext().getString(R.string.test_xingzhe_client_id)

    //开发
    private val dev_url = ContextProvider.getApplicationContext().getString(R.string.dev_url)
    private val dev_strava_client_id = ContextProvider.getApplicationContext().getString(R.string.dev_strava_client_id)
    private val dev_xingzhe_client_id = ContextProvider.getApplicationContext().getString(R.string.dev_xingzhe_client_id)

    const val COURSE_VERSION = "1.0.0"

    @Suppress("ktlint:standard:property-naming")
    val URL_TYPE = "url_type"
    /**
     * These four strings are the values getBaseUrl and the client-ID getters compare
     * GlobalValue.urlType against.
     */
    const val RELEASE = "RELEASE"
    const val PRE_RELEASE = "PRE_RELEASE"
    const val TEST = "TEST"
    const val DEV = "DEV"

    /**
     * Preference key names; USER_INFO is the key the devices getter reads the cached user JSON
     * from.
     */
    val IS_LOGIN = "is_login"
    val TOKEN = "token"
    val USER_INFO = "user_info"
    val AGREE_PRIVACY_POLICY = "agree_privacy_policy"
    val CONNECTED_DEVICE = "connected_device"
    val IS_DEBUG = "is_debug"
    val FTP = "ftp"
    val MHR = "mhr"
    val WEIGHT = "user_weight"

    val UNIT_TYPE = "unit_type"

    val USE_SYSTEM_DEFAULT_TIMEZONE = "use_system_default_timezone"

    val AUTO_SYNC_FIT_FILE = "auto_sync_fit_file"

    var spOfflineMapMoveTip by SP("offline_map_move_tip", Boolean::class, true)

    const val CHART_HIGHLIGHT_INTERVAL = 1500L

    val DISTRICT_INFO = "DISTRICT_INFO"
    const val KEY_SHOWN_CREATE_COURSE_GUIDE_PREFIX = "key_shown_create_course_guide_prefix"


    fun getBaseUrl(): String {
        // Any urlType other than the four known names falls back to the release URL.
        return when (GlobalValue.urlType) {
            RELEASE -> {
                release_url
            }

            PRE_RELEASE -> {
                pre_release_url
            }

            TEST -> {
                test_url
            }

            DEV -> {
                dev_url
            }

            else -> {
                release_url
            }
        }
    }

    fun getStravaClientId(): String {
        // Same environment switch as getBaseUrl, so the client ID matches the chosen server;
        // unknown values fall back to release.
        return when (GlobalValue.urlType) {
            RELEASE -> {
                release_strava_client_id
            }

            PRE_RELEASE -> {
                pre_release_strava_client_id
            }

            TEST -> {
                test_strava_client_id
            }

            DEV -> {
                dev_strava_client_id
            }

            else -> {
                release_strava_client_id
            }
        }
    }

    fun getXingZheClientId(): String {
        // Mirrors getStravaClientId for the XingZhe client IDs, with the same release fallback.
        return when (GlobalValue.urlType) {
            RELEASE -> {
                release_xingzhe_client_id
            }

            PRE_RELEASE -> {
                pre_release_xingzhe_client_id
            }

            TEST -> {
                test_xingzhe_client_id
            }

            DEV -> {
                dev_xingzhe_client_id
            }

            else -> {
                release_xingzhe_client_id
            }
        }
    }

    fun getHttpUrl(): String {
        val baseUrl = getBaseUrl()
        return "$baseUrl/prod-api"
    }

    fun getRedirectUrl(): String {
        // Appends /cdzn-app to the API URL, the same path getWsUrl builds on.
        return getHttpUrl() + "/cdzn-app"
    }

    fun getWsUrl(): String {
        // replace swaps every "http" substring, so an https base becomes wss and an http base
        // becomes ws, keeping the same path as getRedirectUrl.
        return (getHttpUrl() + "/cdzn-app").replace("http", "ws")
    }

    /**
     * Computed on every access: starts from the bicycle_computer and other_device resource arrays,
     * and if stored user info has a non-null devices value, that value replaces the defaults
     * wholesale rather than being merged.
     */
    val devices: Devices get() {
        val str = SpUtils.getDefaultPref(ContextProvider.getApplicationContext(), USER_INFO, "") as String
        val list1 = ContextProvider.getApplicationContext().resources.getStringArray(R.array.bicycle_computer)
        val list2 = ContextProvider.getApplicationContext().resources.getStringArray(R.array.other_device)
        var devices = Devices(list1.toList(), list2.toList())
        // An empty string, the default when nothing is stored, skips JSON parsing and keeps the
        // resource lists.
        if (str.isNotEmpty()) {
            val userInfo = Gson().fromJson(str, UserInfo::class.java)
            LogHelper.logd(TAG, "devices: ${userInfo.devices ?: "have user no device cache"}")
            val devi = userInfo.devices
            if (devi != null) {
                devices = devi
            }
        } else {
            LogHelper.logd(TAG, "devices: no device cache")
        }
        return devices
    }
}
