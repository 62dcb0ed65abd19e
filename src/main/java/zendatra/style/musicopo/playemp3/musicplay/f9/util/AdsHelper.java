/*
 * Creates AdMob AdView slots inside given LinearLayouts. Both public loaders funnel into loadAd,
 * which first checks the remove-ads setting. It then replaces the container's children with a new
 * AdView and requests an ad whose personalization depends on the user's consent status. The
 * container is collapsed whenever no ad will show.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.util;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import zendatra.style.musicopo.playemp3.musicplay.f9.R;

/**
 * Puts ad slots into the layouts that hold them. Nothing is requested once ads are removed.
 */
public class AdsHelper {

    // The AdMob extra asking for non-personalized ads
    public static Bundle getNonPersonalizedExtras() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    // An ad slot in the container, small (banner) or large (rectangle)
    public static void loadNativeAd(LinearLayout container, Context context, boolean small) {
        // Both sizes use the same unit id from resources; only the AdSize differs.
        loadAd(context.getString(R.string.BANNER_A), small ? AdSize.BANNER : AdSize.MEDIUM_RECTANGLE,
                container, context);
    }

    public static void loadBanner(String adUnitId, LinearLayout container, Context context) {
        loadAd(adUnitId, AdSize.BANNER, container, context);
    }

    // The container is hidden when ads are removed or the ad fails to load
    private static void loadAd(String adUnitId, AdSize size, final LinearLayout container, Context context) {
        if (AppSettings.isAdsRemoved(context)) {
            // GONE rather than INVISIBLE, so the empty slot takes no room.
            container.setVisibility(View.GONE);
            return;
        }
        try {
            AdView adView = new AdView(context);
            adView.setAdSize(size);
            adView.setAdUnitId(adUnitId);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    container.setVisibility(View.GONE);
                }
            });
            // Clearing first keeps a single AdView per container when a screen loads again.
            container.removeAllViews();
            container.addView(adView);
            AdRequest request;
            // Non-personalized unless the user agreed to personalized ads, as the other requests
            if (ConsentInformation.getInstance(context).getConsentStatus() != ConsentStatus.PERSONALIZED
                    && ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedExtras()).build();
            } else {
                request = new AdRequest.Builder().build();
            }
            adView.loadAd(request);
        } catch (Exception e) {
            // A failure anywhere while building the view is only logged, and the container keeps
            // whatever state it had reached.
            e.printStackTrace();
        }
    }
}
