// Stand-in for Google Mobile Ads' InterstitialAd: shows nothing; reports loaded, opened, closed (posted to the main looper),
// or failed to load when the ad unit id is empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded;
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        // The callers attach their listener after loadAd, so the listener is read when the post runs.
        handler.post(() -> {
            loaded = !adUnitId.isEmpty();
            if (listener != null && loaded) {
                listener.onAdLoaded();
            } else if (listener != null) {
                listener.onAdFailedToLoad(1); // ERROR_CODE_INVALID_REQUEST
            }
        });
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        handler.post(() -> {
            if (listener != null) {
                listener.b();
                listener.d();
                listener.onAdClosed();
            }
        });
    }
}
