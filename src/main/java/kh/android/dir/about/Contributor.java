/*
 * Immutable record of one about-page entry; ContributorViewBinder shows the name and role and
 * opens the url on a tap.
 */
package kh.android.dir.about;

/**
 * A person or studio of the about page: avatar URL (or null), name, role and page.
 */
public class Contributor {
    public final String avatarUrl;
    public final String name;
    public final String role;
    public final String url;

    public Contributor(String avatarUrl, String name, String role, String url) {
        this.avatarUrl = avatarUrl;
        this.name = name;
        this.role = role;
        this.url = url;
    }
}
