/*
 * Stand-in for Tencent Mars xlog's Xlog (not served by the registries here): the log writer.
 * After appenderOpen it keeps lines in memory and appends them, as plain text, to one file a day
 * in the log folder (<prefix>_yyyyMMdd.xlog) when flushed or when the buffer fills.
 */
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {
  private static final int FLUSH_SIZE = 16 * 1024;
  private static final String[] LEVELS = {"V", "D", "I", "W", "E"};

  private static String logDir;
  private static String namePrefix;
  private static final StringBuilder buffer = new StringBuilder();

  public static void appenderOpen(String dir, String prefix) {
    synchronized (buffer) {
      logDir = dir;
      namePrefix = prefix;
      new File(dir).mkdirs();
    }
  }

  @Override
  public void log(int level, String tag, String msg) {
    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    synchronized (buffer) {
      buffer.append(time).append(' ').append(LEVELS[level]).append('/').append(tag).append(": ")
          .append(msg).append('\n');
      if (buffer.length() >= FLUSH_SIZE) {
        flushLocked();
      }
    }
  }

  @Override
  public void appenderFlush() {
    synchronized (buffer) {
      flushLocked();
    }
  }

  private static void flushLocked() {
    if (logDir == null || buffer.length() == 0) {
      return;
    }
    String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    File file = new File(logDir, namePrefix + "_" + day + ".xlog");
    try (Writer writer = new FileWriter(file, true)) {
      writer.write(buffer.toString());
      buffer.setLength(0);
    } catch (IOException e) {
      android.util.Log.e("Xlog", "write " + file + " failed: " + e);
    }
  }
}
