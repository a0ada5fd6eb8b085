// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.DatabaseConfiguration): where a
// Database of the replacement keeps its folder. As in the library, the default directory is the
// context's files dir.
package com.couchbase.lite;

import android.content.Context;

public final class DatabaseConfiguration {
    final String directory;

    public DatabaseConfiguration(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
        this.directory = context.getFilesDir().getAbsolutePath();
    }
}
