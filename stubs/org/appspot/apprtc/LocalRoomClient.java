// Part of the stand-in for the WebRTC AppRTC demo's signalling (org.appspot.apprtc, not a library):
// rooms kept in this process, no server. The first client in a room makes the offer; a client that
// joins later gets the offer and candidates already sent; everything sent afterwards goes to the
// other clients of the room. Events run on one signalling thread.
package org.appspot.apprtc;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

abstract class LocalRoomClient implements AppRTCClient {

    private static final ExecutorService SIGNALLING = Executors.newSingleThreadExecutor();
    private static final Map<String, Room> ROOMS = new HashMap<>();

    private static final class Room {
        final List<LocalRoomClient> members = new ArrayList<>();
        SessionDescription offer;
        final List<IceCandidate> offerCandidates = new ArrayList<>();
    }

    private final SignalingEvents events;
    private final String clientId = UUID.randomUUID().toString();
    private Room room;
    private String roomKey;
    private boolean initiator;

    LocalRoomClient(SignalingEvents events) {
        this.events = events;
    }

    /** The room a connection joins. */
    abstract String roomKey(RoomConnectionParameters parameters);

    /**
     * Joining is settled inside this process with no network, whereas the AppRTC demo's
     * WebSocketRTCClient joins through its room server and DirectRTCClient through a TCP socket.
     * Here the first of at most two clients under a key becomes initiator, and the loopback flag
     * and urlParameters are ignored.
     */
    @Override
    public void connectToRoom(final RoomConnectionParameters parameters) {
        SIGNALLING.execute(() -> {
            if (room != null) {
                events.onChannelError("Already connected to room " + roomKey);
                return;
            }
            String key = roomKey(parameters);
            if (key == null || key.trim().isEmpty()) {
                events.onChannelError("No room given");
                return;
            }
            Room joined;
            SignalingParameters params;
            synchronized (ROOMS) {
                joined = ROOMS.get(key);
                if (joined == null) {
                    joined = new Room();
                    ROOMS.put(key, joined);
                }
                if (joined.members.size() >= 2) {
                    events.onChannelError("Room " + key + " is full");
                    return;
                }
                initiator = joined.members.isEmpty();
                joined.members.add(this);
                params = new SignalingParameters(initiator, clientId,
                        initiator ? null : joined.offer, new ArrayList<>(joined.offerCandidates));
            }
            room = joined;
            roomKey = key;
            events.onConnectedToRoom(params);
        });
    }

    private List<LocalRoomClient> others() {
        synchronized (ROOMS) {
            List<LocalRoomClient> others = new ArrayList<>();
            if (room != null) {
                for (LocalRoomClient member : room.members) {
                    if (member != this) {
                        others.add(member);
                    }
                }
            }
            return others;
        }
    }

    /**
     * The demo's WebSocketRTCClient, in loopback mode, also hands the offer back to its own events
     * as an answer. Here the offer is only stored for later joiners and passed to the other
     * member.
     */
    @Override
    public void sendOfferSdp(final SessionDescription sdp) {
        SIGNALLING.execute(() -> {
            if (room == null) {
                events.onChannelError("Sending offer SDP in non connected state.");
                return;
            }
            synchronized (ROOMS) {
                room.offer = sdp;
            }
            for (LocalRoomClient other : others()) {
                other.events.onRemoteDescription(sdp);
            }
        });
    }

    @Override
    public void sendAnswerSdp(final SessionDescription sdp) {
        SIGNALLING.execute(() -> {
            for (LocalRoomClient other : others()) {
                other.events.onRemoteDescription(sdp);
            }
        });
    }

    @Override
    public void sendLocalIceCandidate(final IceCandidate candidate) {
        SIGNALLING.execute(() -> {
            List<LocalRoomClient> others = others();
            if (initiator && room != null) {
                synchronized (ROOMS) {
                    room.offerCandidates.add(candidate);
                }
            }
            for (LocalRoomClient other : others) {
                other.events.onRemoteIceCandidate(candidate);
            }
        });
    }

    @Override
    public void sendLocalIceCandidateRemovals(final IceCandidate[] candidates) {
        SIGNALLING.execute(() -> {
            if (initiator && room != null) {
                synchronized (ROOMS) {
                    for (IceCandidate candidate : candidates) {
                        room.offerCandidates.remove(candidate);
                    }
                }
            }
            for (LocalRoomClient other : others()) {
                other.events.onRemoteIceCandidatesRemoved(candidates);
            }
        });
    }

    @Override
    public void disconnectFromRoom() {
        SIGNALLING.execute(() -> {
            if (room == null) {
                return;
            }
            List<LocalRoomClient> others = others();
            synchronized (ROOMS) {
                room.members.remove(this);
                if (room.members.isEmpty()) {
                    ROOMS.remove(roomKey);
                } else if (initiator) {
                    // The offer left with its maker.
                    room.offer = null;
                    room.offerCandidates.clear();
                }
            }
            room = null;
            for (LocalRoomClient other : others) {
                other.events.onChannelClose();
            }
        });
    }
}
