/*
 * Stand-in for Tencent Mars xlog's Log (not served by the registries here): the static front of
 * the log writer. Lines go to android.util.Log and to the LogImp that is set, which writes them
 * to the log files.
 */
package com.tencent.mars.xlog;

public class Log {
  public interface LogImp {
    void log(int level, String tag, String msg);

    void appenderFlush();
  }

  public static final int LEVEL_DEBUG = 1;
  public static final int LEVEL_INFO = 2;
  public static final int LEVEL_WARNING = 3;
  public static final int LEVEL_ERROR = 4;

  private static volatile LogImp logImp;

  public static void setLogImp(LogImp imp) {
    logImp = imp;
  }

  public static void d(String tag, String msg) {
    write(android.util.Log.DEBUG, LEVEL_DEBUG, tag, msg);
  }

  public static void i(String tag, String msg) {
    write(android.util.Log.INFO, LEVEL_INFO, tag, msg);
  }

  public static void w(String tag, String msg) {
    write(android.util.Log.WARN, LEVEL_WARNING, tag, msg);
  }

  public static void e(String tag, String msg) {
    write(android.util.Log.ERROR, LEVEL_ERROR, tag, msg);
  }

  /** Writes what is buffered to the log files. */
  public static void appenderFlush() {
    LogImp imp = logImp;
    if (imp != null) {
      imp.appenderFlush();
    }
  }

  private static void write(int priority, int level, String tag, String msg) {
    android.util.Log.println(priority, tag, msg);
    LogImp imp = logImp;
    if (imp != null) {
      imp.log(level, tag, msg);
    }
  }
}
