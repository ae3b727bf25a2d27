package kh.android.dir.util;

import android.util.Log;

public class Logger {
  public static void info(String tag, String message) {
    Log.i(tag, message);
  }

  public static void info(String tag, String message, Throwable error) {
    Log.i(tag, message, error);
  }

  public static void debug(String tag, String message) {
    Log.d(tag, message);
  }

  public static void debug(String tag, String message, Throwable error) {
    Log.d(tag, message, error);
  }

  public static void verbose(String tag, String message) {
    Log.v(tag, message);
  }

  public static void warning(String tag, String message) {
    Log.w(tag, message);
  }

  public static void warn(String tag, String message) {
    Log.w(tag, message);
  }

  public static void d(String tag, String message) {
    Log.d(tag, message);
  }

  public static void w(String tag, String message) {
    Log.w(tag, message);
  }

  public static void e(String tag, String message, Throwable error) {
    Log.e(tag, message, error);
  }

  public static void error(String tag, String message) {
    Log.e(tag, message);
  }

  public static void error(String tag, String message, Throwable error) {
    Log.e(tag, message, error);
  }
}
