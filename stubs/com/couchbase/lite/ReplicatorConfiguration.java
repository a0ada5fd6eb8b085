// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.ReplicatorConfiguration): the database a
// Replicator of the replacement saves into or sends from, the Sync Gateway it pulls from or pushes
// to, whether it keeps pulling, the session it sends, and the ids of the documents it pushes (all
// when none are given, as the library's document-id filter).
package com.couchbase.lite;

import java.util.List;

public final class ReplicatorConfiguration {
    public enum ReplicatorType { PUSH, PULL }

    final Database database;
    final URLEndpoint target;
    ReplicatorType type = ReplicatorType.PULL;
    SessionAuthenticator authenticator;
    boolean continuous;
    List<String> documentIDs;

    public ReplicatorConfiguration(Database database, URLEndpoint target) {
        this.database = database;
        this.target = target;
    }

    public void setReplicatorType(ReplicatorType type) {
        this.type = type;
    }

    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    public void setAuthenticator(SessionAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    public void setDocumentIDs(List<String> documentIDs) {
        this.documentIDs = documentIDs;
    }
}
