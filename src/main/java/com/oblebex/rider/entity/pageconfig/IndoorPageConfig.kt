/*
 * Maps five JSON page-group sections to PageGroupConfig10 values and, when an instance is built,
 * derives wrapped lists from four of them; history_page gets no wrapped list.
 */
package com.oblebex.rider.entity.pageconfig

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IndoorPageConfig(
    @Json(name = "only_record_data_page")
    val onlyRecordDataPage: PageGroupConfig10,
    @Json(name = "fixed_Power_page")
    val fixedPowerPage:PageGroupConfig10,
    @Json(name = "fixed_slope_page")
    val fixedSlopePage:PageGroupConfig10,
    @Json(name = "training_page")
    val trainingPage: PageGroupConfig10,
    @Json(name = "history_page")
    val historyPage: PageGroupConfig10
){
    /**
     * Moshi ignores these properties, so they are computed once from the constructor values
     * whenever an instance is built, including during decoding.
     */
    @Json(ignore = true)
    val wrappedOnlyRecordDataPage = toWrappedPageGroupList(onlyRecordDataPage)
    @Json(ignore = true)
    val wrappedFixedPowerPage = toWrappedPageGroupList(fixedPowerPage)
    @Json(ignore = true)
    val wrappedFixedSlopePage = toWrappedPageGroupList(fixedSlopePage)
    @Json(ignore = true)
    val wrappedTrainingPage = toWrappedPageGroupList(trainingPage)
}
