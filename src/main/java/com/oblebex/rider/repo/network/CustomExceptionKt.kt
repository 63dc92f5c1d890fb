/*
 * Shared result and error codes for network calls, held as strings, plus localized error messages
 * that ResUtil reads once, when this file's top-level properties are first initialized.
 */
@file:JvmName("CustomExceptionKt")

package com.oblebex.rider.repo.network

import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.lib_sdk_base.R

const val SUCCESS = "success"

const val ERROR_CODE_VERIFY_CODE_ERROR = "1003003" // 输入验证码错误

const val ERROR_CODE_CONNECT_NETWORK_FAIL = "10001" // 网络连接异常

const val ERROR_CODE_PARSE_ERROR = "10002" // 数据解析异常

const val ERROR_CODE_NO_NETWORK = "10000" // 网络未连接

const val ERROR_CODE_NUMBER_ERROR_IN_FORMAT = "1007007" // 手机号码错误

/**
 * Declared var, so unlike the other two messages it can be reassigned at runtime.
 */
var ERROR_MSG_NO_NETWORK = ResUtil.getString(R.string.no_available_network) // 没有可用的网络

val ERROR_MSG_CONNECT_NETWORK_FAIL = ResUtil.getString(R.string.connect_network_fail) // "网络连接异常"

val ERROR_MSG_PARSE_ERROR = ResUtil.getString(R.string.data_parse_fail) // "数据解析异常"
