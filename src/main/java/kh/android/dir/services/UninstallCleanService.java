/*
 * Looks up the stored cleaning rules for a just-removed package and, if any of their directories
 * count as leftovers, posts a notification offering to clean them. onCreate fetches the
 * NotificationManager and creates the channel; onStart reads the package name, queries Rule rows
 * through LitePal and calls showRubbishNotification, which keeps the rules ScanUtil.shouldClean
 * accepts, measures their directories, sorts them largest first and attaches them to a
 * PendingIntent for UninstallCleanActivity. The service stops itself when no rule or no leftover
 * is found, or when an ACTION_STOP broadcast arrives, and onDestroy clears the notifications.
 */
package kh.android.dir.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kh.android.dir.R;
import kh.android.dir.util.FormatterUtils;
import kh.android.dir.util.Logger;
import kh.android.dir.util.Utils;
import kh.android.dir.model.Rule;
import kh.android.dir.ui.activities.UninstallCleanActivity;

import org.litepal.crud.DataSupport;

/**
 * Shows a notification listing the rubbish left behind by an uninstalled package.
 */

public class UninstallCleanService extends Service{
    private static final String TAG = UninstallCleanService.class.getSimpleName();
    private static final String CHANNEL_ID = "uninstall_clean";
    /**
     * Broadcasting this action reaches stopReceiver, which calls stopSelf.
     */
    public static final String ACTION_STOP = UninstallCleanService.class.getName() + ".ACTION_STOP";

    private NotificationManager notificationManager;
    /**
     * Stays null until a notification has been posted; onDestroy cancels notifications only when
     * it is set.
     */
    private Notification notification;
    private List<Rule> rules = new ArrayList<>();

    public UninstallCleanService()
    {

    }

    /**
     * Splits rules into leftovers and non-leftovers, summing the measured size of each leftover
     * into total; the size is stored on the Rule itself so it travels with the parcelable list to
     * UninstallCleanActivity.
     */
    private void showRubbishNotification()
    {
        Logger.info(TAG, "-> begin");
        final ArrayList<Rule> rubbish = new ArrayList<>(rules.size());
        long total = 0;
        for (Rule rule: rules) {
            if (Utils.ScanUtil.shouldClean(this, rule)) {
                rule.setSize(Utils.FileUtil.getSize(new File(rule.getDir())));
                total = total + rule.getSize();
                rubbish.add(rule);
                Logger.info(TAG, "Is rubbish:" + rule);
            } else {
                Logger.warn(TAG, "Rule is not rubbish:" + rule);
            }
        }

        // No leftover means no notification, so the service ends here.
        if (rubbish.size() == 0)
        {
            Logger.warn(TAG, "Not found rubbish, just stop");
            stopSelf();

            return;
        }

        // Largest first
        Collections.sort(rubbish, new Comparator<Rule>() {
            @Override
            public int compare(final Rule lhs, final Rule rhs) {
                // Compares instead of subtracting, so long sizes cannot overflow an int result;
                // for sizes 10 and 30 it returns 1 for (10, 30), putting 30 first.
                return lhs.getSize() > rhs.getSize() ? -1 : rhs.getSize() > lhs.getSize() ? 1 : 0;
            }
        });

        Logger.info(TAG, "Displaying notification.");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so the clean action carries the latest list.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, UninstallCleanActivity.class)
                .putParcelableArrayListExtra(UninstallCleanActivity.extraList, rubbish),
                PendingIntent.FLAG_UPDATE_CURRENT);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.uninstall_leftovers_found, FormatterUtils.formatFileSize(total)))
                .setSmallIcon(R.drawable.ic_notification_clean)
                .addAction(0, getString(R.string.notification_action_clean), pendingIntent);
        notification = builder.build();
        // The id comes from the list's hashCode, so it depends on the contained rules' own
        // hashCode.
        notificationManager.notify(rubbish.hashCode(), notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before onStart, so the manager and, on Android 8 and later, the channel
        // exist before showRubbishNotification posts.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Android 8 shows a notification only in a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.uninstall_clean_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    @Override
    public void onDestroy() {
        if (notification != null) notificationManager.cancelAll();

        // unregisterReceiver throws when the receiver was never registered, as happens when
        // onStart stopped early on a null intent.
        try {
            unregisterReceiver(stopReceiver);
        } catch (Exception e) {
            Logger.info(TAG, "Unregister receiver", e);
        }
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A restarted started service can receive a null intent, which carries no package name to
        // look up.
        if (intent == null)
        {
            Logger.debug(TAG, "Intent is null!");
            stopSelf();
            return;
        }

        // Registered before any stopSelf below, so onDestroy's unregister matches a registration
        // on those paths.
        registerReceiver(stopReceiver, new IntentFilter(ACTION_STOP));
        final String pkg = intent.getStringExtra("kh.android.dir.UninstallCleanService.EXTRA_PKG");

        Logger.info(TAG, "onStart:" + pkg);
        rules = DataSupport.where("pkg = ?", pkg).find(Rule.class);

        if (rules.size() > 0)
        {
            Logger.info(TAG, "begin");
            showRubbishNotification();
        }
        else
        {
            Logger.warn(TAG, "local rule matches " + pkg + " not found, stop");
            stopSelf();
        }
    }

    private BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopSelf();
        }
    };
}
