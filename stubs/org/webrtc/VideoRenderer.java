// Stand-in for org.webrtc.VideoRenderer, the old WebRTC frame-callback API that the served
// webrtc-sdk (io.github.webrtc-sdk:android 125) no longer has: a renderer gets I420Frames and hands
// each back with renderFrameDone, which releases the VideoFrame (served class) it carries.
package org.webrtc;

public class VideoRenderer {

    /** One frame handed to a renderer. */
    public static class I420Frame {
        public final int width;
        public final int height;
        public final int rotationDegree;
        /** The served VideoFrame behind this frame; null once it was handed back. */
        public VideoFrame videoFrame;

        public I420Frame(VideoFrame videoFrame) {
            this.width = videoFrame.getBuffer().getWidth();
            this.height = videoFrame.getBuffer().getHeight();
            this.rotationDegree = videoFrame.getRotation();
            this.videoFrame = videoFrame;
        }
    }

    public interface Callbacks {
        void renderFrame(I420Frame frame);
    }

    /** A renderer is done with the frame: its buffer is released. */
    public static void renderFrameDone(I420Frame frame) {
        VideoFrame videoFrame = frame.videoFrame;
        frame.videoFrame = null;
        if (videoFrame != null) {
            videoFrame.release();
        }
    }
}
