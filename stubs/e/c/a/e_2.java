// Stand-in for the shortened tagged logger the newer code calls (e.c.a.e_2): the same logger as c.c.a.e_2,
// with a verbose level; hands on to the app's Logger.
package e.c.a;

import kh.android.dir.util.Logger;

public class e_2 extends c.c.a.e_2 {
    public e_2(String tag) {
        super(tag);
    }

    /** verbose */
    public void d(String message) {
        Logger.verbose(tag, message);
    }
}
