/*
 * Holds process-wide settings and user state in one mutable object, and copies part of it into and
 * out of a Bundle so it survives the saved-instance-state cycle.
 */
package com.oblebex.rider.model

import android.os.Bundle
import com.oblebex.rider.entity.UserInfo
import com.oblebex.rider.utils.Constant
import com.tencent.mars.xlog.Xlog

object GlobalValue {

    var xlog: Xlog? = null

    var isDebug = false
    var urlType = "RELEASE"
    var FTP: Float = 150f
    var MHR = 180
    var autoSyncEnable = true
    var isLogin = false
    var userToken="token"
    var userWeight = 0f
    var userLat = 0.0
    var userLon = 0.0
    var weekYear = 0
    var weekMonth = 0
    var unitType = 0
    var useSystemDefaultTimeZone = false

    var userInfo: UserInfo? = null

    /**
     * Writes ten fields. xlog, userLat, userLon, weekYear, weekMonth and userInfo are not saved
     * and start at their defaults in a new process.
     */
    fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(Constant.IS_DEBUG, isDebug)
        outState.putString(Constant.URL_TYPE, urlType)
        outState.putBoolean(Constant.AUTO_SYNC_FIT_FILE, autoSyncEnable)
        outState.putFloat(Constant.FTP, FTP)
        outState.putInt(Constant.MHR, MHR)
        outState.putBoolean(Constant.IS_LOGIN, isLogin)
        outState.putString(Constant.TOKEN, userToken)
        outState.putFloat(Constant.WEIGHT,userWeight)
        outState.putInt(Constant.UNIT_TYPE,unitType)
        outState.putBoolean(Constant.USE_SYSTEM_DEFAULT_TIMEZONE,useSystemDefaultTimeZone)
    }

    /**
     * Missing keys take the Bundle getters' defaults, not this object's initial values:
     * autoSyncEnable becomes false and FTP and MHR become 0. userToken becomes an empty string
     * rather than "token". urlType falls back to "RELEASE".
     */
    fun onRestoreInstanceState(savedInstanceState: Bundle) {
        isDebug = savedInstanceState.getBoolean(Constant.IS_DEBUG)
        urlType = savedInstanceState.getString(Constant.URL_TYPE) ?: "RELEASE"
        autoSyncEnable =  savedInstanceState.getBoolean(Constant.AUTO_SYNC_FIT_FILE)
        FTP = savedInstanceState.getFloat(Constant.FTP)
        MHR = savedInstanceState.getInt(Constant.MHR)
        isLogin = savedInstanceState.getBoolean(Constant.IS_LOGIN)
        userToken = savedInstanceState.getString(Constant.TOKEN) ?: ""
        userWeight =  savedInstanceState.getFloat(Constant.WEIGHT)
        unitType =  savedInstanceState.getInt(Constant.UNIT_TYPE)
        useSystemDefaultTimeZone =  savedInstanceState.getBoolean(Constant.USE_SYSTEM_DEFAULT_TIMEZONE)
    }

}
