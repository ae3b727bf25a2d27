/*
 * Decides whether the installed app's first signing certificate matches one expected hash, caching
 * each step's outcome in a shared static map so each step is computed at most once per process.
 * check combines a cloud-settings switch read through shouldCheck with checkSign, logs an
 * analytics event through report when the combined result is false, and stores that result; the
 * callback overload wraps it for callers that use rx actions. All cache reads and writes hold the
 * map's lock, so concurrent callers wait rather than compute twice.
 */
package kh.android.dir.piracy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import kh.android.dir.util.DeviceInfo;
import kh.android.dir.settings.cloud.CloudSettings;

import rx.functions.Action1;

public class PiracyChecker {
    
    /**
     * Keys used are "all_check", "sign" and "config_should_check"; a value is only put when its
     * key is absent, so once cached it is never replaced and a later change to the cloud setting
     * has no effect in this process.
     */
    private static final Map<String, Boolean> sCache = new HashMap<>(5);
    
    public static boolean check(Context context) {
        synchronized (sCache) {
            if (!sCache.containsKey("all_check")) {
                // When the cloud switch is false the signature is never inspected and the check
                // passes; shouldCheck and checkSign lock sCache again, which works because Java
                // monitors are reentrant.
                boolean result = !shouldCheck() 
                        || checkSign(context);
                // The event is logged only on the first failing computation, since later calls
                // return the cached value without reaching here.
                if (!result) {
                    report();
                }
                sCache.put("all_check", result);
            }
            
            return sCache.get("all_check");
        }
    }
    
    /**
     * Runs check(context) and calls back null when it passes, a message when it fails, or the
     * error when the check throws.
     */
    public static void check(Context context, Action1<Object> onResult, Action1<Object> onError) {
        boolean valid;
        try {
            valid = check(context);
        } catch (Throwable e) {
            onError.call(e);
            return;
        }
        onResult.call(valid ? null : "Signature check failed");
    }

    /**
     * Checks that the signature is correct.
     * @param context Context
     * @return Valid or not
     */
    public static boolean checkSign(Context context) {
        synchronized(sCache) {
            boolean hasSignCache = sCache.containsKey("sign");
            if (!hasSignCache) {
                // Starts false so a missing or empty signature array, or any thrown error, counts
                // as a failed check and is cached that way.
                boolean result = false;
                try {
                    PackageInfo i = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                    Signature[] signatures = i.signatures;
                    int signLength = signatures.length;
                    if (signLength > 0) {
                        // Only the first certificate is hashed; any further signatures are
                        // ignored.
                        Signature same = signatures[0];
                        // The "SHA" algorithm name gives SHA-1, whose digest is Base64-encoded and
                        // compared as text against the fixed expected string.
                        MessageDigest digest = MessageDigest.getInstance("SHA");
                        digest.update(same.toByteArray());
                        String hash = new String(Base64.encode(digest.digest(), 0));
                        result = "jqpm/5oTIYcmHlFngjBT/liiwIc=".equals(hash);
                    }
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
                sCache.put("sign", result);
            }
            
            return sCache.get("sign");
        }
    }
    
    /**
     * Sends the device id from DeviceInfo as the event attribute; the return value is always true.
     */
    public static boolean report() {
        Answers answers = Answers.getInstance();
        answers.logCustom(new CustomEvent("PiracyCheckerFail") 
                .putCustomAttribute("UID", DeviceInfo.getUid())
        );
        
        return true;
    }
    
    private static boolean shouldCheck() {
        synchronized(sCache) {
            boolean hasCache = sCache.containsKey("config_should_check");
            if (!hasCache) {
                // parseBoolean gives true only for "true" in any letter case, so any other stored
                // text, such as "yes", turns the check off; the default passed here is "true".
                Boolean r = Boolean.parseBoolean(
                        CloudSettings.getValue("check_piracy", "true")
                );
                sCache.put("config_should_check", r);
            }
            return sCache.get("config_should_check");
        }
    }
}
