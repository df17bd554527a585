package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (the Play services app is a host no machine
 * here has): the outcome of connecting a client, as an error code.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** No error here can be resolved by starting another screen. */
    public boolean hasResolution() {
        return false;
    }

    public String getErrorMessage() {
        return errorCode == SUCCESS ? null : "Google Play services error " + errorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + "}";
    }
}
