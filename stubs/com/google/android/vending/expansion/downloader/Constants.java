// Stand-in for the APK Expansion downloader library's Constants (com.google.android.vending
// .expansion.downloader, not served): where expansion (OBB) files live under shared storage,
// <storage>/Android/obb/<package name>.
package com.google.android.vending.expansion.downloader;

public final class Constants {
    public static final String EXP_PATH = "/Android/obb/";

    private Constants() {
    }
}
