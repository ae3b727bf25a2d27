// Stand-in for the crash kit's entry point (Fabric, not served): keeps the kits it is started with.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static Fabric instance;
    private final Context context;
    private final List<Object> kits;

    private Fabric(Context context, List<Object> kits) {
        this.context = context;
        this.kits = kits;
    }

    /** Starts the kit with the given set-up; a later call replaces it. */
    public static Fabric with(Fabric fabric) {
        // Replaces any earlier set-up and starts no kit; Fabric keeps the first set-up and
        // initialises its kits.
        instance = fabric;
        return fabric;
    }

    /** Builder: new Builder(context).kits(kit).build() */
    public static class Builder {
        private final Context context;
        private final List<Object> kits = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder kits(Object... kits) {
            this.kits.addAll(Arrays.asList(kits));
            return this;
        }

        public Fabric build() {
            return new Fabric(context, kits);
        }
    }
}
