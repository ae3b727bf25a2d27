/*
 * Application subclass that wires up app-wide services in onCreate, in a fixed order. Crashlytics
 * starts first. The static context and build time are stored next. The LitePal database is then
 * opened through SQLCipher with a password taken from the user id, and the theme is applied. A
 * lazy-load callback is registered that later hides the overflow menu and runs the piracy check,
 * and settings are initialized last. The static getters let the rest of the app read the context
 * and the DirConfig values without holding an Application reference.
 */
package kh.android.dir;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewConfiguration;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Field;

import kh.android.dir.data.init.SettingsInitializer;
import kh.android.dir.data.tracking.ErrorTracker;
import kh.android.dir.piracy.PiracyChecker;
import kh.android.dir.settings.cloud.SettingsStore;
import kh.android.dir.theme.ThemeManager;
import kh.android.dir.ui.ThemeResolver;
import kh.android.dir.util.ErrorReporter;
import kh.android.dir.util.LazyLoader;
import kh.android.dir.util.Logger;
import kh.android.dir.util.ThrowableFormatter;

import net.sqlcipher.database.SQLiteDatabase;

import org.litepal.LitePal;
import org.litepal.tablemanager.Connector;

import rx.functions.Action1;


public class DirApplicationLike extends Application {
    /**
     * Set in onCreate, so it stays null for any caller that runs before the application is
     * created.
     */
    private static Context appContext;

    /**
     * Holds a fixed constant assigned in onCreate; it reads 0 until then.
     */
    private static long buildTime;

    public static boolean initialized;

    public static Context getAppContext() {
        return appContext;
    }

    public static long getBuildTime() {
        return buildTime;
    }

    /**
     * Sends each message to both ErrorTracker and Logger under the same tag, so startup steps show
     * up in crash reports as well as in the local log.
     */
    private static void log(String message) {
        ErrorTracker.log(message);
        Logger.info("ApplicationMain", message);
    }

    // Not getUserId(): the framework class path (android-all) has a hidden ContextWrapper.getUserId().
    public static String getInstallUserId() {
        return DirConfig.getUserId();
    }

    /**
     * Records a piracy result in both reporting channels: a Crashlytics key/value on the current
     * session and an ErrorReporter report with the detail text.
     */
    private void reportPiracy(String errorMessage){
        log("Process Piracy!");



        Crashlytics.setString("", errorMessage);
        ErrorReporter.report("","Detail", errorMessage);

    }


    public static String getChannel() {
        return DirConfig.getChannel();
    }




    public static String getDirPrefix() {
        return DirConfig.getDirPrefix();
    }

    public static SharedPreferences getPreferences() {
        return DirConfig.getPreferences();
    }

    public static SettingsStore getSettings() {
        return DirConfig.getSettings();
    }

    /**
     * Sets the framework's private static sHasPermanentMenuKey flag to false through reflection,
     * which needs setAccessible because the field is not public.
     */
    private void hideOverflowMenu() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Pretend there is no hardware menu key so the overflow icon is shown
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            Logger.info("ApplicationMain", "Show Overflow Icon", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Fabric starts before the first log call, so every later ErrorTracker message can reach
        // Crashlytics.
        Fabric.with(new Fabric.Builder(this).kits(new Crashlytics()).build());

        log("onCreate");
        // Must be assigned before the lazy callback below runs, because that callback passes
        // appContext to PiracyChecker.
        appContext = this;

        buildTime = 1500728305083L;

        log("onCreate -> Init Database");



        // SQLCipher's native libraries are loaded, and the password is set, before
        // LitePal.initialize runs. The database key is DirConfig.getUserId(), so that id has to
        // stay the same across launches for the existing encrypted data to open.
        SQLiteDatabase.loadLibs(this);
        String pwd = DirConfig.getUserId();
        log("onCreate -> ID");
        Connector.setPwd(pwd);
        LitePal.initialize(this);


        log("onCreate -> Init Theme");
        ThemeManager.applyTheme(this, ThemeResolver.getTheme());

        // The listener runs when LazyLoader fires onLoad, not during onCreate, which keeps
        // reflection and the piracy network check off the startup path.
        LazyLoader.init(this, new LazyLoader.LoadListener() {
            @Override
            public void onLoad() {
                log("lazy onLoad");
                hideOverflowMenu();
                // PiracyChecker receives two actions. The first gets a result string: null means
                // nothing to report, and any non-null text is reported. The second gets a
                // Throwable, which is also reported, after ThrowableFormatter turns it into text.
                PiracyChecker.check(appContext, new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // The success action casts its argument to String, so PiracyChecker must
                        // deliver a String or null there.
                        String result = (String) o;
                        log("Check piracy result:" + result);
                        if (result != null) {
                            reportPiracy(result);
                        }
                    }
                }, new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        Throwable throwable = (Throwable) o;
                        Logger.debug("ApplicationMain", "Check piracy", throwable);
                        reportPiracy(ThrowableFormatter.format(throwable));
                    }
                });
            }
        });

        log("onCreate -> Init Settings");
        // Settings are initialized last, after the database and theme are ready.
        SettingsInitializer.init();
    }

}
