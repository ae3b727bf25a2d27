/*
 * Model for one entry from the update/get endpoint. It holds version data, the changelog, download
 * links, a channel and a color. It has no annotations, so Gson fills each field from the JSON key
 * with the same name. Unset fields stay null, or 0 for versionCode.
 */
package kh.android.dir.model;

@SuppressWarnings("unused")
public class UpdateInfo {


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

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    private String changeLog;
    private String apkText;
    private String apkUrl;
    private String playStoreUrl;
    /**
     * An int, so a response without versionCode reads as 0.
     */
    private int versionCode;
    private String versionName;
    /**
     * Kept as the raw string; nothing here parses it into a color value.
     */
    private String color;
    private String channel;
}
