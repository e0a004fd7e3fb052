// Stand-in for Google Mobile Ads' AdRequest: an opaque request, built by Builder (build()/a()) or by the obfuscated builder a (a()).
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }

        public AdRequest a() {
            return build();
        }
    }

    public static class a {
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
