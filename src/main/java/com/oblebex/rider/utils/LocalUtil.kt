/*
 * Maps the default locale to resource suffixes, language codes and web page addresses built on
 * Constant.release_url, and formats the current time-zone offset. Each call reads
 * Locale.getDefault() or TimeZone.getDefault() afresh, so results follow runtime locale and zone
 * changes.
 */
package com.oblebex.rider.utils

import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

object LocalUtil {

    fun getLocalSuffix(): String {
        // Chinese is split on country, compared ignoring case: CN yields "zh", any other or empty
        // country "zh_rTW"; every unlisted language falls back to "_en".
        return when (Locale.getDefault().language) {
            "de" -> "_de"
            "fr" -> "_fr"
            "ja" -> "_jr"
            "ko" -> "_ko"
            "it" -> "_it"
            "es" -> "_es"
            "ru" -> "_ru"
            "zh" -> if (Locale.getDefault().country.equals("CN", true)) {
                "zh"
            } else {
                "zh_rTW"
            }
            "pt" -> "_pt"
            else -> "_en"
        }
    }

    fun getPrivacyUrl(): String {
        // Only the global build picks a page per language, with unlisted languages getting the
        // English page.
        return if (Constant.isGlobal) {
            when (Locale.getDefault().language) {
                "zh" -> {
                    Constant.release_url + "/privacy_cn.html"
                }
                "de" -> {
                    Constant.release_url + "/privacy_de.html"
                }
                else -> {
                    Constant.release_url + "/privacy_en.html"
                }
            }
        } else {
            Constant.release_url + "/privacy.html"
        }
    }

    fun getUserAgreementUrl(): String {
        return Constant.release_url + "/user_agreement.html"
    }

    fun isChinese(): Boolean {
        return Locale.getDefault().language == "zh"
    }

    /**
     * getOffset includes daylight saving at the current instant, and both parts keep the offset's
     * sign: -19800000 ms gives (-5, -30).
     */
    fun getTimeZonePair(): Pair<Int, Int> {
        //获取系统时区偏移的毫秒数zone
        val offset: Int = TimeZone.getDefault().getOffset(System.currentTimeMillis())
        //小时差 毫秒数/1000(转秒数)/60(转分钟)/60(转小时)
        val h = offset / 3600000
        //分钟 毫秒/(60 * 60 * 1000)=小时与分钟的和 转分钟 => 毫秒/1000(转秒)/60(转分钟) => 得到类似 -420 与60余
        val m = offset % 3600000 / 60000
        return Pair(h, m)
    }


    fun getTimeZoneStr() : String {
        //获取系统时区偏移的毫秒数zone
        val offset: Int = TimeZone.getDefault().getOffset(System.currentTimeMillis())
        //小时差 毫秒数/1000(转秒数)/60(转分钟)/60(转小时)
        val h = offset / 3600000
        //分钟 毫秒/(60 * 60 * 1000)=小时与分钟的和 转分钟 => 毫秒/1000(转秒)/60(转分钟) => 得到类似 -420 与60余
        val m = offset % 3600000 / 60000
        // The sign comes from the offset rather than h, since a -30 minute offset has h = 0; it
        // formats as "-00:30", and 20700000 ms as "+05:45".
        return String.format(Locale.US, "%s%02d:%02d", if (offset < 0) "-" else "+", abs(h),
            abs(m))
    }

    @JvmStatic
    val language: String
        get() {
            // Same mapping as getLocalSuffix without the underscore, except that the non-CN
            // Chinese code uses a hyphen: "zh-rTW".
            return when (Locale.getDefault().language) {
                "de" -> "de"
                "fr" -> "fr"
                "ja" -> "jr"
                "ko" -> "ko"
                "it" -> "it"
                "es" -> "es"
                "ru" -> "ru"
                "zh" -> if (Locale.getDefault().country.equals("CN", true)) {
                    "zh"
                } else {
                    "zh-rTW"
                }
                "pt" -> "pt"
                else -> "en"
            }
        }

}
