// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.DataSource): the database a query reads.
package com.couchbase.lite;

public class DataSource {
    final Database database;

    private DataSource(Database database) {
        this.database = database;
    }

    public static DataSource database(Database database) {
        if (database == null) {
            throw new IllegalArgumentException("database cannot be null");
        }
        return new DataSource(database);
    }
}
