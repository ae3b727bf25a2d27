/*
 * Sends every message, at a priority picked by its wrapper method, both to logcat and as an
 * appended line in a log file inside the app's files dir. All of the short public methods funnel
 * into one synchronized log method, which formats the text, adds the stack trace when an error is
 * given and does the file write.
 */
package kh.android.dir.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Date;
import java.util.Locale;

import kh.android.dir.DirApplicationLike;

public class Logger {
  public static void info(String tag, String message) {
    log(Log.INFO, tag, message, null);
  }

  public static void info(String tag, String message, Throwable error) {
    log(Log.INFO, tag, message, error);
  }

  public static void debug(String tag, String message) {
    log(Log.DEBUG, tag, message, null);
  }

  public static void debug(String tag, String message, Throwable error) {
    log(Log.DEBUG, tag, message, error);
  }

  public static void verbose(String tag, String message) {
    log(Log.VERBOSE, tag, message, null);
  }

  public static void warning(String tag, String message) {
    log(Log.WARN, tag, message, null);
  }

  public static void warn(String tag, String message) {
    log(Log.WARN, tag, message, null);
  }

  public static void d(String tag, String message) {
    log(Log.DEBUG, tag, message, null);
  }

  public static void w(String tag, String message) {
    log(Log.WARN, tag, message, null);
  }

  public static void e(String tag, String message, Throwable error) {
    log(Log.ERROR, tag, message, error);
  }

  public static void error(String tag, String message) {
    log(Log.ERROR, tag, message, null);
  }

  public static void error(String tag, String message, Throwable error) {
    log(Log.ERROR, tag, message, error);
  }

  /** The file in the app's files dir that every logged line is also appended to. */
  public static File getLogFile(Context context) {
    return new File(context.getFilesDir(), "dir.log");
  }

  /**
   * Synchronized so that lines from several threads never interleave inside the file. Before the
   * app context exists, messages go only to logcat.
   */
  private static synchronized void log(int priority, String tag, String message, Throwable error) {
    // A null message becomes the text "null" either way, because of String.valueOf or string
    // concatenation.
    String text = error == null ? String.valueOf(message) : message + "\n" + Log.getStackTraceString(error);
    Log.println(priority, tag, text);
    Context context = DirApplicationLike.getAppContext();
    if (context == null) return;
    try (Writer out = new FileWriter(getLogFile(context), true)) {
      // %<tT reuses the same Date argument for the time after the date. The single character is
      // taken from a fixed string indexed by the priority value.
      out.write(String.format(Locale.ROOT, "%tF %<tT %c/%s: %s%n", new Date(), "??VDIWE".charAt(priority), tag, text));
    } catch (IOException e) {
      // A failed file write is reported straight to logcat, not through log(), so it cannot
      // recurse.
      Log.w("Logger", "Unable to write the log file", e);
    }
  }
}
