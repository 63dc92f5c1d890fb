/*
 * Reads the cached user profile from preferences and derives gender and unit-converted height and
 * weight from a UserInfo.
 */
package com.oblebex.rider.ext

import android.content.Context
import com.oblebex.rider.data.model.Gender
import com.oblebex.rider.data.model.HeightValue
import com.oblebex.rider.data.model.WeightValue
import com.oblebex.rider.data.model.unitSystem
import com.oblebex.rider.entity.UserInfo
import com.oblebex.rider.model.GlobalValue
import com.oblebex.rider.utils.Constant
import com.oblebex.rider.utils.SpUtils
import com.google.gson.Gson

/**
 * 获取缓存的用户信息
 */
fun getCachedUserInfo(context: Context): UserInfo? {
    // A stored value that is not a String becomes null through the safe cast. Empty or absent
    // data, and JSON that Gson cannot parse, also give null instead of an exception.
    val cacheUserInfo: String? = SpUtils.getDefaultPref(context, Constant.USER_INFO, "") as? String
    return if (cacheUserInfo.isNullOrEmpty()) null
    else {
        try {
            Gson().fromJson(cacheUserInfo, UserInfo::class.java)
        } catch (_: Exception) {
            null
        }
    }
}

fun UserInfo.isMale() = getGender() == Gender.MALE
fun UserInfo.isFemale() = getGender() == Gender.FEMALE
/**
 * Only "0" and "1" map to a gender, so for any other sex value, null included, both isMale and
 * isFemale are false.
 */
fun UserInfo.getGender() = when (sex) {
    "0" -> Gender.MALE
    "1" -> Gender.FEMALE
    else -> null
}

fun UserInfo.getHeightValue(): HeightValue = HeightValue(
    value = height
)

fun UserInfo.getWeightValue(): WeightValue = WeightValue(
    value = getSettingWeight()
)

/**
 * Converts into GlobalValue's current unit system on each call, so the result follows that global
 * setting.
 */
fun UserInfo.getConvertedHeight(): HeightValue =
    getHeightValue().transform(GlobalValue.unitSystem)

fun UserInfo.getConvertedWeight(): WeightValue =
    getWeightValue().transform(GlobalValue.unitSystem)
