// Stand-in for Fabric's Kit (io.fabric.sdk.android, not served): a service started by Fabric.with.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    /** Called once when Fabric starts this kit. */
    protected void onStart(Context context, boolean debuggable) {
    }
}
