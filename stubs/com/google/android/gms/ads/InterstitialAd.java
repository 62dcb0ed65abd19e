// Stand-in for the Mobile Ads interstitial: it never loads an ad; loadAd reports "no fill"
// (error code 3) to the listener on the main looper, isLoaded is false, show does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    AdListener listener;

    public InterstitialAd(Context context) {
    }

    /**
     * The unit ID is ignored here; Mobile Ads keeps it.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdListener.failLater(listener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
