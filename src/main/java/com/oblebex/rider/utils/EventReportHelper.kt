package com.oblebex.rider.utils

/**
 * Usage events (a screen's action by its name). No analytics service is in the build; events go
 * to the log.
 */
object EventReportHelper {
    fun onEvent(event: String) {
        LogHelper.logi("EventReportHelper", event)
    }
}
