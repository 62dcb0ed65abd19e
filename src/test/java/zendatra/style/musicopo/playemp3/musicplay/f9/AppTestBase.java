package zendatra.style.musicopo.playemp3.musicplay.f9;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import device.MediaStoreProvider;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.AddNewPlaylistActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.MainActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.PlayBackActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.adapter.SelectSongAdapter;
import zendatra.style.musicopo.playemp3.musicplay.f9.controllervv.PlayMode;
import zendatra.style.musicopo.playemp3.musicplay.f9.controllervv.PlayService;

/**
 * The device the tests run on: three tagged mp3 files in the media-store stand-in, a player that knows them
 * (1 s each), the three permissions granted; and the host's part of following started activities and services.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * A new temporary folder for each test, removed afterwards, so song files never carry over
     * between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected Application app;
    /** Alpha (Ann, First), Bravo (Bob, Second), Charlie (Ann, First). */
    protected File[] songs;

    @Before
    public void setUpDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File dir = tmp.newFolder("Music");
        songs = TestSongs.make(dir, new String[][]{{"Alpha", "Ann", "First"}, {"Bravo", "Bob", "Second"}, {"Charlie", "Ann", "First"}});
        System.setProperty("music.dir", dir.getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Every data source is treated as a 1000 ms song with no preparation delay, whatever the
        // file.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        // The app keeps its state in static fields, which outlive one test in the same class loader.
        PlayService.mediaPlayer = null;
        PlayService.playlist = null;
        PlayService.playlistIndex = -1;
        PlayService.playlistType = 0;
        PlayService.playlistName = "default";
        PlayService.playMode = PlayMode.NORMAL;
        PlayService.isRunning = false;
        MainActivity.isAlive = false;
        MainActivity.selectedTab = 2;
        PlayBackActivity.isRunning = false;
        AddNewPlaylistActivity.editPlaylistName = null;
        AddNewPlaylistActivity.selectedSongs = null;
        SelectSongAdapter.selectedSongs = null;
    }

    protected void idle() {
        // Runs only the main-looper tasks already due and does not move the clock; idleFor also
        // moves the clock, so delayed posts within that span run too.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume; idle then runs whatever
        // those steps posted.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** The next activity the app started, or null. */
    protected Intent nextActivity() {
        // Each call takes one intent off the recorded list, so the same intent is never returned
        // twice.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Does the system's part for the next service intent the app started: creates PlayService and delivers it. */
    protected PlayService followService() {
        Intent intent = shadowOf(app).getNextStartedService();
        // Intents for other services are skipped and dropped from the list.
        while (intent != null && !PlayService.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        if (intent == null) {
            return null;
        }
        // Builds a new service instance on every call, always with start id 1.
        PlayService service = Robolectric.buildService(PlayService.class, intent).create().startCommand(0, 1).get();
        idle();
        return service;
    }

    /** The texts of the shown TextViews under a view, in order. */
    protected static ArrayList<String> texts(View view) {
        ArrayList<String> out = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree. Empty texts are kept, so the list
        // follows the layout one entry per shown TextView.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
