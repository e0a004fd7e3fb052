// Stand-in for Google Mobile Ads' AdListener: the ad calls a() (loaded), b(), d() (opened), c() (closed);
// a() hands on to onAdLoaded() and c() to onAdClosed(), so either name a caller overrides is reached once.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void a() {
        onAdLoaded();
    }

    public void b() {
    }

    public void c() {
        onAdClosed();
    }

    public void d() {
    }
}
