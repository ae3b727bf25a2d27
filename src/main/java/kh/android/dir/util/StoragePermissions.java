/*
 * Check reports GRANTED, or the first way writing is refused, through the Companion instance as
 * StoragePermissions.Companion.check(context).
 */
package kh.android.dir.util;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import androidx.core.content.ContextCompat;

/**
 * Whether the app may write to external storage.
 */
public class StoragePermissions {
    public enum Status {
        GRANTED, DENIED_APP_OP, DENIED_SDK23
    }

    public static final Companion Companion = new Companion();

    public static class Companion {
        /** DENIED_SDK23 when the runtime permission is not granted, DENIED_APP_OP when the app op is refused. */
        public Status check(Context context) {
            // Runtime permission exists only from Android M on; it is checked first, so it wins
            // when the app op is also refused.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return Status.DENIED_SDK23;
            }
            AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
            // Only MODE_ERRORED counts as refused; MODE_IGNORED and MODE_DEFAULT pass as granted,
            // and a missing AppOpsManager skips this step.
            if (appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE,
                    Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ERRORED) {
                return Status.DENIED_APP_OP;
            }
            return Status.GRANTED;
        }
    }
}
