// Stand-in for Unity Ads: it never initializes nor loads an ad; initialize reports the failure to
// the listener on the main looper, no placement is ever ready, and show does nothing.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {

    // How a shown ad ended; never reported here, since no ad is shown.
    public enum FinishState {
    }

    public enum UnityAdsError {
        /**
         * Only this value here; Unity Ads defines more error kinds.
         */
        INITIALIZE_FAILED
    }

    /**
     * gameId and testMode are ignored.
     */
    public static void initialize(Activity activity, String gameId, final IUnityAdsListener listener, boolean testMode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "No network to reach Unity Ads");
                }
            }
        });
    }

    public static boolean isInitialized() {
        return false;
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    public static void show(Activity activity, String placementId) {
    }
}
