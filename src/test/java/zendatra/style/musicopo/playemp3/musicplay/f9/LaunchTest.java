/*
 * Checks the app's start-up flow and its paid, rating, drawer, exit and ad paths on the device
 * built by AppTestBase. Most tests open a screen, tap a view, then check what the app stored in
 * AppSettings, the toasts it showed and the activity intents it started, taken in order through
 * nextActivity. The helpers find stars, tab pages and drawer rows, and splash runs the splash to
 * its route and then destroys it. The ad tests compare a user with consent set to non-personalized
 * against one who bought ad removal.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toolbar;

import com.a.a.a.a.c;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.ArtistDetailActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.CloseApp_RateApp;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.ExitScreenActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.MainActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.MusicTrial;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.PermissionRequireActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.PlayBackActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.SettingActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.SplashScreenActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.controllervv.PlayService;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.Song;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppSettings;

/** Launch, permissions, subscription, rating, more apps, drawer, exit, ads. */
public class LaunchTest extends AppTestBase {

    @Before
    public void resetAds() {
        // These static ad holders outlive a test, so each test starts with none loaded.
        SplashScreenActivity.adMobInterstitial = null;
        SplashScreenActivity.facebookInterstitial = null;
        MainActivity.interstitialAd = null;
    }

    @After
    public void ownNothing() {
        c.setOwnedForTest();
    }

    /** Runs the splash until it routes away; the system then destroys it, which starts the player service. */
    private SplashScreenActivity splash() {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // The splash routes on after about 3000 ms of looper time, which the first test pins
        // between 2900 and 3000 ms.
        idleFor(3000);
        return splash.destroy().get();
    }

    private String nextClass() {
        // Throws when nothing was started, which fails the calling test.
        return nextActivity().getComponent().getClassName();
    }

