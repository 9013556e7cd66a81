package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' connection result (not served): this build has no Play
 * services, so every connection ends in SERVICE_MISSING.
 */
public class ConnectionResult {

    public static final int SERVICE_MISSING = 1;

    public final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
