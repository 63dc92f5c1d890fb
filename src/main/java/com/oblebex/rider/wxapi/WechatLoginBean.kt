package com.oblebex.rider.wxapi

/**
 * 微信授权成功后返回的授权码
 */
data class WechatLoginBean(val code: String)
