/*
 * Mode is fixed at construction; size starts at 0 and callers add to it.
 */
package kh.android.dir.rules.category;

/**
 * The total size of the rules of one mode (Rule.MODE_*).
 */
public class ModeCategory {
    public final int mode;
    public long size;

    public ModeCategory(int mode) {
        this.mode = mode;
    }
}
