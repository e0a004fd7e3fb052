// Stand-in for Google Mobile Ads' AdListener: the ad calls onAdLoaded(), then on show b(), d() (opened) and onAdClosed().
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void b() {
    }

    public void d() {
    }
}
