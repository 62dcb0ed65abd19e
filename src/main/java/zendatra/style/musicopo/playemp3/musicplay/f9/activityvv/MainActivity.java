/*
 * Runs the app's main screen: a six-page tab pager of music lists, a navigation drawer, a mini
 * player panel, and the ad, consent and remove-ads flows around them. onCreate wires the exit
 * overlay, starts the billing helper, builds the pager, panel and broadcast receivers in
 * setupMainViews, and then asks for ad consent. Only a settled consent status reaches initAds,
 * which prepares the interstitial and Unity Ads that the back, menu, drawer and gift actions later
 * try in turn. Player state arrives by broadcast and is written into public static views, which
 * onDestroy clears only while this instance still owns them.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.activityvv;

import android.animation.Animator;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.a.a.c;
import com.a.a.a.a.h;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

import zendatra.style.musicopo.playemp3.musicplay.f9.R;
import zendatra.style.musicopo.playemp3.musicplay.f9.adapter.TabPagerAdapter;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.equalizer.EqualizerActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.controllervv.PlayService;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.AlbumInfo;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.Song;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AdsHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppSettings;
import zendatra.style.musicopo.playemp3.musicplay.f9.fragment.AlbumFragment;
import zendatra.style.musicopo.playemp3.musicplay.f9.fragment.ArtistFragment;
import zendatra.style.musicopo.playemp3.musicplay.f9.fragment.FeatureFragment;
import zendatra.style.musicopo.playemp3.musicplay.f9.fragment.MoreAppsFragment;
import zendatra.style.musicopo.playemp3.musicplay.f9.fragment.PlaylistFragment;
import zendatra.style.musicopo.playemp3.musicplay.f9.fragment.SongListFragment;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, OnClickListener, c.b {

    /**
     * Set true in onCreate and false in onDestroy. Because it is static, it holds whatever the
     * most recent instance wrote.
     */
    public static boolean isAlive = false;
    /**
     * Stays null until initFacebookAds runs after consent is settled. Until then showInterstitial
     * returns false and callers fall back to Unity Ads.
     */
    public static InterstitialAd interstitialAd;//Facebook Interstitial Ads
    /**
     * Static, so the last chosen page survives a recreated activity within the same process. The
     * default 2 is the third page added in setupMainViews, which is SongListFragment.
     */
    public static int selectedTab = 2;
    /**
     * Hidden until a play broadcast carries a song, and hidden again by the stop broadcast. Taps
     * on it reach onClick.
     */
    public static LinearLayout musicPanel;
    NavigationView navigationView;
    RewardedVideoAd rewardAd;
    ProgressDialog loadingDialog;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    LinearLayout exitDialog;
    TextView yesExitText, cancelExitText;
    FrameLayout giftLayout;
    private int[] tabIcons = {
            R.drawable.icon,
            R.drawable.icon,
            R.drawable.icon,
            R.drawable.icon
    };
    BroadcastReceiver albumMoveReceiver;
    BroadcastReceiver songPlayReceiver;
    BroadcastReceiver songStopReceiver;
    BroadcastReceiver buttonStateReceiver;
    /**
     * The last song received by the play broadcast. A play broadcast without the extra resets it
     * to null, and panel taps then do nothing until a song arrives.
     */
    Song currentSong;
    public static ImageView playButton, nextButton, previousButton;
    public static CircleImageView artistImage;
    public static TextView titleText, artistText;
    public static ProgressBar progressBar;
    private Animation rotateAnimation;
    /**
     * Only ever null-checked in onDestroy. startRemoveAdsPurchase relies on isBillingReady
     * instead.
     */
    private c billingHelper;
    /**
     * Only e_() sets this true. Until then, remove-ads requests from the drawer or the consent
     * form show billing_not_initialized instead of starting a purchase.
     */
    private boolean isBillingReady = false;
    ImageView playlistButton;
    AlertDialog themeDialog;
    Button cancelThemeButton, okThemeButton;
    /**
     * Slot i is wired so that a tap previews background_i and saves theme index i. The eleven
     * slots therefore cover indexes 0 to 10.
     */
    ImageView[] themeImages = new ImageView[11];
    ImageView chosenThemeImage;
    /**
     * Blocks a second theme request while the 300 ms delayed dialog is still pending. Without it,
     * quick repeated taps would stack several dialogs.
     */
    boolean canChangeTheme = true;
    /**
     * Kept in a field because the form loads asynchronously, and the load callback needs this
     * reference to show it.
     */
    ConsentForm consentForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        super.setContentView(R.layout.activit_main);

        AppHelper.setStatusBarColor(MainActivity.this, R.color.status_bar);
        // If any view here is missing, the exception skips the remaining exit-overlay wiring, but
        // the rest of onCreate still runs.
        try {
            exitDialog = findViewById(R.id.lnDialogExitApp);
            yesExitText = findViewById(R.id.tvYesExitApp);
            cancelExitText = findViewById(R.id.tvCancelExitApp);
            // The exit overlay starts hidden. onBackPressed toggles it, and these three listeners
            // all hide it again.
            exitDialog.setVisibility(View.GONE);
            exitDialog.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog.setVisibility(View.GONE);
                }
            });
            cancelExitText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog.setVisibility(View.GONE);
                }
            });
            AppHelper.applyBackground(findViewById(R.id.lnBackground), MainActivity.this);