    private int image(View view, int id) {
        // Returns the resource id the drawable was created from, so stars are compared as
        // R.drawable values.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void tapDrawer(MainActivity main, String row) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Clicking the toolbar's image buttons opens the drawer before its rows are searched.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        ArrayList<View> found = new ArrayList<>();
        // A row matches when its text contains the given text, ignoring case; the first match is
        // tapped, and no match throws.
        main.findViewById(R.id.nav_view).findViewsWithText(found, row, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    /** The slot is hidden; it holds an AdView that was asked for an ad, or nothing when none was asked for. */
    private void assertSlot(View slot, boolean requested) {
        assertEquals(View.GONE, slot.getVisibility());
        assertEquals(requested ? 1 : 0, ((ViewGroup) slot).getChildCount());
        if (requested) {
            assertTrue(((ViewGroup) slot).getChildAt(0) instanceof AdView);
        }
    }

    /** The tab page of MainActivity holding the view with this id. */
    private View tab(MainActivity main, int id) {
        ViewGroup pager = main.findViewById(R.id.viewPager);
        // The loop has no upper bound: when no page holds the id, getChildAt returns null and the
        // call below throws.
        for (int i = 0; ; i++) {
            if (pager.getChildAt(i).findViewById(id) != null) {
                return pager.getChildAt(i);
            }
        }
    }

    @Test
    public void launchOpensTrialThenMainOnceSubscribedAndStartsPlayer() {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Nothing is started at 2900 ms and the trial is started at 3000 ms, so the splash routes
        // after three seconds.
        idleFor(2900);
        assertNull(nextActivity());
        idleFor(100);
        Intent trialIntent = nextActivity();
        assertEquals(MusicTrial.class.getName(), trialIntent.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        splash.destroy();
        // Destroying the splash starts PlayService.
        assertEquals(PlayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        idle();
        // MusicJob, run by the dispatcher, starts the service too
        assertEquals(PlayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        c.setOwnedForTest(app.getString(R.string.SUBSCRIPTION_ID));
        MusicTrial trial = open(MusicTrial.class, trialIntent);
        // With the subscription id passed above, the start tap saves the subscribed flag and moves
        // on to MainActivity; a later splash run then skips the trial.
        trial.findViewById(R.id.bt_start_free_trial).performClick();
        idle();
        assertTrue(AppSettings.isTrialCompleted(app));
        assertEquals(MainActivity.class.getName(), nextClass());
        splash();
        assertEquals(MainActivity.class.getName(), nextClass());
    }

    @Test
    public void missingPermissionIsAskedForThenRoutesOn() {
        // Only RECORD_AUDIO is missing, which is enough for the splash to route to the permission
        // screen.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        splash();
        Intent intent = nextActivity();
        assertEquals(PermissionRequireActivity.class.getName(), intent.getComponent().getClassName());
        PermissionRequireActivity screen = open(PermissionRequireActivity.class, intent);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO), Arrays.asList(request.requestedPermissions));
        // The request itself is recorded as a started activity; taking it here leaves only the
        // screen's own routing for the checks below.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextActivity().getAction());
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED; a single denial keeps the screen
        // open and starts nothing.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0, -1});
        assertNull(nextActivity());
        assertFalse(screen.isFinishing());

        // Granted in the shadow too, so permission checks agree with the all-granted results
        // passed next.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0, 0});
        assertEquals(MusicTrial.class.getName(), nextClass());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unpaidTrialKeepsOfferAndAdsThenCloseGoesOn() {
        MusicTrial trial = Robolectric.buildActivity(MusicTrial.class).setup().get();
        // No purchase is owned here, so the start tap ends in a toast and changes no setting.
        trial.findViewById(R.id.bt_start_free_trial).performClick();
        idle();
        assertEquals("Unable to process billing", ShadowToast.getTextOfLatestToast());
        assertFalse(AppSettings.isTrialCompleted(app));
        assertFalse(AppSettings.isAdsRemoved(app));
        assertFalse(trial.isFinishing());
        assertNull(nextActivity());
        splash();
        // Without the subscription, the splash keeps sending the user to the trial.
        assertEquals(MusicTrial.class.getName(), nextClass());

        trial.findViewById(R.id.bt_close_free_trial).performClick();
        assertEquals(MainActivity.class.getName(), nextClass());
        assertTrue(trial.isFinishing());
        // Opened with id 1, as the drawer's VIP row does; back then finishes it without starting
        // MainActivity.
        MusicTrial fromDrawer = open(MusicTrial.class, new Intent(app, MusicTrial.class).putExtra("id", 1));
        fromDrawer.onBackPressed();
        assertTrue(fromDrawer.isFinishing());
        assertNull(nextActivity());
    }

    @Test
    public void starsSaveRatingAndSendFeedbackOrOpenStore() {
        // A preset rating of 3 lights stars 1 to 3, so star 3 shows selected and star 4
        // unselected.
        AppSettings.setRating(app, 3);
        CloseApp_RateApp rate = open(CloseApp_RateApp.class, new Intent(app, CloseApp_RateApp.class).putExtra("close_app", 2));
        View root = rate.getWindow().getDecorView();
        assertEquals(R.drawable.ic_star_selected_v, image(root, R.id.imgStar3Rate));
        assertEquals(R.drawable.ic_star_un_selected_v, image(root, R.id.imgStar4Rate));
        rate.findViewById(R.id.imgStar2Rate).performClick();
        assertEquals(2, AppSettings.getRating(app));
        // With two stars the rating is saved, a mailto: intent is started and the screen finishes;
        // with five stars the store page opens instead.
        assertEquals("mailto:", nextActivity().getData().toString().substring(0, 7));
        assertTrue(rate.isFinishing());
        rate = open(CloseApp_RateApp.class, new Intent(app, CloseApp_RateApp.class).putExtra("close_app", 2));
        rate.findViewById(R.id.imgStar5Rate).performClick();
        assertEquals(5, AppSettings.getRating(app));
        assertEquals("market://details?id=" + app.getPackageName(), nextActivity().getData().toString());

        View tab = tab(open(MainActivity.class, null), R.id.cvGiftMoreGame);
        // The tab shows the rating of 5 saved just above.
        assertEquals(R.drawable.ic_star_selected_v, image(tab, R.id.imgStarLight5Rate));
        tab.findViewById(R.id.imgStarLight4Rate).performClick();
        // A second tap during the one-second wait is ignored: the rating stays 4 and star 5 goes
        // dark at once, while the store page opens only after 1000 ms.
        tab.findViewById(R.id.imgStarLight1Rate).performClick();
        assertEquals(4, AppSettings.getRating(app));
        assertEquals(R.drawable.ic_star_un_selected_v, image(tab, R.id.imgStarLight5Rate));
        assertNull(nextActivity());
        idleFor(1000);
        assertEquals("market://details?id=" + app.getPackageName(), nextActivity().getData().toString());
        // After the wait, a 1-star tap is taken and saved, and a second later it sends feedback
        // through ACTION_SENDTO.
        tab.findViewById(R.id.imgStarLight1Rate).performClick();
        idleFor(1000);
        assertEquals(1, AppSettings.getRating(app));
        assertEquals(Intent.ACTION_SENDTO, nextActivity().getAction());

        // 4 or 5 stars, then the screen is left within the second: the store page is not opened
        for (int star : new int[]{R.id.imgStarLight4Rate, R.id.imgStarLight5Rate}) {
            // A fresh MainActivity each round, so the previous round's tap cannot carry over.
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            idle();
            tab(main.get(), R.id.cvGiftMoreGame).findViewById(star).performClick();
            main.pause().stop().destroy();
            idleFor(1000);
            assertNull(nextActivity());
        }
    }

    @Test
    public void moreAppsCardsOpenStoreAndGiftReportsNoAd() {
        View tab = tab(open(MainActivity.class, null), R.id.cvGiftMoreGame);
        // Each card opens a fixed store address, and the developer link searches by publisher.
        tab.findViewById(R.id.cv1MoreGame).performClick();
        assertEquals("market://details?id=galaxy tools", nextActivity().getData().toString());
        tab.findViewById(R.id.cv2MoreGame).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), nextActivity().getData().toString());
        tab.findViewById(R.id.tvMoreGame).performClick();
        assertEquals("market://search?q=pub:Example Developer", nextActivity().getData().toString());

        tab.findViewById(R.id.cvGiftMoreGame).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // Confirming the gift dialog closes it; with no ad loaded, the failure toast follows.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(ask.isShowing());
        assertEquals("Loading ads fail, please try again later!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerRowsRateFeedbackVipPolicyShareAndRemoveAds() {
        MainActivity main = open(MainActivity.class, null);
        tapDrawer(main, "Rate us");
        Intent intent = nextActivity();
        assertEquals(CloseApp_RateApp.class.getName(), intent.getComponent().getClassName());
        // Rate us opens the rating screen with close_app set to 2, the same extra the rating test
        // uses, and the drawer view is hidden afterwards.
        assertEquals(2, intent.getIntExtra("close_app", 0));
        assertEquals(View.GONE, main.findViewById(R.id.nav_view).getVisibility());
        tapDrawer(main, "Feedback");
        assertEquals(Intent.ACTION_SENDTO, nextActivity().getAction());
        tapDrawer(main, "VIP");
        intent = nextActivity();
        assertEquals(MusicTrial.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("id", 0));
        tapDrawer(main, "Privacy policy");
        assertEquals("https://example.com/policy", nextActivity().getData().toString());
        tapDrawer(main, "Share app");
        // Share goes through a chooser; the real share intent is its EXTRA_INTENT, whose text ends
        // with this app's store id.
        Intent share = nextActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + app.getPackageName()));
        tapDrawer(main, "Remove ads");
        // Here the purchase ends as cancelled, so the ad-removal flag stays false.
        assertEquals("Purchase cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(AppSettings.isAdsRemoved(app));
    }

    @Test
    public void backShowsExitPanelAndYesClosesViaExitScreen() {
        MainActivity main = open(MainActivity.class, null);
        View panel = main.findViewById(R.id.lnDialogExitApp);
        main.onBackPressed();
        // The exit panel becomes visible within 300 ms of the back press.
        idleFor(300);
        assertEquals(View.VISIBLE, panel.getVisibility());
        main.findViewById(R.id.tvYesExitApp).performClick();
        assertTrue(main.isFinishing());
        Intent intent = nextActivity();
        assertEquals(ExitScreenActivity.class.getName(), intent.getComponent().getClassName());
        ExitScreenActivity exit = open(ExitScreenActivity.class, intent);
        assertTrue(texts(exit.getWindow().getDecorView()).contains("Goodbye! See you again"));
        assertFalse(exit.isFinishing());
        // The exit screen finishes itself within 1000 ms of opening.
        idleFor(1000);
        assertTrue(exit.isFinishing());
    }

    @Test
    public void everyAdPathAsksTheStandInsAndScreensGoOn() {
        // With consent set to non-personalized and ads not removed, the splash shows its loading
        // text and keeps an AdMob interstitial in the static field.
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        assertEquals(View.VISIBLE, splash().findViewById(R.id.tvLoadingAds).getVisibility());
        assertNotNull(SplashScreenActivity.adMobInterstitial);

        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity main = mainScreen.get();
        // Each slot is hidden yet holds an AdView, so an ad was requested for every slot on every
        // screen.
        assertSlot(main.findViewById(R.id.lnNative1), true);
        assertSlot(main.findViewById(R.id.nav_view).findViewById(R.id.lnNative), true);
        // The FB onError line under the myLog tag shows that path was tried and ended in its error
        // callback.
        assertTrue(ShadowLog.getLogsForTag("myLog").stream().anyMatch(l -> l.msg.equals("FB onError")));
        assertSlot(tab(main, R.id.cvGiftMoreGame).findViewById(R.id.lnNative), true);
        Intent intent = new Intent(app, ArtistDetailActivity.class).putExtra("TYPE", 0)
                .putExtra("object_extra", AppHelper.getArtists(app).get(0));
        ActivityController<ArtistDetailActivity> detail = Robolectric.buildActivity(ArtistDetailActivity.class, intent).setup();
        idle();
        assertSlot(detail.get().findViewById(R.id.lnNative), true);
        assertSlot(open(SettingActivity.class, null).findViewById(R.id.lnNative1), true);
        // Their mini players rotate the artist picture without end while a song plays, which the host's looper never gets past.
        detail.pause().stop().destroy();
        mainScreen.pause().stop().destroy();

        // The service is created first, so it is there to receive the broadcast below.
        followService();
        Song song = AppHelper.getAllSongs(app).get(0);
        // what a Songs row tap does while the player runs
        app.sendBroadcast(new Intent("chicken.egg.music.mp3.play_song_when_service_live")
                .putExtra("chicken.egg.music.mp3.play_song_when_service_live", song));
        ActivityController<PlayBackActivity> playback = Robolectric.buildActivity(PlayBackActivity.class,
                new Intent(app, PlayBackActivity.class).putExtra("id_song", song)).setup();
        // Five seconds of looper time lets the playback screen and the player settle; the player
        // is then playing.
        idleFor(5000);
        assertTrue(PlayService.mediaPlayer.isPlaying());
        assertSlot(playback.get().findViewById(R.id.lnNative), true);
        // The close-ads label on the playback screen stays hidden here.
        assertEquals(View.GONE, playback.get().findViewById(R.id.tvCloseAdsPlayback).getVisibility());
        playback.pause().stop().destroy();
    }

    @Test
    public void adFreeUserGetsNoAdRequests() {
        // With ads removed, no screen asks for an ad even though consent is set: no loading text,
        // no interstitial, empty slots and no FB error.
        AppSettings.setAdsRemoved(app, true);
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        assertEquals(View.GONE, splash().findViewById(R.id.tvLoadingAds).getVisibility());
        assertNull(SplashScreenActivity.adMobInterstitial);

        MainActivity main = open(MainActivity.class, null);
        assertSlot(main.findViewById(R.id.lnNative1), false);
        assertSlot(main.findViewById(R.id.nav_view).findViewById(R.id.lnNative), false);
        assertSlot(tab(main, R.id.cvGiftMoreGame).findViewById(R.id.lnNative), false);
        assertFalse(ShadowLog.getLogsForTag("myLog").stream().anyMatch(l -> l.msg.equals("FB onError")));
        assertSlot(open(SettingActivity.class, null).findViewById(R.id.lnNative1), false);
    }
}
