// Stand-in for Google Mobile Ads' AdSize: the one banner size constant the app reads.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize g = new AdSize();

    private AdSize() {
    }
}
