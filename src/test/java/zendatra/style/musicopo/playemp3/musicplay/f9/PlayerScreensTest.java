/*
 * Runs the app's screens (mini player, artist detail, playback, queue, equalizer) against a live
 * playback service under Robolectric, reading the static views each activity publishes and the
 * service's static state. Three nested shadows add what the stock ones lack: Equalizer presets,
 * the audio session a Visualizer was built on, and the flags of the last volume change; a test
 * opts in through @Config. The @Before method pauses the Choreographer and gives every data source
 * a 10000 ms duration, so times, progress and seek positions come out predictable. The helpers
 * start the service the way a Songs row does, open screens, and after each action advance the
 * clock 50 ms so messages held behind layout barriers are delivered.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.HashSet;

import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.AddNewPlaylistActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.ArtistDetailActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.MainActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.NowPlayingActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.PlayBackActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.equalizer.EqualizerActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.controllervv.PlayMode;
import zendatra.style.musicopo.playemp3.musicplay.f9.controllervv.PlayService;
import zendatra.style.musicopo.playemp3.musicplay.f9.database.PlaylistDbHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.database.RecentDbHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.Song;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.TrackInfo;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppSettings;

public class PlayerScreensTest extends AppTestBase {

    /** The device's equalizer presets (Robolectric's has none). */
    @Implements(Equalizer.class)
    public static class PresetEqualizer extends ShadowEqualizer {
        /**
         * Three names make getNumberOfPresets return 3; getPresetName indexes this array directly,
         * so an index outside 0 to 2 throws.
         */
        static final String[] NAMES = {"Normal", "Rock", "Jazz"};
        /**
         * Stays -1 until usePreset runs, so getCurrentPreset reports -1 before any preset is
         * tapped.
         */
        private short current = -1;
        private int session;
        @RealObject
        private Equalizer real;

        @Implementation
        protected void __constructor__(int priority, int audioSession) {
            // The session is recorded so a test can check the equalizer is attached to the
            // player's audio session.
            session = audioSession;
            // The real constructor still runs on the real object, so the stock shadow behaviour
            // such as getEnabled stays in place.
            Shadow.invokeConstructor(Equalizer.class, real, ClassParameter.from(int.class, priority),
                    ClassParameter.from(int.class, audioSession));
        }

        @Implementation
        protected short getNumberOfPresets() {
            return (short) NAMES.length;
        }

        @Implementation
        protected String getPresetName(short preset) {
            return NAMES[preset];
        }

        @Implementation
        protected void usePreset(short preset) {
            current = preset;
        }

        @Implementation
        protected short getCurrentPreset() {
            return current;
        }
    }

    /** Keeps the audio session a Visualizer captures. */
    @Implements(Visualizer.class)
    public static class SessionVisualizer extends ShadowVisualizer {
        int session;
        @RealObject
        private Visualizer real;

        @Implementation
        protected void __constructor__(int audioSession) {
            // Kept for capture(), which compares it with the player's session id.
            session = audioSession;
            Shadow.invokeConstructor(Visualizer.class, real, ClassParameter.from(int.class, audioSession));
        }
    }

    /** Records the flags of the last volume adjustment (the system shows its panel for FLAG_SHOW_UI). */
    @Implements(AudioManager.class)
    public static class VolumeUi extends ShadowAudioManager {
        static int lastFlags;

        @Implementation
        protected void adjustStreamVolume(int stream, int direction, int flags) {
            // The flags are recorded before delegating, so the stock shadow still changes the
            // volume. The field is static and outlives each call, so a test resets it before the
            // click it checks.
            lastFlags = flags;
            super.adjustStreamVolume(stream, direction, flags);
        }
    }

    private ArrayList<Song> all;

    @Before
    public void resetPlayerStatics() {
        // The mini player's artwork spins forever: frames that advance the clock themselves would never let the
        // looper idle. Paused, a frame (and the messages held behind its layout barrier) runs as the clock moves.
        ShadowChoreographer.setPaused(true);
        // MediaInfo(10000, 0) gives every file a 10000 ms duration and no preparation delay, so
        // 5000 ms of playback reads 0:05 and a progress near 50.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // The equalizer is static on the activity, so it is cleared so that no test sees another's
        // instance.
        EqualizerActivity.equalizer = null;
        all = AppHelper.getAllSongs(app);
    }

    /** Plays song i the way a Songs row tap starts the service. */
    private PlayService play(int i) {
        // The extra matches what a Songs row tap sends, so the service builds the whole-library
        // list around song i.
        app.startService(new Intent(app, PlayService.class).putExtra("id_song", all.get(i)));
        PlayService service = followService();
        step();
        return service;
    }

    /** Lets a few frames pass, so that messages behind a layout barrier are delivered. */
    private void step() {
        idleFor(50);
    }

    private <T extends Activity> T show(Class<T> cls, Intent intent) {
        T activity = open(cls, intent);
        step();
        return activity;
    }

    private PlayBackActivity openPlayback() {
        return show(PlayBackActivity.class, new Intent(app, PlayBackActivity.class).putExtra("id_song", all.get(0)));
    }

    private static Song songOf(Intent intent) {
        return (Song) intent.getSerializableExtra("id_song");
    }

    private void tapMenu(int index) {
        // The popup listener is called with the item at this position; the tests use 0 share, 1
        // ringtone, 2 add to playlist, 3 next visualizer style and 4 stop visualizer.
        PlayBackActivity.menuButton.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(index));
        step();
    }

    private static View withText(View view, String text) {
        // Depth-first search returning the first TextView whose text matches exactly, or null when
        // none does.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ViewGroup rows(View recyclerView) {
        // The rows are taken from the first child of the list's first child; this two-level
        // nesting must match the layout or the casts fail.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) recyclerView).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void miniPlayerShowsSongAndDrivesService() {
        // The song starts before MainActivity opens, so the panel is already visible when the
        // screen first binds.
        play(0);
        show(MainActivity.class, new Intent(app, MainActivity.class));
        assertEquals(View.VISIBLE, MainActivity.musicPanel.getVisibility());
        assertEquals("Alpha", MainActivity.titleText.getText().toString());
        assertEquals("Ann", MainActivity.artistText.getText().toString());
        assertTrue(PlayService.mediaPlayer.isPlaying());

        MainActivity.playButton.performClick();
        step();
        assertFalse(PlayService.mediaPlayer.isPlaying());
        MainActivity.playButton.performClick();
        step();
        assertTrue(PlayService.mediaPlayer.isPlaying());
        // Next moves Alpha to Bravo and previous moves back, through the service's whole-library
        // list.
        MainActivity.nextButton.performClick();
        step();
        assertEquals("Bravo", MainActivity.titleText.getText().toString());
        MainActivity.previousButton.performClick();
        step();
        assertEquals("Alpha", MainActivity.titleText.getText().toString());

        // The panel click opens PlayBackActivity carrying the current song in id_song.
        MainActivity.musicPanel.performClick();
        Intent intent = nextActivity();
        assertEquals(PlayBackActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Alpha", songOf(intent).getTitle());

        Intent featured = new Intent(app, ArtistDetailActivity.class).putExtra("TYPE", 100);
        // setup() runs the detail screen through resume, so it publishes its own static buttons in
        // place of MainActivity's.
        ActivityController<ArtistDetailActivity> first = Robolectric.buildActivity(ArtistDetailActivity.class, featured).setup();
        step();
        ArtistDetailActivity detail = first.get();
        View panel = detail.findViewById(R.id.lnMusicMain);
        TextView title = detail.findViewById(R.id.tvTitleMain);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Alpha", title.getText().toString());
        // Previous from Alpha, the first of three songs, wraps to Charlie; next then wraps back to
        // Alpha.
        ArtistDetailActivity.previousButton.performClick();
        step();
        assertEquals("Charlie", title.getText().toString());
        ArtistDetailActivity.nextButton.performClick();
        step();
        assertEquals("Alpha", title.getText().toString());
        // Playback was running, so this toggle pauses it.
        ArtistDetailActivity.playButton.performClick();
        step();
        assertFalse(PlayService.mediaPlayer.isPlaying());
        panel.performClick();
        intent = nextActivity();
        assertEquals(PlayBackActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Alpha", songOf(intent).getTitle());

        // a second detail screen opens before the first is destroyed, then it closes as well
        ActivityController<ArtistDetailActivity> second = Robolectric.buildActivity(ArtistDetailActivity.class, featured).setup();
        step();
        // Destroying the first screen leaves the statics pointing at the second screen's views,
        // and its artwork keeps animating; only destroying the second clears playButton.
        first.pause().stop().destroy();
        assertSame(second.get().findViewById(R.id.imgPlayDetail), ArtistDetailActivity.playButton);
        assertNotNull(second.get().findViewById(R.id.imgArtistMain).getAnimation());
        second.pause().stop().destroy();
        assertNull(ArtistDetailActivity.playButton);
    }

    @Test
    @Config(shadows = VolumeUi.class)
    public void playbackScreenControls() {
        PlayService service = play(0);
        openPlayback();
        assertEquals("Alpha", PlayBackActivity.titleText.getText().toString());
        assertEquals("Ann", PlayBackActivity.artistText.getText().toString());
        // After 5000 ms of a 10000 ms file, the end time reads 0:10 and the start 0:05; the
        // progress range allows for the extra clock time from step().
        idleFor(5000);
        assertEquals("0:10", PlayBackActivity.timeEndText.getText().toString());
        assertEquals("0:05", PlayBackActivity.timeStartText.getText().toString());
        int progress = PlayBackActivity.seekBar.getProgress();
        assertTrue("progress " + progress, progress >= 50 && progress <= 55);

        // setProgress alone does not seek; the seek happens in onStopTrackingTouch, and 80 maps to
        // about 8000 ms of the 10000 ms file.
        PlayBackActivity.seekBar.setProgress(80);
        shadowOf(PlayBackActivity.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(PlayBackActivity.seekBar);
        step();
        int position = PlayService.mediaPlayer.getCurrentPosition();
        assertTrue("position " + position, position >= 8000 && position <= 8050);

        PlayBackActivity.playButton.performClick();
        step();
        assertFalse(PlayService.mediaPlayer.isPlaying());
        PlayBackActivity.playButton.performClick();
        step();
        assertTrue(PlayService.mediaPlayer.isPlaying());
        PlayBackActivity.nextButton.performClick();
        step();
        assertEquals("Bravo", PlayBackActivity.titleText.getText().toString());
        PlayBackActivity.previousButton.performClick();
        step();
        assertEquals("Alpha", PlayBackActivity.titleText.getText().toString());

        RecentDbHelper db = new RecentDbHelper(app);
        // Each tap flips song 0's favourite flag in RecentDbHelper.
        PlayBackActivity.favoriteButton.performClick();
        step();
        assertTrue(db.isFavorite(all.get(0)));
        PlayBackActivity.favoriteButton.performClick();
        step();
        assertFalse(db.isFavorite(all.get(0)));

        // The saved mode and the service's playMode change together: shuffle from 0 gives 1;
        // repeat gives 2 and then 3; shuffle from 3 gives 1 and again gives 0.
        PlayBackActivity.shuffleButton.performClick();
        assertEquals(1, AppSettings.getPlayMode(app));
        assertEquals(PlayMode.SHUFFLE, PlayService.playMode);
        PlayBackActivity.repeatButton.performClick();
        assertEquals(2, AppSettings.getPlayMode(app));
        assertEquals(PlayMode.REPEAT_ALL, PlayService.playMode);
        PlayBackActivity.repeatButton.performClick();
        assertEquals(3, AppSettings.getPlayMode(app));
        assertEquals(PlayMode.REPEAT_ONE, PlayService.playMode);
        PlayBackActivity.shuffleButton.performClick();
        assertEquals(1, AppSettings.getPlayMode(app));
        PlayBackActivity.shuffleButton.performClick();
        assertEquals(0, AppSettings.getPlayMode(app));
        assertEquals(PlayMode.NORMAL, PlayService.playMode);
        // Three repeat presses starting at 0 come back to 0.
        for (int i = 0; i < 3; i++) {
            PlayBackActivity.repeatButton.performClick();
        }
        assertEquals(0, AppSettings.getPlayMode(app));

        // The static is reset first so the assertion sees this click's flags.
        VolumeUi.lastFlags = 0;
        ((PlayBackActivity) PlayBackActivity.seekBar.getContext()).findViewById(R.id.imgSoundPlayback).performClick();
        assertEquals(AudioManager.FLAG_SHOW_UI, VolumeUi.lastFlags);

        // another song is played while this screen is open: the service keeps one receiver for each screen
        service.onStartCommand(new Intent(app, PlayService.class).putExtra("id_song", all.get(2)), 0, 2);
        step();
        for (String screen : asList("open_main_activity", "open_detail_activity", "init_playback")) {
            assertEquals(screen, 1, shadowOf(app).getReceiversForIntent(new Intent("chicken.egg.music.mp3." + screen)).size());
        }
    }

    @Test
    public void playbackMenuSharesSetsRingtoneAndAddsToPlaylist() {
        play(1);
        openPlayback();
        String path = all.get(1).getPath();

        // Share opens a chooser that wraps an ACTION_SEND whose stream URI the ringtone step
        // reuses.
        tapMenu(0);
        Intent chooser = nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(stream);

        // The ringtone set is the same URI the share step sent.
        tapMenu(1);
        assertEquals(stream, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertEquals("Set as ringtone", ShadowToast.getTextOfLatestToast());

        // With no playlists yet, a dialog appears whose positive button opens
        // AddNewPlaylistActivity.
        tapMenu(2);
        android.app.AlertDialog create = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(create.isShowing());
        create.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        step();
        assertEquals(AddNewPlaylistActivity.class.getName(), nextActivity().getComponent().getClassName());

        new PlaylistDbHelper(app).insertSong(new TrackInfo("Mix", 1L, "Alpha", "Ann", all.get(0).getPath()));
        // Once Mix exists, the sheet lists a header and Mix; tapping Mix adds song 1, and the
        // order within Mix is not fixed, so both positions are accepted.
        tapMenu(2);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(asList("Select a Playlist", "Mix"), texts(sheet));
        withText(sheet, "Mix").performClick();
        step();
        assertEquals(app.getString(R.string.app_success), ShadowToast.getTextOfLatestToast());
        ArrayList<Song> mix = AppHelper.getPlaylistSongs(app, "Mix");
        assertEquals(2, mix.size());
        assertTrue(path.equals(mix.get(0).getPath()) || path.equals(mix.get(1).getPath()));
    }

    private static int drawnPixels(View view) {
        // Every non-zero pixel counts, so a blank view gives 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) != 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Captures a loud, changing signal on the view's current Visualizer. */
    private void capture(View view) {
        // The view's Visualizer is read by reflection and must be enabled and bound to the
        // player's audio session.
        Visualizer visualizer = ReflectionHelpers.getField(view, "visualizer");
        assertTrue(visualizer.getEnabled());
        SessionVisualizer shadow = Shadow.extract(visualizer);
        assertEquals(PlayService.mediaPlayer.getAudioSessionId(), shadow.session);
        shadow.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] bytes) {
                for (int i = 0; i < bytes.length; i++) {
                    // The waveform alternates 20 and 230 and the FFT is filled with 90, so every
                    // style gets a strong, varied signal to draw.
                    bytes[i] = (byte) (i % 2 == 0 ? 20 : 230);
                }
                return Visualizer.SUCCESS;
            }

            @Override
            public int getFft(byte[] bytes) {
                java.util.Arrays.fill(bytes, (byte) 90);
                return Visualizer.SUCCESS;
            }
        });
        // After the capture is triggered, step() lets the view redraw before its pixels are
        // counted.
        shadow.triggerDataCapture();
        step();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = SessionVisualizer.class)
    public void visualizerDrawsCapturedAudioUntilStopped() {
        play(0);
        openPlayback();
        View view = PlayBackActivity.seekBar.getRootView().findViewById(R.id.visualizerView);
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        assertEquals(0, drawnPixels(view));
        HashSet<String> styles = new HashSet<>();
        // Each round captures, records the first renderer's class and switches style through the
        // menu, until four distinct classes are seen or 200 rounds pass; every style must draw
        // more than 100 pixels.
        for (int i = 0; i < 200 && styles.size() < 4; i++) {
            capture(view);
            ArrayList<?> renderers = ReflectionHelpers.getField(view, "renderers");
            styles.add(renderers.get(0).getClass().getSimpleName());
            assertTrue(styles + " drew nothing", drawnPixels(view) > 100);
            tapMenu(3);
        }
        assertEquals(4, styles.size());

        // Stopping releases the view's Visualizer, and nothing is drawn afterwards.
        tapMenu(4);
        assertNull(ReflectionHelpers.getField(view, "visualizer"));
        assertEquals(0, drawnPixels(view));
    }

    @Test
    public void queueListsPlaysFromRowAndFollowsUpdates() {
        play(0);
        openPlayback();
        // The list icon opens NowPlayingActivity, which shows the three-song queue with row 0
        // marked as playing.
        PlayBackActivity.seekBar.getRootView().findViewById(R.id.imgListPlaySongPlayback).performClick();
        Intent intent = nextActivity();
        assertEquals(NowPlayingActivity.class.getName(), intent.getComponent().getClassName());
        NowPlayingActivity queue = show(NowPlayingActivity.class, intent);
        View list = queue.findViewById(R.id.rvList);
        assertEquals(3, rows(list).getChildCount());
        assertTrue(texts(list).containsAll(asList("Alpha", "Bravo", "Charlie")));
        assertEquals(View.VISIBLE, rows(list).getChildAt(0).findViewById(R.id.imgPlayItemNow).getVisibility());

        // Tapping row 2 plays index 2 and moves the playing mark from row 0 to row 2.
        rows(list).getChildAt(2).findViewById(R.id.lnItemNow).performClick();
        step();
        assertEquals(2, PlayService.playlistIndex);
        assertTrue(PlayService.mediaPlayer.isPlaying());
        assertEquals(View.GONE, rows(list).getChildAt(0).findViewById(R.id.imgPlayItemNow).getVisibility());
        assertEquals(View.VISIBLE, rows(list).getChildAt(2).findViewById(R.id.imgPlayItemNow).getVisibility());

        // Removing Bravo, which sits before the playing song, shifts the playing index from 2 to
        // 1.
        rows(list).getChildAt(1).findViewById(R.id.imgRemoveItemNow).performClick();
        step();
        assertEquals(2, rows(list).getChildCount());
        assertFalse(texts(list).contains("Bravo"));
        assertEquals(1, PlayService.playlistIndex);
    }

    @Test
    @Config(shadows = PresetEqualizer.class)
    public void equalizerListsPresetsAndAppliesTheTappedOne() {
        play(0);
        openPlayback();
        PlayBackActivity.equalizerButton.performClick();
        Intent intent = nextActivity();
        assertEquals(EqualizerActivity.class.getName(), intent.getComponent().getClassName());
        EqualizerActivity screen = show(EqualizerActivity.class, intent);
        ListView modes = screen.findViewById(R.id.lvModeEqualizer);
        assertEquals(3, modes.getAdapter().getCount());
        assertTrue(texts(modes).containsAll(asList("Normal", "Rock", "Jazz")));

        // Tapping row 1 applies preset 1, Rock, enables the equalizer on the player's session and
        // shows the name in the label.
        shadowOf(modes).performItemClick(1);
        Equalizer equalizer = EqualizerActivity.equalizer;
        assertEquals(1, equalizer.getCurrentPreset());
        assertTrue(equalizer.getEnabled());
        assertEquals(PlayService.mediaPlayer.getAudioSessionId(), ((PresetEqualizer) Shadow.extract(equalizer)).session);
        assertEquals("Rock", ((TextView) screen.findViewById(R.id.tvPresetEqualizer)).getText().toString());
    }

    @Test
    public void screensWithoutPlayerOrAfterStop() {
        // Without a song extra the playback screen finishes at once, and without a player the
        // equalizer lists no presets.
        assertTrue(show(PlayBackActivity.class, new Intent(app, PlayBackActivity.class)).isFinishing());
        EqualizerActivity eq = show(EqualizerActivity.class, new Intent(app, EqualizerActivity.class));
        assertEquals(0, ((ListView) eq.findViewById(R.id.lvModeEqualizer)).getAdapter().getCount());
        show(MainActivity.class, new Intent(app, MainActivity.class));
        assertEquals(View.GONE, MainActivity.musicPanel.getVisibility());

        // The panel updates from the running service while MainActivity stays open.
        PlayService service = play(2);
        assertEquals(View.VISIBLE, MainActivity.musicPanel.getVisibility());
        assertEquals("Charlie", MainActivity.titleText.getText().toString());
        Activity playback = openPlayback();
        Activity queue = show(NowPlayingActivity.class, new Intent(app, NowPlayingActivity.class));
        // The broadcast carrying 4444 makes the service call stopSelf, as the request-code-4444
        // PendingIntent did in PlayServiceTest.
        app.sendBroadcast(new Intent("chicken.egg.music.mp3.notification_music").putExtra("id_button_notifi", 4444));
        step();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Robolectric only records stopSelf, so onDestroy is called here; after it the mini panel
        // hides and the playback and queue screens finish.
        service.onDestroy();
        step();
        assertEquals(View.GONE, MainActivity.musicPanel.getVisibility());
        assertTrue(playback.isFinishing());
        assertTrue(queue.isFinishing());
    }
}
