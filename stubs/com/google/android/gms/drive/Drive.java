// Stand-in for the Google Play services Drive API's Drive (play-services-drive, not served): the
// OAuth scope for files the app creates or opens, as a served gms Scope.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Scope;

public final class Drive {
    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");

    private Drive() {
    }
}
