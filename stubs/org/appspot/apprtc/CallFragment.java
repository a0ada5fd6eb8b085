// Stand-in for CallFragment of the WebRTC AppRTC demo (org.appspot.apprtc, not a library): only its
// OnCallEvents, the call controls a host implements, is used.
package org.appspot.apprtc;

import org.webrtc.RendererCommon.ScalingType;

public class CallFragment {

    public interface OnCallEvents {
        void onCallHangUp();

        void onCameraSwitch();

        void onVideoScalingSwitch(ScalingType scalingType);

        void onCaptureFormatChange(int width, int height, int framerate);

        boolean onToggleMic();
    }
}
