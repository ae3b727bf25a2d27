/*
 * Builds a share intent that carries the app's whole log as plain text.
 */
package kh.android.dir.util;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class LogUtils {
    public static class LogSharer {
        /** Shares the app's log file (Logger) as text. */
        public static Intent createShareIntent(Context context) throws IOException {
            File file = Logger.getLogFile(context);
            // The whole file is read into memory as UTF-8; a missing file gives empty text.
            String log = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
            // The intent has no target, so the caller chooses how to start it, for example through
            // IntentLauncher.
            return new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, context.getPackageName() + " log")
                    .putExtra(Intent.EXTRA_TEXT, log);
        }
    }
}
