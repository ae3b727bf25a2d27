package kh.android.dir.registers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kh.android.dir.services.UninstallCleanService;
import kh.android.dir.util.Logger;
import kh.android.dir.util.Prefs;

public class UninstallListener extends BroadcastReceiver {
    private static final String TAG = UninstallListener.class.getSimpleName();

    @Override public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            Logger.debug(TAG, "onReceive package removed.");
            // An update removes the old version first; the app itself stays installed.
            if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                return;
            }
            if (!Prefs.isUninstallCleanEnabled()) {
                Logger.warning(TAG, "Uninstall clean disabled.");
                return;
            }
            String pkg = intent.getDataString();
            Logger.debug(TAG, "pkg:" + pkg);
            if (pkg == null || pkg.isEmpty()) {
                Logger.warning(TAG, "Package is empty.");
                return;
            }
            if (pkg.startsWith("package:")) {
                pkg = pkg.substring("package:".length());
                Logger.debug(TAG, "New package name:" + pkg);
            }
            if (pkg.equals(context.getPackageName())) {
                Logger.warning(TAG, "Not allow scan and clean self rubbish in listener");
                return;
            }
            Logger.debug(TAG, "Starting scan service");
            context.startService(new Intent(context, UninstallCleanService.class)
                    .putExtra("kh.android.dir.UninstallCleanService.EXTRA_PKG", pkg));
        }
    }
}
