/*
 * Label and package are fixed at construction; size starts at 0 and callers add to it.
 */
package kh.android.dir.rules.category;

/**
 * The total size of the rules of one application.
 */
public class AppCategory {
    public final String packageName;
    public final String label;
    public long size;

    public AppCategory(String packageName, String label) {
        this.packageName = packageName;
        this.label = label;
    }
}
