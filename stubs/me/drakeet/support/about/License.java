// Stand-in for the about-page library (me.drakeet.support.about, not served): an open-source licence entry;
// a tap opens its url.
package me.drakeet.support.about;

public class License {
    public final String name;
    public final String author;
    public final String license;
    public final String url;

    public License(String name, String author, String license, String url) {
        this.name = name;
        this.author = author;
        this.license = license;
        this.url = url;
    }
}
