package kh.android.dir.util;

public class Logger {
  public static void info(String tag, String message) {
  }

  public static void info(String tag, String message, Throwable error) {
  }

  public static void debug(String tag, String message) {
  }

  public static void debug(String tag, String message, Throwable error) {
  }

  public static void warning(String tag, String message) {
  }

  public static void error(String tag, String message) {
  }
}
