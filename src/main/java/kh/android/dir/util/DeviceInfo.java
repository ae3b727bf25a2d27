package kh.android.dir.util;

import kh.android.dir.DirConfig;

public class DeviceInfo {
    public static String getUid() {
        return DirConfig.getUserId();
    }

    /** Builds for Google Play may not take other payments. */
    public static boolean isRestricted() {
        return "google_play".equals(DirConfig.getChannel());
    }
}
