// Stand-in for Fabric (io.fabric.sdk.android, not served): starts the given kits in this process;
// nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static final String TAG = "Fabric";
    private static volatile Fabric singleton;

    private final Context context;
    private final List<Kit> kits;
    private final boolean debuggable;

    private Fabric(Context context, List<Kit> kits, boolean debuggable) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.kits = kits;
        this.debuggable = debuggable;
    }

    public static Fabric with(Context context, Kit... kits) {
        return with(new Builder(context).kits(kits).build());
    }

    public static synchronized Fabric with(Fabric fabric) {
        // Each call here replaces the singleton and starts the kits again, unlike Fabric, whose
        // with keeps the first instance and ignores later calls.
        singleton = fabric;
        for (Kit kit : fabric.kits) {
            kit.onStart(fabric.context, fabric.debuggable);
        }
        if (fabric.debuggable) {
            Log.d(TAG, "started " + fabric.kits.size() + " kit(s)");
        }
        return fabric;
    }

    public static boolean isInitialized() {
        return singleton != null;
    }

    public static class Builder {
        private final Context context;
        private final List<Kit> kits = new ArrayList<>();
        private boolean debuggable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder kits(Kit... kits) {
            this.kits.addAll(Arrays.asList(kits));
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Fabric build() {
            return new Fabric(context, new ArrayList<>(kits), debuggable);
        }
    }
}
