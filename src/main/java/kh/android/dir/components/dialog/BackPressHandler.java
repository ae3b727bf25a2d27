/*
 * Callers read the boolean as whether the part handled the back key.
 */
package kh.android.dir.components.dialog;

/**
 * A screen part that may consume the back key before its activity does.
 */
public interface BackPressHandler {
    boolean onBackPressed();
}
