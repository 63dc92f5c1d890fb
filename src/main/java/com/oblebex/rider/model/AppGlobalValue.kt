/*
 * Process-wide singleton holding device, course, record, calendar and sharing state that screens
 * read and write directly. Every field starts as null or false, and nothing here synchronizes
 * access, so a value stays until something overwrites it.
 */
package com.oblebex.rider.model

import com.oblebex.rider.entity.BaseInfo
import com.oblebex.rider.entity.CourseModel
import com.oblebex.rider.entity.SuperPower
import com.oblebex.rider.entity.TotalMonthInfo
import com.oblebex.rider.entity.pageconfig.M5ConfigParent
import com.oblebex.rider.entity.pageconfig.M5PageConfig
import com.oblebex.rider.share.IShareManager
import com.oblebex.rider.ui.fragment.DayInfo
import com.oblebex.rider.widget.RecordSummary

/**
 * 用来保存全局数据
 */
object AppGlobalValue {
    // M5的数据
    var m5BaseInfo: BaseInfo? = null

    var m5PageConfig: M5PageConfig? = null

    // 课程
    var courseModel: CourseModel? = null

    // 总记录
    var recordSummary: RecordSummary? = null

    // 最大功率
    var recordPeekPower: List<SuperPower>? = null

    /**
     * Returns null while m5BaseInfo or its deviceInfo is absent, so callers must tell "not loaded"
     * apart from a false answer; the same holds for isSupportCrb.
     */
    fun isSupportCourse(remoteVersion: String): Boolean? =
        m5BaseInfo?.deviceInfo?.isSupportCourse(remoteVersion)

    fun isSupportCrb(remoteVersion: String): Boolean? =
        m5BaseInfo?.deviceInfo?.isSupportCrb(remoteVersion)

    var m5ConfigList: List<M5ConfigParent>? = null

    /** The device page: true while the rider has given up on connecting; its reconnect button clears it. */
    var isUserAbandonConnect = false

    var clickedDayInfo: DayInfo? = null

    var totalMonthInfo: TotalMonthInfo? = null

    var shareManager: IShareManager? = null
}
