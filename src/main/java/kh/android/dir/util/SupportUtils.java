package kh.android.dir.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.android.dir.R;

public class SupportUtils {
    public static class IntentLauncher {
        /** Starts the intent, through the chooser if asked; tells the user when nothing can open it. */
        public static void start(Context context, Intent intent, boolean chooser) {
            try {
                context.startActivity(chooser ? Intent.createChooser(intent, null) : intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, R.string.no_app_for_intent, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
