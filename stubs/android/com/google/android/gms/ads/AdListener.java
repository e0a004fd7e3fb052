// Stand-in for Google Mobile Ads' AdListener: the ad calls onAdLoaded() or onAdFailedToLoad(errorCode), then on show b(),
// d() (opened) and onAdClosed().
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void b() {
    }

    public void d() {
    }
}
