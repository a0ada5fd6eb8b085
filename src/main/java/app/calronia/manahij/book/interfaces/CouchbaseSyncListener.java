/*
 * Reports Couchbase sync progress as two integers, one for push and one for pull.
 */
package app.calronia.manahij.book.interfaces;

public interface CouchbaseSyncListener {

    void onCouchbaseSync(int pushCompleted, int pullCompleted);
}
