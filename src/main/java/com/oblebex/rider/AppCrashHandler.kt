/*
 * Acts as the thread's uncaught-exception handler: it logs the crash's full stack trace, asks
 * ActivityManager to finish all activities, passes the exception to any earlier handler, then
 * kills its own process.
 */
package com.oblebex.rider

import android.os.Process
import com.oblebex.rider.utils.LogHelper
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.io.Writer
import java.lang.Thread.UncaughtExceptionHandler
import com.oblebex.rider.manager.ActivityManager

class AppCrashHandler(private val oldHandler: UncaughtExceptionHandler?) : UncaughtExceptionHandler {
    /**
     * 将异常的堆栈信息格式化为字符串
     * @param e :UncaughtException对象
     * @return 异常的完整堆栈信息，e为null时返回空字符串
     */
    private fun formatStackTrace(e: Throwable?): String {
        if (e == null) {
            return ""
        }
        // Fallback value, kept only if printing the trace below throws before the reassignment.
        var stackTraceString = e.stackTrace.toString()
        try {
            val writer: Writer = StringWriter()
            val printWriter = PrintWriter(writer)
            e.printStackTrace(printWriter)
            printWriter.flush()
            writer.flush()
            stackTraceString = writer.toString()
            printWriter.close()
            writer.close()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
        }
        return stackTraceString
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        LogHelper.loge("Crash", formatStackTrace(e))
        ActivityManager.getInstance().finishAllActivity()
        if (oldHandler != null) {
            oldHandler.uncaughtException(t, e)
        }
        // Runs after any earlier handler returns, so the process still ends when that handler does
        // not terminate it.
        Process.killProcess(Process.myPid())
    }
}
