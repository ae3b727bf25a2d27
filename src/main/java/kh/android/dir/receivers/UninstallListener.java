/*
 * Reacts to package-removed broadcasts by starting UninstallCleanService for the removed package.
 * It drops the event when the uninstall-clean preference is off, when the removal is part of an
 * update, when the data string is null or empty, or when the package is this app itself; other
 * actions are ignored.
 */
package kh.android.dir.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kh.android.dir.util.Logger;
import kh.android.dir.util.Prefs;
import kh.android.dir.services.UninstallCleanService;

public class UninstallListener extends BroadcastReceiver {
    private static final String TAG = UninstallListener.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            Logger.info(TAG,"onReceive package removed.");

            if (!Prefs.isUninstallCleanEnabled()) {
                Logger.warn(TAG, "Uninstall clean disabled.");
                return;
            }

            // EXTRA_REPLACING marks a removal that is followed by reinstalling the same package,
            // so no leftovers are expected.
            if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                Logger.debug(TAG,"EXTRA_REPLACING found, skipping");
                return;
            }

            final String pkg = intent.getDataString();
            Logger.info(TAG,"pkg:" + pkg);

            if (pkg == null || pkg.isEmpty()) {
                Logger.warn(TAG,"Package is empty.");
                return;
            }
            String mPkg = pkg;
            // The data string is a package URI such as "package:com.example.app"; removing the
            // scheme leaves "com.example.app", the plain name compared below and sent to the
            // service.
            if (mPkg.startsWith("package:"))
            {
                mPkg = mPkg.substring("package:".length());
                Logger.info(TAG, "New package name:" + mPkg);
            }
            if (mPkg.equals(context.getPackageName()))
            {
                Logger.warn(TAG, "Not allow scan and clean self rubbish in listener");
                return;
            }

            Logger.info(TAG,"Starting scan service");
            // The extra key must match the one UninstallCleanService reads in onStart.
            context.startService(new Intent(context, UninstallCleanService.class)
                    .putExtra("kh.android.dir.UninstallCleanService.EXTRA_PKG", mPkg));

        }
    }
}
