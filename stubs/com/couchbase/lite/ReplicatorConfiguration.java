// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.ReplicatorConfiguration): the database a
// Replicator of the replacement saves into, the Sync Gateway it pulls from, whether it keeps
// pulling, and the session it sends. The replacement only pulls, so PULL is its one type.
package com.couchbase.lite;

public final class ReplicatorConfiguration {
    public enum ReplicatorType { PULL }

    final Database database;
    final URLEndpoint target;
    SessionAuthenticator authenticator;
    boolean continuous;

    public ReplicatorConfiguration(Database database, URLEndpoint target) {
        this.database = database;
        this.target = target;
    }

    public void setReplicatorType(ReplicatorType type) {
    }

    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    public void setAuthenticator(SessionAuthenticator authenticator) {
        this.authenticator = authenticator;
    }
}
