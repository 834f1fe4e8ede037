/*
 * A stand-in for the Google Mobile Ads SDK's interstitial, which no registry here serves: it keeps
 * the calls that the app makes and, with no ad network to reach, never has an ad loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** There is no ad network to ask, so no ad is ever loaded. */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
