// Stand-in for WebSocketRTCClient of the WebRTC AppRTC demo (org.appspot.apprtc, not a library):
// signalling through a room named by roomId. No room server is reached; the rooms are kept in this
// process (see LocalRoomClient).
package org.appspot.apprtc;

public class WebSocketRTCClient extends LocalRoomClient {

    public WebSocketRTCClient(SignalingEvents events) {
        super(events);
    }

    @Override
    String roomKey(RoomConnectionParameters parameters) {
        return "room:" + parameters.roomId;
    }
}
