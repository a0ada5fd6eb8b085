// Stand-in for DirectRTCClient of the WebRTC AppRTC demo (org.appspot.apprtc, not a library):
// signalling straight to a peer named by its address (the room id is an IP address, optionally
// with a port). No socket is opened; peers meet in this process (see LocalRoomClient).
package org.appspot.apprtc;

import java.util.regex.Pattern;

public class DirectRTCClient extends LocalRoomClient {

    /** An IPv4 address, a bracketed or bare IPv6 address, or localhost, with an optional :port. */
    public static final Pattern IP_PATTERN = Pattern.compile(
            "^((\\d{1,3}\\.){3}\\d{1,3}|\\[[0-9a-fA-F:.]+\\]|[0-9a-fA-F]*:[0-9a-fA-F:.]+|localhost)(:\\d{1,5})?$");

    public DirectRTCClient(SignalingEvents events) {
        super(events);
    }

    @Override
    String roomKey(RoomConnectionParameters parameters) {
        return "direct:" + parameters.roomId;
    }
}
