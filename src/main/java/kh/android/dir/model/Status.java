package kh.android.dir.model;

/**
 * The server's status answer; the app reads only whether the call succeeded.
 */
public class Status {
}
