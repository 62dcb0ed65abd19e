/*
 * Drives MainActivity's tabs, toolbar menu, navigation drawer, song lists, song menu, search,
 * Featured page and theme dialog under Robolectric. openMain() builds the screen and pauses
 * Choreographer frames, so each tap is followed by settle(), which moves the clock 20 ms so a
 * frame and due messages run; framesOnIdle unpauses after each test. Playback is checked through
 * plays(), which hands the pending PlayService start to one service instance kept across calls and
 * then checks the shared MediaPlayer. Views are found by walking the tree for ids and texts, and
 * pages are read through the pager's adapter, so a page that is not selected can be read too.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;

import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.AddNewPlaylistActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.MainActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.SettingActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.equalizer.EqualizerActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.controllervv.PlayMode;
import zendatra.style.musicopo.playemp3.musicplay.f9.controllervv.PlayService;
import zendatra.style.musicopo.playemp3.musicplay.f9.database.PlaylistDbHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.database.RecentDbHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.Song;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.TrackInfo;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppSettings;

public class MainScreenTest extends AppTestBase {
    /**
     * Set by openMain(); every helper reads its views from this activity.
     */
    private MainActivity main;
    /**
     * Null until the first plays(); later starts go straight to onStartCommand of this instance,
     * the way the system hands an intent to a running service.
     */
    private PlayService service;

    @Test
    public void mainScreenShowsTabsMenuAndDrawer() {
        openMain();
        assertEquals(Arrays.asList("Artists", "More apps", "Songs", "Featured", "Albums", "Playlists"),
                texts(main.findViewById(R.id.tabLayout)));
        // The screen opens on Songs, index 2; pages other than the current one are GONE.
        assertEquals(2, pager().getCurrentItem());
        assertEquals(View.VISIBLE, page(2).getVisibility());
        assertEquals(View.GONE, page(3).getVisibility());

        assertTrue(item(R.id.action_search_main).getActionView() instanceof SearchView);
        menu(R.id.action_equalizer_main);
        // Several activities may have been started by the menu action, so the newest is taken and
        // the rest cleared.
        assertEquals(EqualizerActivity.class.getName(), lastActivity().getComponent().getClassName());
        menu(R.id.action_setting_main);
        assertEquals(SettingActivity.class.getName(), lastActivity().getComponent().getClassName());

        View drawer = main.findViewById(R.id.nav_view);
        assertEquals(View.GONE, drawer.getVisibility());
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        ArrayList<View> nav = new ArrayList<>();
        // The drawer toggle has no id, so it is found by its navigation content description.
        toolbar.findViewsWithText(nav, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        nav.get(0).performClick();
        assertEquals(View.VISIBLE, drawer.getVisibility());
        assertTrue(texts(drawer).containsAll(Arrays.asList("Rate us", "Feedback", "VIP", "Remove ads", "Share app", "Privacy policy")));
    }

    @Test
    public void songListCountsSortsAndPlays() {
        openMain();
        View page = page(2);
        assertEquals("3", count(page));
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), titles(page));

        // Tapping a row plays that song; plays() returns the path the player was given.
        row(page, "Bravo").performClick();
        assertEquals(songs[1].getPath(), plays());

        // Sort flips the title order, so Play all then starts from the new first row, Charlie.
        page.findViewById(R.id.imgSort).performClick();
        assertEquals(Arrays.asList("Charlie", "Bravo", "Alpha"), titles(page));
        page.findViewById(R.id.imgPlayAll).performClick();
        assertEquals(songs[2].getPath(), plays());

        // Shuffle starts one of the three songs, stores play mode 1 and sets the service's static
        // mode to SHUFFLE.
        page.findViewById(R.id.imgShuffle).performClick();
        String path = plays();
        assertTrue(Arrays.asList(songs[0].getPath(), songs[1].getPath(), songs[2].getPath()).contains(path));
        assertEquals(1, AppSettings.getPlayMode(app));
        assertEquals(PlayMode.SHUFFLE, PlayService.playMode);
    }

    @Test
    public void songMenuPlaysQueuesAddsSharesSetsRingtoneAndDeletes() {
        openMain();
        View page = page(2);
        songMenu(page, "Alpha", 0);
        assertEquals(songs[0].getPath(), plays());
        // Playing Alpha queued all three songs, so once music plays item 0 adds Bravo to the
        // queue, making four.
        songMenu(page, "Bravo", 0);
        assertEquals("Added to Queue", ShadowToast.getTextOfLatestToast());
        assertEquals(4, PlayService.playlist.size());

        // With no playlist stored, item 1 asks first and OK opens AddNewPlaylistActivity; once
        // Road exists, item 1 shows a sheet of playlists whose item 0 appends Charlie to Road.
        songMenu(page, "Alpha", 1);
        ok();
        assertEquals(AddNewPlaylistActivity.class.getName(), lastActivity().getComponent().getClassName());
        new PlaylistDbHelper(app).insertSong(new TrackInfo("Road", 1, "Bravo", "Bob", songs[1].getPath()));
        songMenu(page, "Charlie", 1);
        sheet(0);
        assertEquals(Arrays.asList("Bravo", "Charlie"), titlesOf(AppHelper.getPlaylistSongs(app, "Road")));

        // Item 2 shares through a chooser: the SEND intent sits inside it as EXTRA_INTENT, with a
        // media provider uri as its stream.
        songMenu(page, "Charlie", 2);
        Intent send = lastActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("media", stream.getAuthority());

        // Item 3 stores the same uri as the default ringtone.
        songMenu(page, "Charlie", 3);
        assertEquals(stream, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertEquals("Set as ringtone", ShadowToast.getTextOfLatestToast());

        // Item 4 deletes after OK: the file, the library, the shown list and the play queue all
        // lose Bravo.
        songMenu(page, "Bravo", 4);
        ok();
        assertFalse(songs[1].exists());
        assertEquals(Arrays.asList("Alpha", "Charlie"), titlesOf(AppHelper.getAllSongs(app)));
        assertEquals(Arrays.asList("Alpha", "Charlie"), titles(page));
        assertEquals(Arrays.asList("Alpha", "Charlie"), titlesOf(PlayService.playlist));
        assertEquals("Deleted success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFiltersSongsArtistsAndAlbums() {
        openMain();
        // Matching ignores case and looks at artist names too, so "ann" keeps Ann's two songs and
        // the count follows the filter.
        search("ann");
        assertEquals(Arrays.asList("Alpha", "Charlie"), titles(page(2)));
        assertEquals("2", count(page(2)));
        tab(0);
        // On the Artists and Albums tabs the query filters those lists instead, leaving one row
        // each here.
        search("BO");
        assertEquals(Arrays.asList("Bob", "1 tracks"), texts(page(0)));
        tab(4);
        search("sec");
        assertEquals(Arrays.asList("Second", "Bob", "1 tracks"), texts(page(4)));
    }

    @Test
    public void searchFromFeaturedTurnsToSongsAndEachSearchStartsFromAllSongs() {
        openMain();
        tab(3);
        // A search started on Featured switches the pager to Songs, where nothing matches and the
        // count reads 0.
        search("zzz");
        assertEquals(2, pager().getCurrentItem());
        assertEquals(new ArrayList<String>(), titles(page(2)));
        assertEquals("0", count(page(2)));
        // Each query is trimmed, case is ignored, and filtering starts from all songs rather than
        // the last result, so Charlie is found after "zzz" and an empty query brings back all
        // three.
        search(" CHARLIE ");
        assertEquals(Arrays.asList("Charlie"), titles(page(2)));
        search("");
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), titles(page(2)));
        assertEquals("3", count(page(2)));
    }

    /** Counts the metadata retrievers that opened a file and those released. */
    @Implements(MediaMetadataRetriever.class)
    public static class CountedRetriever extends ShadowMediaMetadataRetriever {
        /**
         * Static because the app creates the retrievers itself; the test can only read counts kept
         * on the class.
         */
        static int opened;
        static int released;

        @Implementation
        protected void setDataSource(String path) {
            // The shadow's own setDataSource runs first so metadata set up for the path still
            // resolves.
            super.setDataSource(path);
            opened++;
        }

        @Implementation
        protected void release() {
            // Only counts; the shadow's release is not called.
            released++;
        }
    }

    @Test
    @Config(shadows = CountedRetriever.class)
    public void featuredShowsRecentGridAndPlays() throws Exception {
        RecentDbHelper recent = new RecentDbHelper(app);
        // Ten recents are stored, Old0 first; the grid shows nine, newest first, so Old0 is left
        // out.
        for (int i = 0; i < 10; i++) {
            Song old = new Song();
            old.setTitle("Old" + i);
            old.setArtist("X");
            old.setPath(tmp.newFile("old" + i + ".mp3").getPath());
            recent.addRecent(old);
        }
        openMain();
        tab(3);
        View page = page(3);
        assertEquals(Arrays.asList("Old9", "Old8", "Old7", "Old6", "Old5", "Old4", "Old3", "Old2", "Old1"), recent(page));
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), titles(page));

        row(page, "Bravo").performClick();
        assertEquals(songs[1].getPath(), plays());
        // Playing Bravo puts it at the head of the recents, pushing Old1 out of the nine shown.
        assertEquals(Arrays.asList("Bravo", "Old9", "Old8", "Old7", "Old6", "Old5", "Old4", "Old3", "Old2"), recent(page));

        page.findViewById(R.id.imgSort).performClick();
        assertEquals(Arrays.asList("Charlie", "Bravo", "Alpha"), titles(page));
        page.findViewById(R.id.imgPlayAll).performClick();
        assertEquals(songs[2].getPath(), plays());
        page.findViewById(R.id.imgShuffle).performClick();
        plays();
        assertEquals(1, AppSettings.getPlayMode(app));
        // the art of each recent row and of each played song is read, and each retriever is let go
        assertTrue(CountedRetriever.opened >= 9);
        assertEquals(CountedRetriever.opened, CountedRetriever.released);
    }

    @Test
    public void themeChoiceIsSavedAndRepaintsBackgroundAndDrawerHeader() {
        openMain();
        menu(R.id.action_theme);
        idleFor(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping a theme saves index 5 at once and previews background_5 in the dialog; OK then
        // paints the main background and the drawer header with it and closes the dialog.
        dialog.findViewById(R.id.imgTheme5).performClick();
        assertEquals(5, AppSettings.getThemeIndex(app));
        int fifth = R.drawable.background_5;
        assertEquals(fifth, drawableRes(dialog.findViewById(R.id.imgThemeChoose).getBackground()));
        dialog.findViewById(R.id.btOk).performClick();
        assertEquals(fifth, drawableRes(main.findViewById(R.id.lnBackground).getBackground()));
        View header = ((ViewGroup) ((ViewGroup) main.findViewById(R.id.nav_view)).getChildAt(0)).getChildAt(0);
        assertEquals(fifth, drawableRes(header.getBackground()));
        assertFalse(dialog.isShowing());
    }

    private ViewPager pager() {
        return main.findViewById(R.id.viewPager);
    }

    private View page(int index) {
        // The view comes from the adapter's fragment, so pages that are not selected can be read;
        // getView() is null until that fragment has made its view.
        return pager().getAdapter().getItem(index).getView();
    }

    private void tab(int index) {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabLayout)).getChildAt(0)).getChildAt(index).performClick();
        settle();
    }

    private MenuItem item(int id) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    private void menu(int id) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        settle();
    }

    private void search(String text) {
        MenuItem search = item(R.id.action_search_main);
        // Expanding first attaches the SearchView; setQuery with submit false only changes the
        // text, which the screen reacts to as the query changes.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery(text, false);
        settle();
    }

    /** The activity the app started last (nextActivity() gives the newest first); the older ones dropped. */
    private Intent lastActivity() {
        Intent last = nextActivity();
        while (nextActivity() != null) {
        }
        return last;
    }

    private MainActivity openMain() {
        main = open(MainActivity.class, null);
        // Frames come as time passes, not on each idle(): the mini player's art rotates without end, and with
        // frames on idle() every idle() would run forever.
        ShadowChoreographer.setPaused(true);
        return main;
    }

    @After
    public void framesOnIdle() {
        ShadowChoreographer.setPaused(false);
    }

    /** Runs what is due and lets a frame pass. */
    private void settle() {
        idleFor(20);
    }

    /**
     * The system's part for the next PlayService start (a new service, or the running one gets the intent);
     * returns the path of the song asked for, which the player then plays.
     */
    private String plays() {
        // Peeking reads the song path while leaving the intent queued for the service to take.
        Intent intent = shadowOf(app).peekNextStartedService();
        String path = ((Song) intent.getSerializableExtra("id_song")).getPath();
        if (service == null) {
            service = followService();
        } else {
            // Delivers the queued intent to the running instance with flags 0 and start id 2.
            service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        }
        settle();
        assertTrue(PlayService.mediaPlayer.isPlaying());
        // The player must be playing and set to exactly the path that was asked for.
        assertEquals(DataSource.toDataSource(path), shadowOf(PlayService.mediaPlayer).getDataSource());
        return path;
    }

    private static ArrayList<View> views(View root, int id, ArrayList<View> out) {
        // Collects visible views with this id depth-first; a hidden view is skipped but its
        // children are still searched.
        if (root.getId() == id && root.getVisibility() == View.VISIBLE) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views(((ViewGroup) root).getChildAt(i), id, out);
            }
        }
        return out;
    }

    private static ArrayList<String> texts(View root, int id) {
        ArrayList<String> out = new ArrayList<>();
        for (View v : views(root, id, new ArrayList<>())) {
            // Every view found must be a TextView, or the cast throws.
            out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    private static String count(View page) {
        return ((TextView) page.findViewById(R.id.tvNumberSong)).getText().toString();
    }

    private static ArrayList<String> titles(View page) {
        return texts(page, R.id.tvNameMusicItemSong);
    }

    private static ArrayList<String> recent(View page) {
        return texts(page, R.id.tvTitleItemRecent);
    }

    private static ArrayList<String> titlesOf(ArrayList<Song> list) {
        ArrayList<String> out = new ArrayList<>();
        for (Song s : list) {
            out.add(s.getTitle());
        }
        return out;
    }

    private static View row(View page, String title) {
        // Returns the first visible song row showing this exact title; none fails the test.
        for (View row : views(page, R.id.lnItemSong, new ArrayList<>())) {
            if (texts(row).contains(title)) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Taps the ⋮ of a song row, then the sheet's item at this index. */
    private void songMenu(View page, String title, int index) {
        row(page, title).findViewById(R.id.imgMoreItemSong).performClick();
        settle();
        sheet(index);
    }

    /** Taps the item at this index of the shown bottom sheet (under its title). */
    private void sheet(int index) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The content's first child is the sheet layout and its first child the column of rows,
        // where child 0 is the title.
        ViewGroup column = (ViewGroup) ((ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        column.getChildAt(1 + index).performClick();
        settle();
    }

    private void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static int drawableRes(Drawable d) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so backgrounds
        // compare as resource ids.
        return shadowOf(d).getCreatedFromResId();
    }
}
