// Stands in for Google Play services' token service (GoogleAuthUtil), which needs Play services
// and the device's Google account: the token of an account is its name, which the local Drive
// stand-in (stubs/drivestub) takes as the account whose Drive it serves.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    /** The token for the account: its name. An account without a name has none. */
    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        if (accountName == null || accountName.isEmpty()) {
            throw new GoogleAuthException("BadUsername");
        }
        return accountName;
    }

    /** Tokens are not cached here, so there is nothing to clear. */
    public static void clearToken(Context context, String token) {
    }
}
