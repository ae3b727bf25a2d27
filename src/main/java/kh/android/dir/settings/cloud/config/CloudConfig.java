/*
 * Reads cloud settings by key through one shared instance. getBoolean yields true only for the
 * text "true" in any letter case; any other value, including null, reads as false.
 */
package kh.android.dir.settings.cloud.config;

import kh.android.dir.settings.cloud.CloudSettings;

/**
 * Typed reads of the stored cloud config.
 */
public class CloudConfig {
    private static final CloudConfig INSTANCE = new CloudConfig();

    public static CloudConfig getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(CloudSettings.getValue(key, "false"));
    }
}
