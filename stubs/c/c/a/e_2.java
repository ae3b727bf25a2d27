// Stand-in for the shortened tagged logger the app calls (c.c.a.e_2): hands on to android.util.Log.
package c.c.a;

import android.util.Log;

public class e_2 {
    protected final String tag;

    public e_2(String tag) {
        this.tag = tag;
    }

    /** debug */
    public void a(String message) {
        Log.d(tag, message);
    }

    /** error with its cause */
    public void b(String message, Throwable error) {
        Log.e(tag, message, error);
    }

    /** info */
    public void c(String message) {
        Log.i(tag, message);
    }
}
