/*
 * Runs a three-second splash screen that checks permissions and starts loading an interstitial ad
 * before sending the user on. onCreate starts a Facebook interstitial load, records whether all
 * three permissions are granted, sets adsLoadFinished and starts a CountDownTimer. The timer's
 * onFinish opens MainActivity, MusicTrial or PermissionRequireActivity, closes the splash and
 * shows whichever interstitial has loaded. The AdMob interstitial is built only when the Facebook
 * one reports an error. Both ads live in static fields, so the static showInterstitial can use
 * them. On destroy the timer is cancelled and the playback service is started in a way that
 * depends on the Android version.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.activityvv;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import zendatra.style.musicopo.playemp3.musicplay.f9.R;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AdsHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppSettings;
import zendatra.style.musicopo.playemp3.musicplay.f9.player.MusicJob;
import zendatra.style.musicopo.playemp3.musicplay.f9.controllervv.PlayService;
import zendatra.style.musicopo.playemp3.musicplay.f9.player.PlayerHelper;

public class SplashScreenActivity extends AppCompatActivity {
    CountDownTimer timer;
    /**
     * All three must be granted for permissionsGranted to become true. checkPermissions only reads
     * their state and asks for none.
     */
    String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    int deniedCount;
    /**
     * Public and static so code outside this activity can read it. It is set true in onCreate and
     * cleared once the timer finishes.
     */
    public static boolean firstLaunch = true;
    boolean permissionsGranted = false;
    boolean adsLoadFinished = false;
    /**
     * Static so the static showInterstitial can show it after this activity has finished. It stays
     * null unless the Facebook ad reports an error.
     */
    public static com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    public static InterstitialAd facebookInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_splash_screen);
        AppHelper.setStatusBarColor(this, R.color.status_bar);

        MainActivity.isAlive = true;
        loadFacebookInterstitial();

        LinearLayout lnBackground = findViewById(R.id.lnBackground);
        AppHelper.applyBackground(lnBackground , SplashScreenActivity.this);

        // Passing false always runs checkPermissions, so permissionsGranted holds the current
        // grant state before the timer can end.
        requestPermissionsIfNeeded(false);
        // On every API level this sets adsLoadFinished to true, whatever the argument, without
        // waiting for any ad.
        markStorageReady(false);
        firstLaunch = true;
        // The timer runs 3000 ms with 1000 ms ticks. onTick does nothing, so only onFinish acts.
        timer = new CountDownTimer(3000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Example: with all three permissions granted and the trial not completed, the
                // user goes to MusicTrial. With one permission denied (deniedCount 1), the user
                // goes to PermissionRequireActivity whatever the trial state.
                if(permissionsGranted && adsLoadFinished) {
                    if (AppSettings.isTrialCompleted(SplashScreenActivity.this)) {
                        startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                    } else {
                        startActivity(new Intent(SplashScreenActivity.this, MusicTrial.class));
                    }
                } else {
                    startActivity(new Intent(SplashScreenActivity.this, PermissionRequireActivity.class));
                }
                // finish comes before the ad is shown. showInterstitial reads only the static ad
                // fields, so it still works while this activity is finishing.
                finish();
                showInterstitial();
                firstLaunch = false;
            }
        }.start();

        TextView tvLoadingAd = findViewById(R.id.tvLoadingAds);
        // The loading-ads label is hidden when ads are removed, matching the load methods, which
        // skip requesting ads in that case.
        if (AppSettings.isAdsRemoved(this)) {
            tvLoadingAd.setVisibility(View.GONE);
        } else {
            tvLoadingAd.setVisibility(View.VISIBLE);
        }
    }



    private void markStorageReady(boolean isStorageGranted) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            adsLoadFinished = true;
        } else {
            adsLoadFinished = true;
        }
    }


    private void requestPermissionsIfNeeded(boolean isStorageGranted) {
        if (!isStorageGranted) {
            checkPermissions();
        }
    }

    /**
     * Counts how many permissions are not granted. For example, with only RECORD_AUDIO denied the
     * count is 1 and permissionsGranted becomes false. The count is reset first so repeated calls
     * don't add up.
     */
    private void checkPermissions(){
        deniedCount = 0;
        for (int i=0; i<permissions.length; i++){
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED){
                deniedCount++;
            }
        }
        if (deniedCount == 0){
            permissionsGranted = true;
        } else {
            permissionsGranted = false;
        }
    }




    //ADS SECTION

    private void loadAdMobInterstitial() {
        // Reached only from the Facebook listener's onError, as a fallback. The listener's
        // overrides just defer to the superclass, so load results are not acted on here.
        try{
            adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
            adMobInterstitial.setAdUnitId(getString(R.string.INTER_G));
            adMobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                }
            });
            loadAdMobRequest();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void loadFacebookInterstitial(){
        try {
            facebookInterstitial = new InterstitialAd(this, getString(R.string.INTER_FB));
            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // A Facebook load error switches to building and loading the AdMob
                    // interstitial instead.
                    loadAdMobInterstitial();
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }
                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            loadFacebookAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadFacebookAd(){
        try {
            // No ad is requested when ads are removed, so nothing loads and showInterstitial has
            // nothing to show.
            if(!AppSettings.isAdsRemoved(this)){
                facebookInterstitial.loadAd();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void loadAdMobRequest() {
        try {
            if(!AppSettings.isAdsRemoved(this)){
                AdRequest adRequest;
                ConsentStatus consentStatus  = ConsentInformation.getInstance(this).getConsentStatus();
                // Non-personalized extras are used when consent is not PERSONALIZED and the user may
                // be in the EEA. Otherwise a plain request is sent.
                if(consentStatus != ConsentStatus.PERSONALIZED && ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown() )
                {
                    adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, AdsHelper.getNonPersonalizedExtras()).build();
                }
                else
                {
                    adRequest = new AdRequest.Builder().build();
                }
                adMobInterstitial.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers AdMob when it has loaded, otherwise Facebook. If neither has loaded, or both fields
     * are null, nothing is shown, and any exception is only printed.
     */
    public static void showInterstitial() {
        try {
            if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                adMobInterstitial.show();
            } else  if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                facebookInterstitial.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onFinish from opening another screen if the splash is
        // destroyed before the three seconds end.
        if(timer != null){
            timer.cancel();
        }
        try {
            // Android O and later restrict starting background services. There the job is
            // scheduled and the service is started through PlayerHelper; older versions start
            // PlayService directly unless it is already running.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                try {
                    FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(SplashScreenActivity.this));
                    // setReplaceCurrent makes this recurring job replace one already scheduled
                    // under the same tag, so repeated launches do not stack copies.
                    dispatcher.schedule(dispatcher.newJobBuilder()
                            .setService(MusicJob.class)
                            .setLifetime(2)
                            .setTag("TransJSer")
                            .setRecurring(true)
                            .setTrigger(Trigger.executionWindow(0,15))
                            .setReplaceCurrent(true)
                            .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                            .build());
                    PlayerHelper.startPlayerService(this);
                } catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                try {
                    if(!PlayService.isRunning){
                        Intent i = new Intent(this, PlayService.class);
                        startService(i);
                    } }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Left empty so Back cannot leave the splash before the timer sends the user on.
     */
    @Override
    public void onBackPressed() {

    }
}
