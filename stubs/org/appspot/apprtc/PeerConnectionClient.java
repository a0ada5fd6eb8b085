// Stand-in for PeerConnectionClient of the WebRTC AppRTC demo (org.appspot.apprtc, not a library).
// No media flows and no native PeerConnection is made: it keeps the call's offer/answer state,
// writes a small SDP for each local description, offers one loopback host candidate, and reports
// to PeerConnectionEvents on its own thread: onLocalDescription and onIceCandidate when a local
// description is made, onIceConnected and onPeerConected once both descriptions are set, stats
// from its own state while enabled, onPeerConnectionError for a step out of order, and
// onPeerConnectionClosed on close.
package org.appspot.apprtc;

import android.content.Context;

import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoRenderer;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PeerConnectionClient {

    public static class DataChannelParameters {
        public final boolean ordered;
        public final int maxRetransmitTimeMs;
        public final int maxRetransmits;
        public final String protocol;
        public final boolean negotiated;
        public final int id;

        public DataChannelParameters(boolean ordered, int maxRetransmitTimeMs, int maxRetransmits,
                                     String protocol, boolean negotiated, int id) {
            this.ordered = ordered;
            this.maxRetransmitTimeMs = maxRetransmitTimeMs;
            this.maxRetransmits = maxRetransmits;
            this.protocol = protocol;
            this.negotiated = negotiated;
            this.id = id;
        }
    }

    public static class PeerConnectionParameters {
        public final boolean videoCallEnabled;
        public final boolean loopback;
        public final boolean tracing;
        public final int videoWidth;
        public final int videoHeight;
        public final int videoFps;
        public final int videoMaxBitrate;
        public final String videoCodec;
        public final boolean videoCodecHwAcceleration;
        public final boolean videoFlexfecEnabled;
        public final int audioStartBitrate;
        public final String audioCodec;
        public final boolean noAudioProcessing;
        public final boolean aecDump;
        public final boolean useOpenSLES;
        public final boolean disableBuiltInAEC;
        public final boolean disableBuiltInAGC;
        public final boolean disableBuiltInNS;
        public final boolean enableLevelControl;
        public final boolean disableWebRtcAGCAndHPF;
        public final DataChannelParameters dataChannelParameters;

        public PeerConnectionParameters(boolean videoCallEnabled, boolean loopback, boolean tracing,
                                        int videoWidth, int videoHeight, int videoFps, int videoMaxBitrate,
                                        String videoCodec, boolean videoCodecHwAcceleration,
                                        boolean videoFlexfecEnabled, int audioStartBitrate, String audioCodec,
                                        boolean noAudioProcessing, boolean aecDump, boolean useOpenSLES,
                                        boolean disableBuiltInAEC, boolean disableBuiltInAGC,
                                        boolean disableBuiltInNS, boolean enableLevelControl,
                                        boolean disableWebRtcAGCAndHPF, DataChannelParameters dataChannelParameters) {
            this.videoCallEnabled = videoCallEnabled;
            this.loopback = loopback;
            this.tracing = tracing;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoFps = videoFps;
            this.videoMaxBitrate = videoMaxBitrate;
            this.videoCodec = videoCodec;
            this.videoCodecHwAcceleration = videoCodecHwAcceleration;
            this.videoFlexfecEnabled = videoFlexfecEnabled;
            this.audioStartBitrate = audioStartBitrate;
            this.audioCodec = audioCodec;
            this.noAudioProcessing = noAudioProcessing;
            this.aecDump = aecDump;
            this.useOpenSLES = useOpenSLES;
            this.disableBuiltInAEC = disableBuiltInAEC;
            this.disableBuiltInAGC = disableBuiltInAGC;
            this.disableBuiltInNS = disableBuiltInNS;
            this.enableLevelControl = enableLevelControl;
            this.disableWebRtcAGCAndHPF = disableWebRtcAGCAndHPF;
            this.dataChannelParameters = dataChannelParameters;
        }
    }

    /** Events of the peer connection, called on its own thread. */
    public interface PeerConnectionEvents {
        void onLocalDescription(SessionDescription sdp);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onIceConnected();

        /** Both sides' descriptions are in place: the call's audio can flow. */
        void onPeerConected();

        void onIceDisconnected();

        void onPeerConnectionClosed();

        void onPeerConnectionStatsReady(StatsReport[] reports);

        void onPeerConnectionError(String description);
    }

    private static final PeerConnectionClient INSTANCE = new PeerConnectionClient();

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final SecureRandom random = new SecureRandom();

    private PeerConnectionParameters parameters;
    private PeerConnectionEvents events;
    private boolean created;
    private VideoRenderer.Callbacks localRender;
    private List<VideoRenderer.Callbacks> remoteRenders = new ArrayList<>();
    private VideoCapturer videoCapturer;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private boolean connected;
    private boolean audioEnabled = true;
    private Integer videoMaxBitrate;
    private boolean frontCamera = true;
    private int captureWidth;
    private int captureHeight;
    private int captureFramerate;
    private ScheduledFuture<?> statsTask;

    private PeerConnectionClient() {
    }

    public static PeerConnectionClient getInstance() {
        return INSTANCE;
    }

    /**
     * Only stores the parameters and events and resets the call state. Unlike the demo's client,
     * no native PeerConnectionFactory is built and the context is unused.
     */
    public void createPeerConnectionFactory(Context context, PeerConnectionParameters parameters,
                                            PeerConnectionEvents events) {
        executor.execute(() -> {
            this.parameters = parameters;
            this.events = events;
            created = false;
            localDescription = null;
            remoteDescription = null;
            remoteCandidates.clear();
            connected = false;
            captureWidth = parameters.videoWidth;
            captureHeight = parameters.videoHeight;
            captureFramerate = parameters.videoFps;
        });
    }

    /**
     * Makes no PeerConnection or media tracks, as the demo's client does. The EGL context and
     * signalling parameters are ignored, and the renderers and capturer are only kept, so nothing
     * is rendered to them or captured.
     */
    public void createPeerConnection(EglBase.Context renderEGLContext, VideoRenderer.Callbacks localRender,
                                     List<VideoRenderer.Callbacks> remoteRenders, VideoCapturer videoCapturer,
                                     AppRTCClient.SignalingParameters signalingParameters) {
        executor.execute(() -> {
            if (parameters == null) {
                error("Creating peer connection without initializing factory.");
                return;
            }
            this.localRender = localRender;
            this.remoteRenders = remoteRenders;
            this.videoCapturer = videoCapturer;
            created = true;
        });
    }

    public void createOffer() {
        executor.execute(() -> makeLocalDescription(SessionDescription.Type.OFFER));
    }

    public void createAnswer() {
        executor.execute(() -> {
            if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
                error("createAnswer without a remote offer.");
                return;
            }
            makeLocalDescription(SessionDescription.Type.ANSWER);
        });
    }

    public void setRemoteDescription(SessionDescription sdp) {
        executor.execute(() -> {
            if (!created) {
                error("setRemoteDescription before the peer connection exists.");
                return;
            }
            remoteDescription = sdp;
            checkConnected();
        });
    }

    /**
     * The demo's client hands remote candidates to its PeerConnection. Here they only go into a
     * list whose size the stats report.
     */
    public void addRemoteIceCandidate(IceCandidate candidate) {
        executor.execute(() -> remoteCandidates.add(candidate));
    }

    public void removeRemoteIceCandidates(IceCandidate[] candidates) {
        executor.execute(() -> {
            for (IceCandidate candidate : candidates) {
                remoteCandidates.remove(candidate);
            }
        });
    }

    public void enableStatsEvents(boolean enable, int periodMs) {
        executor.execute(() -> {
            if (statsTask != null) {
                statsTask.cancel(false);
                statsTask = null;
            }
            if (enable && periodMs > 0) {
                statsTask = executor.scheduleAtFixedRate(this::reportStats, 0, periodMs, TimeUnit.MILLISECONDS);
            }
        });
    }

    /**
     * Affects only the direction line, sendrecv or recvonly, of descriptions made later; the
     * demo's client enables or disables its local audio track.
     */
    public void setAudioEnabled(boolean enable) {
        executor.execute(() -> audioEnabled = enable);
    }

    /**
     * Only changes the b=AS line of descriptions made later; the demo's client sets the limit on
     * its live video sender.
     */
    public void setVideoMaxBitrate(Integer maxBitrateKbps) {
        executor.execute(() -> videoMaxBitrate = maxBitrateKbps);
    }

    /**
     * Only flips a flag shown in the stats; the demo's client switches cameras through its
     * CameraVideoCapturer.
     */
    public void switchCamera() {
        executor.execute(() -> frontCamera = !frontCamera);
    }

    /**
     * Only stores the format for the stats; the demo's client adapts its video source's output
     * format.
     */
    public void changeCaptureFormat(int width, int height, int framerate) {
        executor.execute(() -> {
            captureWidth = width;
            captureHeight = height;
            captureFramerate = framerate;
        });
    }

    public void close() {
        executor.execute(() -> {
            if (statsTask != null) {
                statsTask.cancel(false);
                statsTask = null;
            }
            PeerConnectionEvents closing = events;
            created = false;
            connected = false;
            localDescription = null;
            remoteDescription = null;
            remoteCandidates.clear();
            localRender = null;
            remoteRenders = new ArrayList<>();
            videoCapturer = null;
            parameters = null;
            events = null;
            if (closing != null) {
                closing.onPeerConnectionClosed();
            }
        });
    }

    // ---- on the executor ----

    private void makeLocalDescription(SessionDescription.Type type) {
        if (!created) {
            error("Creating " + type.canonicalForm() + " before the peer connection exists.");
            return;
        }
        localDescription = new SessionDescription(type, sdp());
        events.onLocalDescription(localDescription);
        // One loopback host candidate, with a random port from 40000 to 59999, is reported at once
        // in place of the candidates the demo's client gathers through ICE.
        events.onIceCandidate(new IceCandidate("0", 0,
                "candidate:1 1 udp 2122260223 127.0.0.1 " + (40000 + random.nextInt(20000)) + " typ host"));
        checkConnected();
    }

    private void checkConnected() {
        // Fires once, as soon as both descriptions exist, since no ICE check runs;
        // onIceDisconnected and onIceCandidatesRemoved are never called by this class.
        if (!connected && localDescription != null && remoteDescription != null && events != null) {
            connected = true;
            events.onIceConnected();
            events.onPeerConected();
        }
    }

    private String sdp() {
        long sessionId = Math.abs(random.nextLong());
        String ufrag = Long.toHexString(random.nextLong());
        String pwd = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        StringBuilder sdp = new StringBuilder()
                .append("v=0\r\n")
                .append("o=- ").append(sessionId).append(" 2 IN IP4 127.0.0.1\r\n")
                .append("s=-\r\n")
                .append("t=0 0\r\n")
                .append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n")
                .append("c=IN IP4 0.0.0.0\r\n")
                .append("a=ice-ufrag:").append(ufrag).append("\r\n")
                .append("a=ice-pwd:").append(pwd).append("\r\n")
                .append("a=mid:0\r\n")
                .append(audioEnabled ? "a=sendrecv\r\n" : "a=recvonly\r\n")
                .append("a=rtpmap:111 ").append(parameters.audioCodec).append("/48000/2\r\n");
        if (parameters.videoCallEnabled) {
            sdp.append("m=video 9 UDP/TLS/RTP/SAVPF 96\r\n")
                    .append("c=IN IP4 0.0.0.0\r\n")
                    .append("a=mid:1\r\n")
                    .append("a=sendrecv\r\n")
                    .append("a=rtpmap:96 ").append(parameters.videoCodec.split(" ")[0]).append("/90000\r\n");
            if (videoMaxBitrate != null && videoMaxBitrate > 0) {
                sdp.append("b=AS:").append(videoMaxBitrate).append("\r\n");
            }
        }
        return sdp.toString();
    }

    private void reportStats() {
        if (events == null) {
            return;
        }
        StatsReport.Value[] values = {
                new StatsReport.Value("connected", String.valueOf(connected)),
                new StatsReport.Value("localDescription", localDescription == null ? "" : localDescription.type.canonicalForm()),
                new StatsReport.Value("remoteDescription", remoteDescription == null ? "" : remoteDescription.type.canonicalForm()),
                new StatsReport.Value("remoteCandidates", String.valueOf(remoteCandidates.size())),
                new StatsReport.Value("audioEnabled", String.valueOf(audioEnabled)),
                new StatsReport.Value("frontCamera", String.valueOf(frontCamera)),
                new StatsReport.Value("captureFormat", captureWidth + "x" + captureHeight + "@" + captureFramerate),
        };
        events.onPeerConnectionStatsReady(new StatsReport[]{
                new StatsReport("peerConnection", "stats", System.currentTimeMillis(), values)});
    }

    private void error(String description) {
        if (events != null) {
            events.onPeerConnectionError(description);
        }
    }
}
