package kh.android.dir.util;

import kh.android.dir.DirConfig;

public class DeviceInfo {
    public static String getUid() {
        return DirConfig.getUserId();
    }
}