//yes exit app
            yesExitText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog.setVisibility(View.GONE);
                    // finish() removes this screen from the back stack, so leaving
                    // ExitScreenActivity does not return here.
                    startActivity(new Intent(MainActivity.this, ExitScreenActivity.class));
                    finish();
                }
            });
            // The second argument is false here, while the drawer-header native ad in
            // setPersonalizedAds and setNonPersonalizedAds passes true.
            AdsHelper.loadNativeAd(findViewById(R.id.lnNative1), MainActivity.this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppHelper.applyBackground(findViewById(R.id.lnBackground), MainActivity.this);
// billing helper
        isAlive = true;
        try {
            // Failures here are only logged. billingHelper may then stay null, which onDestroy
            // checks, and isBillingReady stays false.
            billingHelper = c.a(this, getString(R.string.BASE64), this);
            billingHelper.c();
        } catch (Exception e) {
            e.printStackTrace();
        }
//add main view
        setupMainViews();
//request confirm from user to load ads
        requestConsent();
    }

    /**
     * Builds the pager, the gift button, the mini player, the toolbar and drawer, and the four
     * broadcast receivers. All receivers are removed again in onDestroy.
     */
    private void setupMainViews() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        // Pages are added in a fixed order that gives positions 0 Artist, 1 MoreApps, 2 SongList,
        // 3 Feature, 4 Album and 5 Playlist. selectedTab's default and the search handler's tab
        // checks depend on these positions, so reordering means updating them too.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
//sort tab view
        pagerAdapter.addFragment(new ArtistFragment(), getString(R.string.main_2));
        pagerAdapter.addFragment(new MoreAppsFragment(), getString(R.string.main_6));
        pagerAdapter.addFragment(new SongListFragment(), getString(R.string.main_1));
        pagerAdapter.addFragment(new FeatureFragment(), getString(R.string.main_5));
        pagerAdapter.addFragment(new AlbumFragment(), getString(R.string.main_3));
        pagerAdapter.addFragment(new PlaylistFragment(), getString(R.string.main_4));
//add gift animation
        giftLayout = findViewById(R.id.frGiftMain);
        // Tapping the gift asks for confirmation first. Accept with a network calls
        // loadRewardAd(true); accept while offline only shows a toast.
        giftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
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
                                if (!AppHelper.isNetworkAvailable(MainActivity.this)) {
                                    Toast.makeText(MainActivity.this, R.string.check_connect_internet, Toast.LENGTH_SHORT).show();
                                } else {
                                    loadRewardAd(true);
                                }
                                // The gift is hidden on accept whether or not the ad request was
                                // made. It can reappear on a later onResume.
                                giftLayout.setVisibility(View.GONE);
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
//add tab view to main
        viewPager.setAdapter(pagerAdapter);
        // With six pages, a limit of 5 keeps every fragment alive from any position. For example,
        // on page 0 pages 1 to 5 are all retained, so lists are not rebuilt when swiping.
        viewPager.setOffscreenPageLimit(5);
