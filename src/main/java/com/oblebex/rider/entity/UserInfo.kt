/*
 * Holds a user's profile and body settings and decides which of FTP, MHR and weight count as set.
 * Each getSetting method returns the stored value only while its isFtp, isMhr or isWeight flag is
 * true, and null otherwise. The OrDefault variants then fall back to the companion constants.
 * isNeedImproveSetting is true when any of the three is unset.
 */
package com.oblebex.rider.entity

import com.oblebex.rider.lib_sdk_base.R

data class UserInfo(
    var avatar: String?,
    var birthday: String?,
    var city: String?,
    var cityCode: String?,

    var ftp: Int,
    var height: Float,
    @Deprecated("改用mhr")
    var maxHeartRate: Int,
    var nickName: String,
    var phonenumber: String,
    var sex: String,
    var userId: Long,
    var weight: Float,
    var isMetric: Int,
    var isBind: Boolean,
    var mhr: Int? = DEFAULT_MHR,

    val loginName: String? = null,
    val isGuidance: Boolean? = true,
    val isFtp: Boolean = true,
    val isMhr: Boolean = true,
    val isWeight: Boolean = true,
    val modifyType: String?,

    val isPwd: Boolean?,

    val isBindWeChat: Boolean?,
    val wechatNickName: String?,

    val isBindGoogleId: Boolean?,
    val mail: String?,
    val isBindMail: Boolean?,
    val devices: Devices? = null,
    /** An MHR or FTP taken from the default-value prompt of a ride's charts, sent with [updateFlag]. */
    val defaultMhr: Int? = null,
    val defaultFtp: Int? = null,
    /** Which of FTP, MHR and weight an update sets, one digit each: "100" FTP, "010" MHR. */
    val updateFlag: String? = null,
) {
    /**
     * 默认头像
     */
    val defaultAvatarRes: Int
        get() = when (sex) {
            "0" -> R.drawable.img_guide_boy
            "1" -> R.drawable.img_guide_girl
            else -> R.drawable.icon_default_avatar
        }

    /**
     * 用户是否设置ftp
     */
    fun getSettingFtp(): Int? {
        return if (isFtp) {
            ftp
        } else {
            null
        }
    }

    /**
     * 用户是否设置ftp 默认值
     */
    fun getSettingFtpOrDefault(): Int {
        // With isFtp false, ftp is ignored and this returns 150, however large ftp is.
        return getSettingFtp() ?: DEFAULT_FTP
    }

    /**
     * 用户是否设置mhr
     */
    fun getSettingMhr(): Int? {
        return if (isMhr) {
            // mhr is nullable, so this can be null even while isMhr is true;
            // getSettingMhrOrDefault then gives 180.
            mhr
        } else {
            null
        }
    }

    /**
     * 用户是否设置mhr 默认值
     */
    fun getSettingMhrOrDefault(): Int {
        return getSettingMhr() ?: DEFAULT_MHR
    }

    /**
     * 用户是否设置体重
     */
    fun getSettingWeight(): Float? {
        return if (isWeight) {
            weight
        } else {
            null
        }
    }

    /**
     * 是否需要完善设置信息
     */
    fun isNeedImproveSetting(): Boolean = getSettingWeight() == null || getSettingFtp() == null || getSettingMhr() == null

    companion object {
        /**
         * Ftp默认值
         */
        const val DEFAULT_FTP = 150

        /**
         * 最大心率默认值
         */
        const val DEFAULT_MHR = 180

        /**
         * 体重默认值
         */
        const val DEFAULT_WEIGHT = 60

        /**
         * 身高默认值
         */
        const val DEFAULT_HEIGHT = 170

        /**
         * `to` builds a Pair, not a range, so `in` cannot test it; read the bounds through first
         * and second.
         */
        val ftpRange = 50 to 500

        val mhrRange = 50 to 250

        /**
         * Unlike the two Pairs above, these are inclusive IntRanges, so 15 and 300 both pass an
         * `in` check.
         */
        val weightRange = 15..300

        val heightRange = 50..250
    }
}
