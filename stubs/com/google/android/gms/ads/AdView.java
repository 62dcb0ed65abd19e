// Stand-in for the Mobile Ads banner view: an empty View that never loads an ad; loadAd reports
// "no fill" (error code 3) to the listener on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * The size is ignored here; Mobile Ads keeps it.
     */
    public void setAdSize(AdSize adSize) {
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
}
