package app.calronia.manahij.store.utils;

import app.calronia.manahij.drive.OnPermissionGranted;

/**
 * Called back once the Drive request that CouchbaseMain.getDriveRequestForBackup makes has been
 * granted; the backup popup starts the backup service from here.
 */
public interface OnCouchBaseListener extends OnPermissionGranted {
    void onCouchBaseCallBackListener();

    @Override
    default void onGranted() {
        onCouchBaseCallBackListener();
    }
}
