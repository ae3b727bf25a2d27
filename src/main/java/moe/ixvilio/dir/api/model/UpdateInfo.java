/*
 * Carries version numbers, download locations and display text for an update as a mutable bean:
 * each field is written only through its setter and read back through its getter, with no checks
 * or derived values between them.
 */
package moe.ixvilio.dir.api.model;

public class UpdateInfo {

    // android relative
    private int versionCode;

    /**
     * Kept as free text beside versionCode, and nothing here ties the two together.
     */
    private String versionName;

    // google play update
    private String playStoreUrl;

    /**
     * Like every string field, this stays null until its setter runs.
     */
    private String apkUrl;

    // text fields
    private String changeLog;

    private String channel;

    private String color;

    private String apkText;

    public String getApkText() {
        return apkText;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public String getChannel() {
        return channel;
    }

    public String getColor() {
        return color;
    }

    public String getPlayStoreUrl() {
        return playStoreUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setApkText(String apkText) {
        this.apkText = apkText;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setChangeLog(String changeLog) {
        this.changeLog = changeLog;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setPlayStoreUrl(String playStoreUrl) {
        this.playStoreUrl = playStoreUrl;
    }

    /**
     * Stored as given, so zero or negative values pass, and an instance whose setter never ran
     * reports 0.
     */
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
