// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.SessionAuthenticator): a Sync Gateway
// session, sent by a Replicator of the replacement as the cookie of that name.
package com.couchbase.lite;

public final class SessionAuthenticator {
    final String sessionId;
    final String cookieName;

    public SessionAuthenticator(String sessionId, String cookieName) {
        this.sessionId = sessionId;
        this.cookieName = cookieName;
    }
}
