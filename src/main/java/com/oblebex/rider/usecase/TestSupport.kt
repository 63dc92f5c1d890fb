/*
 * Gives implementers three log helpers that print to standard output when isTestMode is true and
 * otherwise pass the message under logTag to LogHelper's matching debug, error or info call.
 */
package com.oblebex.rider.usecase

import com.oblebex.rider.utils.LogHelper

interface TestSupport {
    val isTestMode: Boolean
    val logTag: String
    fun logd(msg: String) {
        if (isTestMode) {
            println(msg)
        } else {
            LogHelper.logd(logTag, msg)
        }
    }

    fun loge(msg: String) {
        if (isTestMode) {
            println(msg)
        } else {
            LogHelper.loge(logTag, msg)
        }
    }

    fun logi(msg: String) {
        if (isTestMode) {
            println(msg)
        } else {
            LogHelper.logi(logTag, msg)
        }
    }
}
