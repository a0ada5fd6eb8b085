// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.Replicator). The library's replicator
// syncs with a Sync Gateway server over the network; there is none here, so this is a plain
// stand-in: the app creates no replicator, none ever runs, and the two calls the app makes on one
// have nothing to act on.
package com.couchbase.lite;

public final class Replicator {
    private Replicator() {
    }

    /** A replicator of this replacement never runs, so it is already stopped. */
    public void stop() {
    }

    /** A replicator of this replacement never reports changes, so no listener is registered. */
    public void removeChangeListener(ListenerToken token) {
    }
}
