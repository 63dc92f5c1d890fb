package com.oblebex.rider.utils

import com.tencent.mars.xlog.Log

/**
 * The app's log lines, written through xlog to the log files that feedback attaches.
 */
class LogHelper {
    companion object {
        fun logd(tag: String, msg: String?) {
            Log.d(tag, msg.toString())
        }

        fun logi(tag: String, msg: String?) {
            Log.i(tag, msg.toString())
        }

        fun logw(tag: String, msg: String?) {
            Log.w(tag, msg.toString())
        }

        fun loge(tag: String, msg: String?) {
            Log.e(tag, msg.toString())
        }

        /** A tap the user made (DeviceSoftwareVersionListDialog), logged as info with a "click" mark. */
        fun logClick(tag: String, msg: String?) {
            Log.i(tag, "click: $msg")
        }

        fun loge(tag: String, msg: String?, t: Throwable?) {
            Log.e(tag, if (t == null) msg.toString() else "$msg\n${android.util.Log.getStackTraceString(t)}")
        }
    }
}