//create tab setup
        tabLayout.setupWithViewPager(viewPager);
        // Must follow setAdapter and setupWithViewPager, so the restored page exists and its tab
        // is highlighted.
        viewPager.setCurrentItem(selectedTab);
//when user click tab
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only records the position, which is reused when the activity is recreated and
                // when a search decides whether to switch pages.
                selectedTab = tab.getPosition();
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
//playing music panel
        musicPanel = findViewById(R.id.lnMusicMain);
        nextButton = findViewById(R.id.imgNextMain);
        previousButton = findViewById(R.id.imgPreMain);
        playButton = findViewById(R.id.imgPlayMain);
        artistImage = findViewById(R.id.imgArtistMain);
        titleText = findViewById(R.id.tvTitleMain);
        artistText = findViewById(R.id.tvArtistMain);
        progressBar = findViewById(R.id.sbProgressMain);
        progressBar.setPadding(0, 0, 0, 0);
        // The panel stays hidden until the play receiver below makes it visible. Clicks go to this
        // activity's onClick, which matches on lnMusicMain.
        musicPanel.setVisibility(View.GONE);
        musicPanel.setOnClickListener(this);
//nowplaying history
        playlistButton = findViewById(R.id.imgListPlayMusic);
        playlistButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, NowPlayingActivity.class));
                overridePendingTransition(R.anim.side_in_top, R.anim.side_in_bottom);
            }
        });
//artist rotating
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_infinitive);
//setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
//setup navigation drawer
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Aligns the toolbar's drawer icon with the drawer's current open or closed state.
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Also re-run when the theme dialog's OK is pressed.
        AppHelper.applyNavigationTheme(navigationView, MainActivity.this);
//tell the player that the main screen is open
        if (PlayService.mediaPlayer != null) {
            // Sent only when PlayService.mediaPlayer is non-null, meaning a player object already
            // exists when this screen is built.
            sendBroadcast(new Intent("chicken.egg.music.mp3.open_main_activity"));
        }
//Receive action when playing song
        songPlayReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
//get song playing
                currentSong = (Song) intent.getSerializableExtra("id_song");
