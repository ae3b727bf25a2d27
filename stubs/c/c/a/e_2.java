// Stand-in for the shortened tagged logger the app calls (c.c.a.e_2): hands on to the app's Logger.
package c.c.a;

import kh.android.dir.util.Logger;

public class e_2 {
    protected final String tag;

    public e_2(String tag) {
        this.tag = tag;
    }

    /** debug */
    public void a(String message) {
        Logger.debug(tag, message);
    }

    /** error with its cause */
    public void b(String message, Throwable error) {
        Logger.error(tag, message, error);
    }

    /** info */
    public void c(String message) {
        Logger.info(tag, message);
    }
}
