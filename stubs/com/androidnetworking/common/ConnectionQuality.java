// Stand-in for Fast Android Networking's ConnectionQuality (com.amitshekhar.android, not served).
package com.androidnetworking.common;

public enum ConnectionQuality {
    POOR,
    MODERATE,
    GOOD,
    EXCELLENT,
    UNKNOWN
}
