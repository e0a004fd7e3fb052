// Stand-in for Google Mobile Ads' AdRequest: an opaque request, built by Builder.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
