/*
 * The clean content passes failures here instead of handling them itself.
 */
package kh.android.dir.main;

/**
 * What the clean content reports to the main screen.
 */
public interface MainCallback {
    void onError(Throwable e);
}
