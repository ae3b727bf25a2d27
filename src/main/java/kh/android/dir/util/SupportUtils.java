/*
 * Groups helpers behind the support and feedback actions. These helpers start intents, turn HTML
 * into styled text, build a feedback mail and collect version details for it.
 */
package kh.android.dir.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.widget.Toast;

import app.android.dir.R;

public class SupportUtils {
    public static class IntentLauncher {
        /** Starts the intent, through the chooser if asked; tells the user when nothing can open it. */
        public static void start(Context context, Intent intent, boolean chooser) {
            try {
                // With the chooser, the user picks the target app on every start instead of using
                // a saved default.
                context.startActivity(chooser ? Intent.createChooser(intent, null) : intent);
            } catch (ActivityNotFoundException e) {
                // Without this catch, an intent that no app can handle would crash the caller.
                Toast.makeText(context, R.string.no_app_for_intent, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static Spanned fromHtml(String html) {
        // Legacy mode separates block elements with blank lines.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /** A mail to the given addresses with the subject and body filled in. */
    public static Intent buildFeedbackIntent(String subject, String body, String[] emails) {
        // ACTION_SENDTO with a mailto: URI offers the intent only to mail apps; the addresses go
        // in as an array extra.
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_EMAIL, emails)
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, body);
    }

    /** The app's version and the device's, for a support mail. */
    public static String collectDeviceInfo(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup names this app's own package; "?" keeps the text readable if the lookup
            // still fails.
            version = "?";
        }
        // Starts with blank lines and a "--" line so it sits under whatever the user writes. The
        // text looks like "App: 1.0 / Android: 9 (28) / Device: maker model / UID: …" with line
        // breaks instead of slashes.
        return "\n\n--\nApp: " + version + "\nAndroid: " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT
                + ")\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL + "\nUID: " + DeviceInfo.getUid();
    }
}
