// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.ReplicatorChange): the state a Replicator
// of the replacement reached.
package com.couchbase.lite;

public final class ReplicatorChange {
    private final Replicator.Status status;

    ReplicatorChange(Replicator.Status status) {
        this.status = status;
    }

    public Replicator.Status getStatus() {
        return status;
    }
}
