// Stand-in for the ad SDK (com.applovin), which no registry here serves: its ads never fill, and it opens no connection.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

/** Tells a listener, on the main thread, that no ad was found for its unit. */
final class NoFill implements MaxError {
    static final int NO_FILL = 204;

    static void report(String adUnitId, MaxAdListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoadFailed(adUnitId, new NoFill()));
        }
    }

    @Override
    public int getCode() {
        return NO_FILL;
    }

    @Override
    public String getMessage() {
        return "No fill";
    }
}
