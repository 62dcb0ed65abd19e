/*
 * Builds a screen with three parts: a native ad slot, a set of cards that open store pages or
 * offer a rewarded-video gift, and a five-star rating row. onCreateView inflates the layout and
 * then wires the ad, the cards and the stars, in that order. The five stars share the rateEnabled
 * flag, which blocks further taps until a delayed action runs. AppSettings stores the chosen
 * rating so that updateStars can redraw it. The gift card leads through a confirmation dialog to
 * showRewardAd, which loads a rewarded ad and shows a blocking progress dialog; if the load fails,
 * it falls back to Unity Ads or to MainActivity's interstitial.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.unity3d.ads.UnityAds;

import zendatra.style.musicopo.playemp3.musicplay.f9.R;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.MainActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AdsHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppSettings;

public class MoreAppsFragment
        extends Fragment {
    /**
     * Tapping this text opens the developer page named by the PLAY_STORE_DEV_NAME string resource.
     */
    TextView moreGameText;

    /**
     * Shown or hidden from AppSettings.isGiftCardHidden when the view is built; tapping it offers
     * a rewarded video.
     */
    CardView giftCard;
    /**
     * Each of the four game cards opens a store page; the identifiers are set in
     * initMoreGameViews.
     */
    CardView game1Card;
    CardView game2Card;
    CardView game3Card;
    CardView game4Card;

    CardView rateCard;
    ImageView animalImage;
    /**
     * Star icons in order: star n is lit when the stored rating is at least n.
     */
    ImageView star1;
    ImageView star2;
    ImageView star3;
    ImageView star4;
    ImageView star5;

    /**
     * Replaced on every showRewardAd call; the listener and the 15-second timeout read this field,
     * so they act on whichever instance was created last.
     */
    RewardedVideoAd rewardedAd;
    /**
     * Created only when showRewardAd is asked for a loading dialog; while it is showing, no load
     * callback has answered yet.
     */
    ProgressDialog progressDialog;

    /**
     * Shared by all five stars: a tap clears it and the delayed action one second later sets it
     * again, so taps in between are ignored, even on a different star.
     */
    boolean rateEnabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_moreapp, container, false);
        // The ad load has its own try so that a failure there still lets the cards and stars be
        // set up below.
        try {
            LinearLayout adsView = view.findViewById(R.id.lnNative);
            AdsHelper.loadNativeAd(adsView, getActivity(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initMoreGameViews(view);

        initRateViews(view);
        return view;
    }

    private void initRateViews(View view) {
        rateCard = view.findViewById(R.id.cvRateStart);
        animalImage = view.findViewById(R.id.imgAnimalStart);
        star1 = view.findViewById(R.id.imgStarLight1Rate);
        star2 = view.findViewById(R.id.imgStarLight2Rate);
        star3 = view.findViewById(R.id.imgStarLight3Rate);
        star4 = view.findViewById(R.id.imgStarLight4Rate);
        star5 = view.findViewById(R.id.imgStarLight5Rate);
        // Listeners are attached before the first redraw; updateStars then shows whatever rating
        // AppSettings already holds, so an earlier choice reappears when the screen is rebuilt.
        setRateListeners();
        updateStars();
    }

    /**
     * Lights the first n stars and dims the rest, where n is AppSettings.getRating; a stored 3,
     * for example, selects stars 1 to 3 and unselects 4 and 5. Each branch reads the setting
     * again, and a value outside 0 to 5 matches no branch and leaves the icons as they were. It is
     * called once at setup and again right after each star tap stores a new rating.
     */
    void updateStars() {
        try {
            if (AppSettings.getRating(getActivity()) == 0) {
                star1.setImageResource(R.drawable.ic_star_un_selected_v);
                star2.setImageResource(R.drawable.ic_star_un_selected_v);
                star3.setImageResource(R.drawable.ic_star_un_selected_v);
                star4.setImageResource(R.drawable.ic_star_un_selected_v);
                star5.setImageResource(R.drawable.ic_star_un_selected_v);
            } else if (AppSettings.getRating(getActivity()) == 1) {
                star1.setImageResource(R.drawable.ic_star_selected_v);
                star2.setImageResource(R.drawable.ic_star_un_selected_v);
                star3.setImageResource(R.drawable.ic_star_un_selected_v);
                star4.setImageResource(R.drawable.ic_star_un_selected_v);
                star5.setImageResource(R.drawable.ic_star_un_selected_v);
            } else if (AppSettings.getRating(getActivity()) == 2) {
                star1.setImageResource(R.drawable.ic_star_selected_v);
                star2.setImageResource(R.drawable.ic_star_selected_v);
                star3.setImageResource(R.drawable.ic_star_un_selected_v);
                star4.setImageResource(R.drawable.ic_star_un_selected_v);
                star5.setImageResource(R.drawable.ic_star_un_selected_v);
            } else if (AppSettings.getRating(getActivity()) == 3) {
                star1.setImageResource(R.drawable.ic_star_selected_v);
                star2.setImageResource(R.drawable.ic_star_selected_v);
                star3.setImageResource(R.drawable.ic_star_selected_v);
                star4.setImageResource(R.drawable.ic_star_un_selected_v);
                star5.setImageResource(R.drawable.ic_star_un_selected_v);
            } else if (AppSettings.getRating(getActivity()) == 4) {
                star1.setImageResource(R.drawable.ic_star_selected_v);
                star2.setImageResource(R.drawable.ic_star_selected_v);
                star3.setImageResource(R.drawable.ic_star_selected_v);
                star4.setImageResource(R.drawable.ic_star_selected_v);
                star5.setImageResource(R.drawable.ic_star_un_selected_v);
            } else if (AppSettings.getRating(getActivity()) == 5) {
                star1.setImageResource(R.drawable.ic_star_selected_v);
                star2.setImageResource(R.drawable.ic_star_selected_v);
                star3.setImageResource(R.drawable.ic_star_selected_v);
                star4.setImageResource(R.drawable.ic_star_selected_v);
                star5.setImageResource(R.drawable.ic_star_selected_v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Ratings of 1 to 3 go to feedback, 4 and 5 open the app's store page.
    private void setRateListeners() {
        // Every star handler takes the same steps: claim rateEnabled, store its own number,
        // redraw, then act one second later and release the flag. The delay keeps the lit stars on
        // screen for a second before feedback or the store opens.
        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check and the clear both run on the main thread within one callback, so two
                // quick taps cannot both pass.
                if (rateEnabled) {
                    rateEnabled = false;
                    AppSettings.setRating(getActivity(), 1);
                    updateStars();
                    try {
                        // new Handler() binds to the looper of the calling thread; click callbacks
                        // run on the main thread, so the delayed Runnable also runs there and can
                        // touch views and the flag without locking.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppHelper.sendFeedback(getActivity());
                                rateEnabled = true;
                            }
                        }, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rateEnabled) {
                    rateEnabled = false;
                    AppSettings.setRating(getActivity(), 2);
                    updateStars();
                    try {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppHelper.sendFeedback(getActivity());
                                rateEnabled = true;
                            }
                        }, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rateEnabled) {
                    rateEnabled = false;
                    AppSettings.setRating(getActivity(), 3);
                    updateStars();
                    try {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppHelper.sendFeedback(getActivity());
                                rateEnabled = true;
                            }
                        }, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Stars 4 and 5 differ from stars 1 to 3 only in the delayed action, which opens this
        // app's own store page by its package name.
        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rateEnabled) {
                    rateEnabled = false;
                    AppSettings.setRating(getActivity(), 4);
                    updateStars();
                    try {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The screen may have been left within the second: no activity then.
                                if (getActivity() != null) {
                                    AppHelper.openAppInStore(getActivity(), getActivity().getPackageName());
                                }
                                // Released outside the null check so that the stars become
                                // tappable again even when the activity is gone.
                                rateEnabled = true;
                            }
                        }, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rateEnabled) {
                    rateEnabled = false;
                    AppSettings.setRating(getActivity(), 5);
                    updateStars();
                    try {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The screen may have been left within the second: no activity then.
                                if (getActivity() != null) {
                                    AppHelper.openAppInStore(getActivity(), getActivity().getPackageName());
                                }
                                rateEnabled = true;
                            }
                        }, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Wires the developer-page link, the gift card and the four game cards. Gift card visibility
     * is decided only here from AppSettings, so a change to that setting shows up only when the
     * view is rebuilt.
     */
    private void initMoreGameViews(View view) {
        giftCard = view.findViewById(R.id.cvGiftMoreGame);
        game1Card = view.findViewById(R.id.cv1MoreGame);
        game2Card = view.findViewById(R.id.cv2MoreGame);
        game3Card = view.findViewById(R.id.cv3MoreGame);
        game4Card = view.findViewById(R.id.cv4MoreGame);
        moreGameText = view.findViewById(R.id.tvMoreGame);

        moreGameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.openDeveloperPage(getActivity(), getString(R.string.PLAY_STORE_DEV_NAME));
            }
        });
        if (!AppSettings.isGiftCardHidden(getActivity())) {
            giftCard.setVisibility(View.VISIBLE);
        } else {
            giftCard.setVisibility(View.GONE);
        }
        // The gift flow asks for confirmation first; only the accept button can start an ad, and
        // it checks the network before calling showRewardAd, which checks it again.
        giftCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setIcon(R.drawable.ic_gift_2);
                    builder.setTitle("Gift for you");
                    builder.setMessage("Do you want to watch video ads?");
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.setPositiveButton(R.string.app_accept, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                // An offline device gets a toast and no ad request; the dialog is
                                // dismissed in both cases, after the try.
                                if (!AppHelper.isNetworkAvailable(getActivity())) {
                                    Toast.makeText(getActivity(), R.string.check_connect_internet, Toast.LENGTH_SHORT).show();
                                } else {
                                    // Passing true asks showRewardAd for the loading dialog, the
                                    // timeout and the fallback chain on failure.
                                    showRewardAd(true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // game1Card and game3Card pass the same identifier to openAppInStore; game2Card and
        // game4Card both pass this app's own package name.
        game1Card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.openAppInStore(getActivity(), "galaxy tools");
            }
        });
        game2Card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.openAppInStore(getActivity(), "zendatra.style.musicopo.playemp3.musicplay.f9");
            }
        });
        game3Card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.openAppInStore(getActivity(), "galaxy tools");
            }
        });
        game4Card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.openAppInStore(getActivity(), "zendatra.style.musicopo.playemp3.musicplay.f9");
            }
        });
    }

    /**
     * Requests a rewarded video for the VIDEO_G ad unit. When isShowLoadingDialog is true, a
     * non-cancelable dialog blocks the screen until the ad loads, fails or 15 seconds pass. The
     * listener is set before loadAd, so it is in place for every callback of this request. With
     * isShowLoadingDialog false, no dialog or timeout is created and a failed load shows nothing,
     * because the fallback chain depends on the same flag.
     */
    private void showRewardAd(boolean isShowLoadingDialog) {
        try {
            if (AppHelper.isNetworkAvailable(getActivity())) {
                // A fresh instance is fetched and stored in the field on each call, replacing any
                // earlier one.
                rewardedAd = MobileAds.getRewardedVideoAdInstance(getActivity());
                rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void onRewardedVideoAdLoaded() {
                        // The ad object is acted on only when rewardedAd.isLoaded() returns true, but the
                        // loading dialog is closed either way. Closing it also stops the timeout
                        // below from reporting a failure, since that check fires only while the
                        // dialog is still showing.
                        if (rewardedAd != null && rewardedAd.isLoaded()) {
                            rewardedAd.show();
                        }
                        try {
                            // The null check covers requests made without a loading dialog, where
                            // progressDialog may never have been created.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Opening, starting, closing, leaving the app and completion need no action
                    // here.
                    @Override
                    public void onRewardedVideoAdOpened() {

                    }

                    @Override
                    public void onRewardedVideoStarted() {

                    }

                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        try {
                            Toast.makeText(getActivity(), "Thank you so much, we hope you like it!", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRewardedVideoAdClosed() {

                    }

                    @Override
                    public void onRewardedVideoAdLeftApplication() {

                    }

                    @Override
                    public void onRewardedVideoCompleted() {

                    }

                    // This chain runs only when a loading dialog was requested. The dialog is
                    // closed first, then Unity Ads is tried with the VIDEO_UNI placement, then
                    // MainActivity.showInterstitial(). The failure toast appears only when neither
                    // can show anything.
                    @Override
                    public void onRewardedVideoAdFailedToLoad(int i) {
                        try {
                            if (isShowLoadingDialog) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // Both Unity Ads checks must pass; if the SDK is not initialized,
                                // isReady is not asked and the interstitial path is tried instead.
                                if (UnityAds.isInitialized() && UnityAds.isReady(MoreAppsFragment.this.getString(R.string.VIDEO_UNI))) {
                                    UnityAds.show(getActivity(), MoreAppsFragment.this.getString(R.string.VIDEO_UNI));
                                    try {
                                        Toast.makeText(getActivity(), "Thank you so much, we hope you like it!", Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // The boolean result of showInterstitial chooses between the
                                    // thank-you toast and the failure toast.
                                    if (MainActivity.showInterstitial()) {
                                        try {
                                            Toast.makeText(getActivity(), "Thank you so much, we hope you like it!", Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Toast.makeText(getActivity(), "Loading ads fail, please try again later!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                    }
                });

                AdRequest adRequest;
                // Non-personalized extras are attached only when the stored consent status is not
                // PERSONALIZED and isRequestLocationInEeaOrUnknown() also returns true. Otherwise a
                // plain request is sent.
                if (!ConsentInformation.getInstance(getActivity()).getConsentStatus().equals(ConsentStatus.PERSONALIZED)
                        && ConsentInformation.getInstance(getActivity()).isRequestLocationInEeaOrUnknown()) {
                    adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, AdsHelper.getNonPersonalizedExtras())
                            .build();
                } else {
                    adRequest = new AdRequest.Builder().build();
                }

                // The ad unit id comes from the VIDEO_G string resource; the result arrives later
                // through the listener set above.
                rewardedAd.loadAd(getString(R.string.VIDEO_G),
                        adRequest);
                if (isShowLoadingDialog) {
                    try {
                        // A new dialog replaces the field each time; because of
                        // setCancelable(false), only the load callbacks or the timeout below close
                        // it.
                        progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setIcon(R.drawable.ic_gift);
                        progressDialog.setTitle("Gift for you");
                        progressDialog.setMessage("Please wait");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Handler handler = new Handler();
                    // After 15000 ms, a dialog that is still showing means no callback closed it,
                    // so the request is treated as failed and a toast says so. Separately, if
                    // rewardedAd.isLoaded() is still false, destroy(Context) is called on the object.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    Toast.makeText(getActivity(), "Loading ads fail, please try again later!", Toast.LENGTH_SHORT).show();
                                }
                                if (rewardedAd != null && !rewardedAd.isLoaded()) {
                                    rewardedAd.destroy(getActivity());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 15000);
                }
            } else {
                // With no network, no ad object is fetched and no dialog appears, only this toast.
                Toast.makeText(getActivity(), R.string.check_connect_internet, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
