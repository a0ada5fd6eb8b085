// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.URLEndpoint): the Sync Gateway database a
// Replicator of the replacement pulls from (ws://host:port/db/).
package com.couchbase.lite;

import java.net.URI;

public final class URLEndpoint {
    final URI url;

    public URLEndpoint(URI url) {
        this.url = url;
    }
}
