// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.ListenerToken): the handle returned when
// a change listener is added, used to remove it again.
package com.couchbase.lite;

public class ListenerToken {
    ListenerToken() {
    }
}
