/*
 * A stand-in for the Google Mobile Ads SDK's ad request, which no registry here serves: the app
 * only builds an empty one to hand to InterstitialAd.loadAd.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
