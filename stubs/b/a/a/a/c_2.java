// Stand-in for the crash kit's entry point (Fabric, shortened as the app calls it): keeps the kits it is started with.
package b.a.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    private static c_2 instance;
    private final Context context;
    private final List<Object> kits;

    private c_2(Context context, List<Object> kits) {
        this.context = context;
        this.kits = kits;
    }

    /** Starts the kit with the given set-up; a later call replaces it. */
    public static c_2 a(c_2 fabric) {
        instance = fabric;
        return fabric;
    }

    /** Builder: a_2(context).a(kit).a() */
    public static class a_2 {
        private final Context context;
        private final List<Object> kits = new ArrayList<>();

        public a_2(Context context) {
            this.context = context.getApplicationContext();
        }

        public a_2 a(Object kit) {
            kits.add(kit);
            return this;
        }

        public c_2 a() {
            return new c_2(context, kits);
        }
    }
}
