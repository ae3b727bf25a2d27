/*
 * Formats a byte count into a short human-readable size with a 1024 base.
 */
package kh.android.dir.util;

import java.text.DecimalFormat;

public class FormatterUtils {
  public static String formatFileSize(long sizeByte) {
    if (sizeByte <= 0) return "0";
    final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
    // The floor of the base-1024 logarithm picks the unit. For example, 1536 gives 1.06, so 1,
    // which formats as "1.5 kB".
    int digitGroups = (int) (Math.log10(sizeByte) / Math.log10(1024));
    return new DecimalFormat("#,##0.#").format(sizeByte / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
  }
}
