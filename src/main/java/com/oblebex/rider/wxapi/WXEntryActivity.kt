package com.oblebex.rider.wxapi

/**
 * The activity the WeChat app answers in: the WeChat SDK starts `<package>.wxapi.WXEntryActivity`
 * (declared exported in the manifest); AbsWXEntryActivity handles the answer.
 */
class WXEntryActivity : AbsWXEntryActivity()
