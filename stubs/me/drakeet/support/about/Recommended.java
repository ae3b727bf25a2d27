// Stand-in for the about-page library (me.drakeet.support.about, not served): a recommended app.
package me.drakeet.support.about;

public class Recommended {
    public String appName;
    public String description;
    public String downloadUrl;
}
