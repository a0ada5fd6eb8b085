/*
 * Replication states with fixed int ids 0 to 4. get maps an id back by linear scan, so get(3)
 * returns OFFLINE, and any other id throws IllegalArgumentException.
 */
package app.calronia.manahij.enums;

public enum ReplicationState {
    IDLE(0),
    BUSY(1),
    CONNECTING(2),
    OFFLINE(3),
    STOPPED(4);

    public final int id;

    ReplicationState(int id){
        this.id = id;
    }

    public static ReplicationState get(int id) {
        for (ReplicationState replicationState : ReplicationState.values()) {
            if (replicationState.id == id) {
                return replicationState;
            }
        }
        throw new IllegalArgumentException("Invalid id");
    }
}
