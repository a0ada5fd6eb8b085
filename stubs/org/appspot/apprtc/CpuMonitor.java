// Stand-in for CpuMonitor of the WebRTC AppRTC demo (org.appspot.apprtc, not a library): the call
// code only creates it; a device monitor is not rebuilt.
package org.appspot.apprtc;

import android.content.Context;

public class CpuMonitor {
    private final Context context;

    public CpuMonitor(Context context) {
        this.context = context;
    }
}