//Check if it is null
                if (currentSong != null) {
                    musicPanel.setVisibility(View.VISIBLE);
                    artistText.setText(currentSong.getArtist());
                    titleText.setText(currentSong.getTitle());
                    try {
                        // Kept in its own try, so a failure to animate does not prevent the
                        // artwork lookup below.
                        artistImage.startAnimation(rotateAnimation);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
//Get the image from here
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(currentSong.getPath());
                        // getEmbeddedPicture returns null when the file has no picture. The
                        // request options then make Glide show ic_song_default.
                        byte[] art = mediaMetadataRetriever.getEmbeddedPicture();
                        // Released right after reading, because only the byte array is needed for
                        // the Glide load.
                        mediaMetadataRetriever.release();
                        RequestOptions requestOptions = RequestOptions.placeholderOf(R.drawable.ic_song_default)
                                .error(R.drawable.ic_song_default);
                        Glide.with(context).load(art).apply(requestOptions).into(artistImage);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("chicken.egg.music.mp3.play_song");
        // The play and album receivers are registered through AppHelper.registerAppReceiver, while
        // the stop and button receivers use registerReceiver directly. onDestroy unregisters all
        // four.
        AppHelper.registerAppReceiver(this, songPlayReceiver, intentFilter);
        songStopReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
//hide music play
                musicPanel.setVisibility(View.GONE);
                try {
                    artistImage.clearAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        intentFilter = new IntentFilter("chicken.egg.music.mp3.stop_song");
        registerReceiver(songStopReceiver, intentFilter);
//change button play
        buttonStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra counts as false. true shows the pause icon and false shows the
                // play icon.
                boolean state = intent.getBooleanExtra("id_state_button", false);
                if (state) {
                    playButton.setImageResource(R.drawable.ic_pause_circle_v);
//change button
                } else {
                    playButton.setImageResource(R.drawable.ic_play_circle_v);
                }
            }
        };
        intentFilter = new IntentFilter("chicken.egg.music.mp3.change_state_button_play");
        registerReceiver(buttonStateReceiver, intentFilter);
//open album detail requested from artist screen
        albumMoveReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Intents without the extra are ignored. Otherwise ArtistDetailActivity opens with
                // TYPE 1 and the received AlbumInfo as object_extra.
                if (intent.hasExtra("move_album_from_artist")) {
                    AlbumInfo albumInfo = (AlbumInfo) intent.getSerializableExtra("move_album_from_artist");
                    Intent i = new Intent(context, ArtistDetailActivity.class);
                    i.putExtra("TYPE", 1);
                    i.putExtra("object_extra", albumInfo);
                    startActivity(i);
                }
            }
        };
        intentFilter = new IntentFilter("move_album_from_artist");
        AppHelper.registerAppReceiver(this, albumMoveReceiver, intentFilter);
    }

    /**
     * Shows the gift after 500 ms and plays Tada at 1000 ms per run with a repeat count of 5. The
     * onEnd callback hides it again, so it can only be tapped while it is animating.
     */
    private void showGiftAnimation() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                giftLayout.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.Tada).duration(1000).repeat(5).onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        giftLayout.setVisibility(View.GONE);
                    }
                }).playOn(giftLayout);
            }
        }, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Roughly half of all resumes show the gift, including returns from other screens.
            // Each resume decides independently.
            boolean rand = (new Random().nextBoolean());
            if (rand) {
//chosen animation
                showGiftAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a rewarded video. With showGift true, a blocking dialog is shown, the failure path
     * falls back to Unity and then the interstitial, and a 15 s timeout stops the wait. Every call
     * in this class passes true.
     */
    private void loadRewardAd(final boolean showGift) {
        try {
//rec load ads
            if (AppHelper.isNetworkAvailable(MainActivity.this)) {
                rewardAd = MobileAds.getRewardedVideoAdInstance(MainActivity.this);
                rewardAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void onRewardedVideoAdLoaded() {
                        // The ad is shown as soon as it loads. The loading dialog is then closed
                        // so the 15 s timeout finds it gone and shows no failure toast.
                        if (rewardAd != null && rewardAd.isLoaded())
                            rewardAd.show();
                        try {
                            if (loadingDialog != null && loadingDialog.isShowing())
                                loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        try {
                            Toast.makeText(MainActivity.this, "Thank you so much, we hope you like it!", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int i) {
                        try {
                            if (showGift) {
                                if (loadingDialog != null && loadingDialog.isShowing())
                                    loadingDialog.dismiss();
                                if (UnityAds.isInitialized() && UnityAds.isReady(getString(R.string.VIDEO_UNI))) {
                                    UnityAds.show(MainActivity.this, getString(R.string.VIDEO_UNI));
                                    try {
                                        Toast.makeText(MainActivity.this, "Thank you so much, we hope you like it!", Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    boolean onFB = showInterstitial();
                                    if (onFB) {
                                        try {
                                            Toast.makeText(MainActivity.this, "Thank you so much, we hope you like it!", Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else
                                        Toast.makeText(MainActivity.this, "Loading ads fail, please try again later!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onRewardedVideoAdOpened() {
                    }

                    @Override
                    public void onRewardedVideoStarted() {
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
                });
                com.google.android.gms.ads.AdRequest adrequest;
                // Non-personalized extras are added unless consent is PERSONALIZED or the user is
                // known to be outside the EEA. For example, NON_PERSONALIZED in the EEA adds the
                // extras, and UNKNOWN outside the EEA sends a plain request.
                if (!ConsentInformation.getInstance(this).getConsentStatus().toString().equals(ConsentStatus.PERSONALIZED.toString()) &&
                        ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()) {
                    adrequest = new com.google.android.gms.ads.AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, AdsHelper.getNonPersonalizedExtras()).build();
                } else {
                    adrequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                }
                // Loading is asynchronous. The listener above handles success or failure, and the
                // dialog below covers the wait.
                rewardAd.loadAd(getString(R.string.VIDEO_G), adrequest);
                if (showGift) {
                    try {
                        loadingDialog = new ProgressDialog(this);
                        loadingDialog.setIcon(R.drawable.ic_gift);
                        loadingDialog.setTitle("Gift for you");
                        loadingDialog.setMessage("Please wait");
                        // Not cancelable, so only the load callbacks, the failure path or the 15 s
                        // timeout can close it.
                        loadingDialog.setCancelable(false);
                        loadingDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // After 15000 ms, a dialog that is still showing means no ad arrived: it is
                    // dismissed with a failure toast. An ad that is still not loaded is destroyed,
                    // whether or not the dialog was showing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                    Toast.makeText(MainActivity.this, "Loading ads fail, please try again later!", Toast.LENGTH_SHORT).show();
                                }
                                if (rewardAd != null && !rewardAd.isLoaded()) {
                                    rewardAd.destroy(MainActivity.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 15000);
                }
            } else {
                // Offline: nothing is requested and no dialog appears.
                Toast.makeText(this, R.string.check_connect_internet, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View view) {
//open music play
        if (view.getId() == R.id.lnMusicMain) {
            // Does nothing while currentSong is null.
            try {
                if (currentSong != null) {
                    try {
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(currentSong.getPath());
                        byte[] art = mediaMetadataRetriever.getEmbeddedPicture();
                        mediaMetadataRetriever.release();
                        // Stores the embedded art on the song before it is sent to
                        // PlayBackActivity. The value may be null when the file has no picture.
                        currentSong.setImage(art);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // In a separate try, so a failed artwork read still opens the player screen.
                    try {
                        Intent intent = new Intent(this, PlayBackActivity.class);
                        intent.putExtra("id_song", currentSong);
                        startActivity(intent);
                        overridePendingTransition(R.anim.side_in_top, R.anim.side_in_bottom);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back follows three steps: an open drawer closes first, then a hidden exit overlay is
        // shown, and a visible overlay is hidden.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            if (exitDialog.getVisibility() == View.GONE) {
                try {
                    boolean onFB = showInterstitial();
                    // The Facebook interstitial is tried first, and the Unity interstitial
                    // placement only when it was not shown.
                    if (!onFB && UnityAds.isInitialized() && UnityAds.isReady(getString(R.string.INTER_UNI))) {
                        UnityAds.show(MainActivity.this, getString(R.string.INTER_UNI));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The overlay appears 300 ms later, so an ad opened just before it can come up
                // first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitDialog.setVisibility(View.VISIBLE);
                    }
                }, 300);
            } else {
                exitDialog.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search_main);
        SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                try {
                    // On tab 1 (MoreApps) or tab 3 (Feature), the pager jumps to the song list at
                    // position 2. On other tabs, such as Album at 4, the query is broadcast
                    // without switching pages.
                    if (selectedTab == 3 || selectedTab == 1) {
                        viewPager.setCurrentItem(2);
                    }
                    // Broadcast on every text change, with the query under an extra key equal to
                    // the action name. Submit does nothing extra.
                    Intent intent = new Intent("chickenegg.mp3.search");
                    intent.putExtra("chickenegg.mp3.search", s);
                    sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Equalizer and settings open their screen first, then try an interstitial on top:
        // Facebook first, then Unity.
        if (id == R.id.action_equalizer_main) {
            startActivity(new Intent(MainActivity.this, EqualizerActivity.class));
            try {
                boolean onFB = showInterstitial();
                if (!onFB && UnityAds.isInitialized() && UnityAds.isReady(getString(R.string.INTER_UNI))) {
                    UnityAds.show(MainActivity.this, getString(R.string.INTER_UNI));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.action_setting_main) {
            startActivity(new Intent(MainActivity.this, SettingActivity.class));
            try {
                boolean onFB = showInterstitial();
                if (!onFB && UnityAds.isInitialized() && UnityAds.isReady(getString(R.string.INTER_UNI))) {
                    UnityAds.show(MainActivity.this, getString(R.string.INTER_UNI));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // The flag is cleared only in the delayed task, after showThemeDialog has run.
                if (id == R.id.action_theme && canChangeTheme) {
                    canChangeTheme = false;
                    try {
                        boolean onFB = showInterstitial();
                        if (!onFB && UnityAds.isInitialized() && UnityAds.isReady(getString(R.string.INTER_UNI))) {
                            UnityAds.show(MainActivity.this, getString(R.string.INTER_UNI));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showThemeDialog();
                            canChangeTheme = true;
                        }
                    }, 300);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns true for every item, including ids that none of the branches handle.
        return true;
    }
    /**
     * Inflates a fresh layout on each call and overwrites the button, preview and thumbnail
     * fields. Only the most recent dialog's views are held.
     */
    private void showThemeDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.layout_theme, null);
            cancelThemeButton = view.findViewById(R.id.btCancel);
            okThemeButton = view.findViewById(R.id.btOk);
            chosenThemeImage = view.findViewById(R.id.imgThemeChoose);
            themeImages[0] = view.findViewById(R.id.imgTheme0);
            themeImages[1] = view.findViewById(R.id.imgTheme1);
            themeImages[2] = view.findViewById(R.id.imgTheme2);
            themeImages[3] = view.findViewById(R.id.imgTheme3);
            themeImages[4] = view.findViewById(R.id.imgTheme4);
            themeImages[5] = view.findViewById(R.id.imgTheme5);
            themeImages[6] = view.findViewById(R.id.imgTheme6);
            themeImages[7] = view.findViewById(R.id.imgTheme7);
            themeImages[8] = view.findViewById(R.id.imgTheme8);
            themeImages[9] = view.findViewById(R.id.imgTheme9);
            themeImages[10] = view.findViewById(R.id.imgTheme10);
//chose theme
            themeImages[0].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    chosenThemeImage.setBackgroundResource(R.drawable.background_0);
                    AppSettings.saveThemeIndex(MainActivity.this, 0);
                }
            });
            themeImages[1].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    chosenThemeImage.setBackgroundResource(R.drawable.background_1);
                    AppSettings.saveThemeIndex(MainActivity.this, 1);
                }
            });
            themeImages[2].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    chosenThemeImage.setBackgroundResource(R.drawable.background_2);
                    AppSettings.saveThemeIndex(MainActivity.this, 2);
                }
            });
            themeImages[3].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    chosenThemeImage.setBackgroundResource(R.drawable.background_3);
                    AppSettings.saveThemeIndex(MainActivity.this, 3);
                }
            });
            themeImages[4].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    chosenThemeImage.setBackgroundResource(R.drawable.background_4);
                    AppSettings.saveThemeIndex(MainActivity.this, 4);
                }
            });
            themeImages[5].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    chosenThemeImage.setBackgroundResource(R.drawable.background_5);
                    AppSettings.saveThemeIndex(MainActivity.this, 5);
                }
            });
            themeImages[6].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    chosenThemeImage.setBackgroundResource(R.drawable.background_6);
                    AppSettings.saveThemeIndex(MainActivity.this, 6);
                }
            });
            themeImages[7].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    chosenThemeImage.setBackgroundResource(R.drawable.background_7);
                    AppSettings.saveThemeIndex(MainActivity.this, 7);
                }
            });
            themeImages[8].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    chosenThemeImage.setBackgroundResource(R.drawable.background_8);
                    AppSettings.saveThemeIndex(MainActivity.this, 8);
                }
            });
            themeImages[9].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    chosenThemeImage.setBackgroundResource(R.drawable.background_9);
                    AppSettings.saveThemeIndex(MainActivity.this, 9);
                }
            });
            themeImages[10].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    chosenThemeImage.setBackgroundResource(R.drawable.background_10);
                    AppSettings.saveThemeIndex(MainActivity.this, 10);
                }
            });
            // Cancel only dismisses the dialog. Any index a thumbnail tap already saved stays
            // saved.
            cancelThemeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    themeDialog.dismiss();
                }
            });
            // OK re-runs the same background and drawer-theme calls used at startup, then
            // dismisses the dialog.
            okThemeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        AppHelper.applyBackground(findViewById(R.id.lnBackground), MainActivity.this);
                        AppHelper.applyNavigationTheme(navigationView, MainActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    themeDialog.dismiss();
                }
            });
            builder.setView(view);
            themeDialog = builder.create();
            themeDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Asks for the current consent status for the publisher id resource. A settled status leads to
     * setPersonalizedAds or setNonPersonalizedAds, which are the only callers of initAds.
     */
    private void requestConsent() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {getString(R.string.ID_PUBLISHER)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                switch (consentStatus) {
                    case PERSONALIZED:
                        setPersonalizedAds();
                        break;
                    case NON_PERSONALIZED:
                        setNonPersonalizedAds();
                        break;
                    case UNKNOWN:
                        // UNKNOWN status shows the form only inside the EEA or when the location
                        // is unknown. Elsewhere it is treated as personalized.
                        if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                            showConsentForm();
                        } else {
                            setPersonalizedAds();
                        }
                        break;
                }
            }
            // If the update fails, nothing runs from here. Ad networks stay uninitialized by this
            // class, and showInterstitial keeps returning false.
            @Override
            public void onFailedToUpdateConsentInfo(String s) {
            }
        });
    }
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.LINK_POLICY));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The form offers three choices: personalized, non-personalized, and ad-free.
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // show() is called only from this load callback, because the form is not
                        // ready immediately after load().
                        if (consentForm != null) {
                            consentForm.show();
                        }
                    }
                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean aBoolean) {
                        // Choosing ad-free starts the remove-ads purchase. It sets no consent
                        // status and does not call initAds.
                        if (aBoolean) {
//user want to remove ad
                            try {
                                startRemoveAdsPurchase();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            switch (consentStatus) {
                                case PERSONALIZED:
                                    setPersonalizedAds();
                                    break;
                                case NON_PERSONALIZED:
                                    setNonPersonalizedAds();
                                    break;
                                // A form closed without a choice is treated as non-personalized.
                                case UNKNOWN:
                                    setNonPersonalizedAds();
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormError(String s) {

                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();
        consentForm.load();
    }

    /**
     * Records the consent status, initializes the ad networks, then loads a native ad into the
     * drawer header's lnNative view. setNonPersonalizedAds is identical apart from the status
     * stored.
     */
    private void setPersonalizedAds() {
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.PERSONALIZED);
        initAds();
        try {
            AdsHelper.loadNativeAd(navigationView.getHeaderView(0).findViewById(R.id.lnNative),
                    MainActivity.this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void setNonPersonalizedAds() {
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        initAds();
        try {
            AdsHelper.loadNativeAd(navigationView.getHeaderView(0).findViewById(R.id.lnNative),
                    MainActivity.this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Facebook first, then Unity. Each has its own try, so one failing does not stop the other.
     */
    private void initAds() {
        initFacebookAds();
        initUnityAds();
    }
    private void initUnityAds() {
        try {
            // The last argument turns Unity's test mode off. Readiness is checked later by
            // placement id with isReady, and the listener only logs.
            UnityAds.initialize(this, getString(R.string.GAME_ID), new IUnityAdsListener() {
                @Override
                public void onUnityAdsReady(String s) {
                    Log.d("myLog", "onUnityAdsReady " + s);
                }

                @Override
                public void onUnityAdsStart(String s) {
                    Log.d("myLog", "onUnityAdsStart " + s);
                }

                @Override
                public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                    Log.d("myLog", "onUnityAdsFinish " + s);
                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                    Log.d("myLog", "onUnityAdsError " + s);
                }
            }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void initFacebookAds() {
        try {
//SYNC INTERSTITIAL ADS
            interstitialAd = new InterstitialAd(this, getString(R.string.INTER_FB));
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.d("myLog", "FB onInterstitialDisplayed");
                }
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Reloads after every dismissal, so an ad is usually ready for the next
                    // showInterstitial.
                    loadInterstitial();
                }
                @Override
                public void onError(Ad ad, com.facebook.ads.AdError adError) {
                    Log.d("myLog", "FB onError");
                }
                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d("myLog", "FB onAdLoaded");
                }
                @Override
                public void onAdClicked(Ad ad) {
                }
                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            // First load. Later loads happen only after a dismissal.
            loadInterstitial();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void loadInterstitial() {
        try {
            // Skipped once AppSettings records ads as removed. After the current ad is used,
            // showInterstitial then returns false.
            if (!AppSettings.isAdsRemoved(MainActivity.this)) {
                interstitialAd.loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static and instance-free. Returns true only when an ad was loaded and show() was called.
     * Callers treat false as the cue to try Unity instead.
     */
    public static boolean showInterstitial() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            return true;
        } else {
            return false;
        }
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Each drawer item is handled here, and the drawer is closed afterward in every case.
        if (id == R.id.nav_rate_us) {
// rate us
            Intent intent = new Intent(this, CloseApp_RateApp.class);
            intent.putExtra("close_app", 2);
            startActivity(intent);
        } else if (id == R.id.nav_feedback) {
// feedback app
            AppHelper.sendFeedback(this);
        } else if (id == R.id.nav_vip) {
// vip app
            startActivity(new Intent(this, MusicTrial.class).putExtra("id", 1));
        } else if (id == R.id.nav_policy) {
// policy app
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.LINK_POLICY))));
            // Opens the policy link, then tries an interstitial: Facebook first, then Unity.
            try {
                boolean onFB = showInterstitial();
                if (!onFB && UnityAds.isInitialized() && UnityAds.isReady(getString(R.string.INTER_UNI))) {
                    UnityAds.show(MainActivity.this, getString(R.string.INTER_UNI));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.nav_share) {
// share app
            AppHelper.shareApp(this);
        } else if (id == R.id.nav_RemoveAds) {
            try {
                startRemoveAdsPurchase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs for every item, including ids no branch handles.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }
    @Override
    public void d_() {
    }

    private void startRemoveAdsPurchase() {
        // Purchases go through billingHelper only after e_() has set isBillingReady. Before that,
        // the user sees a toast.
        if (isBillingReady)
            billingHelper.a(this, getString(R.string.ID_REMOVE_ADS));
        else
            Toast.makeText(this, R.string.billing_not_initialized, Toast.LENGTH_SHORT).show();
    }

    private void checkPurchaseState() {
        try {
            // The result for the remove-ads product id is written to AppSettings either way, so
            // false also clears a previously stored removal.
            boolean purchase = billingHelper.b(getString(R.string.ID_REMOVE_ADS));
            if (purchase) {
                AppSettings.setAdsRemoved(this, true);
            } else {
                AppSettings.setAdsRemoved(this, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void a(String s, h transactionDetails) {
        // Thanks the user, then refreshes the stored remove-ads flag from billingHelper.
        Toast.makeText(this, R.string.thank_you_purchased, Toast.LENGTH_SHORT).show();
        checkPurchaseState();
    }

    @Override
    public void a(int i, Throwable throwable) {
        // The same cancel toast is shown for every code and throwable.
        Toast.makeText(this, R.string.purchase_cancel, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void e_() {
        isBillingReady = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // billingHelper gets the result first. The superclass handles it only when billingHelper.a
        // returns false.
        if (!billingHelper.a(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // billingHelper may be null if setup in onCreate threw.
            if (billingHelper != null)
                billingHelper.d();
            isAlive = false;
            // Each receiver is null-checked, because onCreate may have thrown before creating all
            // four.
            if (songPlayReceiver != null) {
                unregisterReceiver(songPlayReceiver);
            }
            if (songStopReceiver != null) {
                unregisterReceiver(songStopReceiver);
            }
            if (buttonStateReceiver != null) {
                unregisterReceiver(buttonStateReceiver);
            }
            if (albumMoveReceiver != null) {
                unregisterReceiver(albumMoveReceiver);
            }
            try {
                artistImage.clearAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The static views and the interstitial go with this screen, unless a newer main
            // screen has already taken them over.
            if (musicPanel == findViewById(R.id.lnMusicMain)) {
                musicPanel = null;
                playButton = nextButton = previousButton = null;
                artistImage = null;
                titleText = artistText = null;
                progressBar = null;
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                    interstitialAd = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
