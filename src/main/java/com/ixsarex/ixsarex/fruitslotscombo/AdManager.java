package com.ixsarex.ixsarex.fruitslotscombo;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the interstitial ad that the game screen shows from its win dialog.
 */
public class AdManager {

    /** The ads SDK's test unit for interstitials. */
    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    private static InterstitialAd ad;

    public void createAd(Context context){
        ad = new InterstitialAd(context);
        ad.setAdUnitId(AD_UNIT_ID);
        ad.loadAd(new AdRequest.Builder().build());
    }

    public static InterstitialAd getAd(){
        return ad;
    }
}
