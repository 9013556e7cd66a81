package com.google.android.gms.common.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Google Play services' API client (not served). Sign-in services are not rebuilt:
 * with no Play services on this build, connect() always reports SERVICE_MISSING to its listener.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public final OnConnectionFailedListener failedListener;

    public GoogleApiClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        this.failedListener = failedListener;
    }

    public void connect() {
        // Always fails, unlike Play services; the connection callbacks are never called.
        new Handler(Looper.getMainLooper()).post(() -> failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING)));
    }
}
