// Stand-in for Google Mobile Ads' RewardedVideoAd: shows nothing; reports loaded, or failed to load when the
// ad unit id is empty, and after show a reward (posted to the main looper).
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void loadAd(String adUnitId, AdRequest request) {
        handler.post(() -> {
            loaded = !adUnitId.isEmpty();
            if (!loaded && listener != null) {
                listener.onRewardedVideoAdFailedToLoad(1); // ERROR_CODE_INVALID_REQUEST
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        // The callers attach their listener after show, so the listener is read when the post runs.
        loaded = false;
        handler.post(() -> {
            if (listener != null) {
                listener.onRewarded(new RewardItem());
            }
        });
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener rewardedVideoAdListener) {
        listener = rewardedVideoAdListener;
    }
}
