/*
 * Builds shell command text for the root features to run.
 */
package kh.android.dir.util;

import java.io.File;

/**
 * Shell commands the root features run.
 */
public class CommandBuilder {
    /** The chattr attributes by index: 0 immutable, 1 append only. */
    private static final String ATTRIBUTES = "ia";

    /** chattr that sets (add) or clears the attribute on the file. */
    public static String buildChattr(boolean add, int attribute, File file) {
        // Quoting the path and turning each ' into '\'' keeps it one argument; "/a b/it's" becomes
        // '/a b/it'\''s'. An index other than 0 or 1 throws.
        return "chattr " + (add ? "+" : "-") + ATTRIBUTES.charAt(attribute) + " '"
                + file.getAbsolutePath().replace("'", "'\\''") + "'";
    }
}
