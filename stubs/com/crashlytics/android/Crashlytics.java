// Stand-in for Crashlytics (com.crashlytics.sdk.android, not served): a crash-report service is not
// rebuilt; this kit keeps the user identity it is given in the process and logs it when debuggable.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";
    private static volatile String userIdentifier;
    private static volatile String userName;
    private static volatile String userEmail;
    private static volatile boolean debuggable;

    @Override
    protected void onStart(Context context, boolean debuggable) {
        Crashlytics.debuggable = debuggable;
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
        log("user id", identifier);
    }

    public static void setUserName(String name) {
        userName = name;
        log("user name", name);
    }

    public static void setUserEmail(String email) {
        userEmail = email;
        log("user email", email);
    }

    public static String getUserIdentifier() {
        return userIdentifier;
    }

    public static String getUserName() {
        return userName;
    }

    public static String getUserEmail() {
        return userEmail;
    }

    private static void log(String what, String value) {
        if (debuggable) {
            Log.d(TAG, what + " set (" + (value == null ? 0 : value.length()) + " chars)");
        }
    }
}
