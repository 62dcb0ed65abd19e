/*
 * Drives the library screens end to end under Robolectric: each test seeds playlist rows through
 * PlaylistDbHelper, opens MainActivity with tab(), and taps rows, ⋮ buttons, sheet items and
 * dialog buttons through click(), sheetItem() and dialogButton(). It then checks row texts, the
 * intents the app started, the static queue of PlayService and the stored playlist rows.
 * Robolectric records a started activity without launching it, so follow() builds the next one
 * from its intent. Choreographer frames are paused once the main screen is set up and unpaused
 * after each test, so every tap is followed by a fixed 20 ms of clock time in which a frame and
 * due messages run.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.AddNewPlaylistActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.ArtistDetailActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.MainActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.SelectSongActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.adapter.SelectSongAdapter;
import zendatra.style.musicopo.playemp3.musicplay.f9.controllervv.PlayService;
import zendatra.style.musicopo.playemp3.musicplay.f9.database.PlaylistDbHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.AlbumInfo;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.Artwork;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.Song;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.TrackInfo;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppSettings;

/** The Artists, Albums and Playlists tabs, the detail screen, creating and editing a playlist. */
public class LibraryTest extends AppTestBase {
    /**
     * Set by tab() and kept so a test can pause and resume the main screen after a started
     * activity finishes, which makes the Playlists tab show a playlist saved elsewhere.
     */
    private ActivityController<MainActivity> main;

    /** Background loads run at once on the calling thread; their results still come on the main looper. */
    @Before
    public void loadsInLine() {
        // Set before each test because overrideExecutor is a static setting and the loads started
        // by the first tab() already depend on it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void framesOnIdle() {
        // The paused flag is static, so it is cleared after every test rather than left for the
        // next test that builds a screen.
        ShadowChoreographer.setPaused(false);
    }

    /** Opens the main screen and taps the tab at this position; returns the shown page. */
    private View tab(int position) {
        // setup() runs create, start, post-create, resume and visible in order; the idle() after
        // it runs the posted load results so the tab pages have rows before anything is tapped.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Frames come as time passes: once a song plays, the mini player's art rotates without end.
        ShadowChoreographer.setPaused(true);
        // The tab layout's first child is its strip of tab views, so position counts tabs in shown
        // order: the tests use 0 for Artists, 4 for Albums and 5 for Playlists.
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.get().findViewById(R.id.tabLayout)).getChildAt(0);
        click(strip.getChildAt(position));
        ViewGroup pager = main.get().findViewById(R.id.viewPager);
        // The pager keeps neighbouring pages as children but only the selected one is VISIBLE, so
        // the first visible child is the page just chosen; null comes back when none is visible.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getVisibility() == View.VISIBLE) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** Does the system's part for an activity the app started. */
    private <T extends Activity> T follow(Class<T> cls) {
        // Called right after the tap that started the activity; the class name check fails the
        // test at once when a different screen was started.
        Intent intent = nextActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the very intent the app sent hands its extras to the new activity; the
        // idle then lets its loads and first frame run before the caller reads views.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idleFor(20);
        return activity;
    }

    /** Taps a view, then lets a frame pass (messages wait behind a layout barrier until a frame). */
    private void click(View view) {
        view.performClick();
        idleFor(20);
    }

    /** The rows of a list (the RecyclerView stand-in holds a scroller around them). */
    private static ViewGroup rows(View parent, int listId) {
        // The list's first child wraps the scrolling content and that child's first child holds
        // one view per row, so the returned group's children are the rows in order.
        ViewGroup list = parent.findViewById(listId);
        return (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
    }

    /**
     * Starts from the decor view so ids anywhere in the activity's window are found.
     */
    private static ViewGroup rows(Activity activity, int listId) {
        return rows(activity.getWindow().getDecorView(), listId);
    }

    /**
     * Each row's texts are joined by single spaces, so an artist row showing "Ann" and "2 tracks"
     * reads "Ann 2 tracks", the form the assertions compare.
     */
    private static ArrayList<String> rowTexts(View parent, int listId) {
        ArrayList<String> out = new ArrayList<>();
        ViewGroup rows = rows(parent, listId);
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add(String.join(" ", texts(rows.getChildAt(i))));
        }
        return out;
    }

    private static ArrayList<String> rowTexts(Activity activity, int listId) {
        return rowTexts(activity.getWindow().getDecorView(), listId);
    }

    private static String text(Activity activity, int id) {
        // Gives the first text found under the view with this id; the test fails with an exception
        // when that view shows no text.
        return texts(activity.findViewById(id)).get(0);
    }

    /** Taps the item at this position of the open bottom sheet (its first row is the title). */
    private void sheetItem(int position) {
        // Takes the newest dialog, so it must run right after the tap that opened the sheet;
        // position 0 clicks child 1 of the sheet's column, the first action under the title.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup content = sheet.findViewById(android.R.id.content);
        click(((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(position + 1));
    }

    /** Taps the button with this text on the latest alert dialog. */
    private void dialogButton(int textId) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the positive and negative slots are checked, matched by their text, so a test names
        // the action rather than the slot; a neutral button is never found.
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            Button button = dialog.getButton(which);
            if (button != null && app.getString(textId).contentEquals(button.getText())) {
                click(button);
                return;
            }
        }
        // A dialog without a button of that text fails the test, naming the text looked for.
        throw new AssertionError("no button " + app.getString(textId));
    }

    private static EditText editText(View view) {
        // Depth-first search that returns the first EditText in child order, or null when the tree
        // has none; the rename test uses it on the alert dialog's decor view.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Stores playlist rows the way the adapters do: name, time, title, artist, path. */
    private void addToPlaylist(String name, int... songIndexes) {
        // Indexes count in the order of AppHelper.getAllSongs, so addToPlaylist("Mix", 2, 1)
        // stores Charlie then Bravo, the order the playlist detail later lists them in.
        ArrayList<Song> all = AppHelper.getAllSongs(app);
        for (int i : songIndexes) {
            Song s = all.get(i);
            // Every stored row gets time 1, and each insert opens its own helper on the app
            // context.
            new PlaylistDbHelper(app).insertSong(new TrackInfo(name, 1L, s.getTitle(), s.getArtist(), s.getPath()));
        }
    }

    private static String titleOf(Intent serviceIntent) {
        // The play intent carries the Song as a Serializable under "id_song"; an intent without it
        // makes getTitle throw a NullPointerException.
        return ((Song) serviceIntent.getSerializableExtra("id_song")).getTitle();
    }

    private Intent nextService() {
        // Each call takes the started-service intent it returns off Robolectric's record, so
        // consecutive calls check consecutive starts.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void artistsTabListsArtistsOpensDetailAndPlaysOrAddsToPlaylist() {
        // Mix starts with Bravo only, so adding Ann's two songs later gives 1 + 2 = 3 rows.
        addToPlaylist("Mix", 1);
        View page = tab(0);
        assertEquals(Arrays.asList("Ann 2 tracks", "Bob 1 tracks"), rowTexts(page, R.id.rvList));
        View ann = rows(page, R.id.rvList).getChildAt(0);

        click(ann.findViewById(R.id.lnItemArtist));
        Intent detail = nextActivity();
        assertEquals(ArtistDetailActivity.class.getName(), detail.getComponent().getClassName());
        // TYPE 0 opens the detail screen for an artist, whose name travels as the path of the
        // Artwork extra.
        assertEquals(0, detail.getIntExtra("TYPE", -1));
        assertEquals("Ann", ((Artwork) detail.getSerializableExtra("object_extra")).getPath());

        click(ann.findViewById(R.id.imgMoreItemArtist));
        // Sheet item 0 plays the artist: the queue becomes Ann's two songs, starts at Alpha and is
        // named after the artist.
        sheetItem(0);
        followService();
        assertEquals("Alpha", PlayService.playlist.get(PlayService.playlistIndex).getTitle());
        assertEquals("Ann", PlayService.playlistName);
        assertEquals(2, PlayService.playlist.size());

        click(ann.findViewById(R.id.imgMoreItemArtist));
        // Item 1 opens a second sheet of playlists; its item 0 is Mix, the only one, which gains
        // Alpha and Charlie, so Mix holds 3 rows.
        sheetItem(1);
        sheetItem(0);
        assertEquals(app.getString(R.string.app_success), ShadowToast.getTextOfLatestToast());
        assertEquals(3, new PlaylistDbHelper(app).getSongsByName("Mix").size());
    }

    @Test
    public void albumsTabListsAlbumsOpensDetailAndPlaysQueuesOrOffersNewPlaylist() {
        // Tab 4 lists albums with title, artist and track count per row.
        View page = tab(4);
        assertEquals(Arrays.asList("First Ann 2 tracks", "Second Bob 1 tracks"), rowTexts(page, R.id.rvList));
        View first = rows(page, R.id.rvList).getChildAt(0);
        View second = rows(page, R.id.rvList).getChildAt(1);

        click(second.findViewById(R.id.lnItemAlbum));
        Intent detail = nextActivity();
        assertEquals(ArtistDetailActivity.class.getName(), detail.getComponent().getClassName());
        // TYPE 1 opens the same detail screen for an album, passed as an AlbumInfo.
        assertEquals(1, detail.getIntExtra("TYPE", -1));
        assertEquals("Second", ((AlbumInfo) detail.getSerializableExtra("object_extra")).getAlbumName());

        click(second.findViewById(R.id.imgMoreItemAlbum));
        // Playing the album Second makes a queue of its one song named after the album.
        sheetItem(0);
        followService();
        assertEquals("Second", PlayService.playlistName);
        assertEquals(1, PlayService.playlist.size());

        click(first.findViewById(R.id.imgMoreItemAlbum));
        // With a song playing, item 0 of the first album's sheet adds to the queue, as the toast
        // shows: 1 song of Second plus 2 of First gives 3.
        sheetItem(0);
        assertEquals("Added to Queue", ShadowToast.getTextOfLatestToast());
        assertEquals(3, PlayService.playlist.size());

        click(first.findViewById(R.id.imgMoreItemAlbum));
        // No playlist is stored in this test, so item 1 brings a dialog whose OK starts
        // AddNewPlaylistActivity.
        sheetItem(1);
        dialogButton(R.string.app_ok);
        assertEquals(AddNewPlaylistActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void artistDetailShowsSongsAndAlbumsPlaysShufflesAndOpensAnAlbum() {
        click(rows(tab(0), R.id.rvList).getChildAt(0).findViewById(R.id.lnItemArtist));
        ArtistDetailActivity artist = follow(ArtistDetailActivity.class);
        assertEquals("Ann", text(artist, R.id.tvTitleArtistDetail));
        assertEquals("2 songs", text(artist, R.id.tvNumberSongArtistDetail));
        assertEquals(Arrays.asList("Alpha Ann", "Charlie Ann"), rowTexts(artist, R.id.rvList));
        assertEquals(Arrays.asList("First Ann 2 tracks"), rowTexts(artist, R.id.rvListAlbumFromArtist));

        // Play starts the first of the artist's songs and passes the artist name as
        // mode_play_from_artist.
        click(artist.findViewById(R.id.lnPlayArtistDetail));
        Intent play = nextService();
        assertEquals("Alpha", titleOf(play));
        assertEquals("Ann", play.getStringExtra("mode_play_from_artist"));
        // The pin button starts one of the artist's songs at random and stores play mode 1, so
        // only membership of the title is checked.
        click(artist.findViewById(R.id.lnPinDetail));
        assertTrue(Arrays.asList("Alpha", "Charlie").contains(titleOf(nextService())));
        assertEquals(1, AppSettings.getPlayMode(app));

        // Opening an album from the artist screen finishes that screen, so the album detail takes
        // its place rather than stacking on it.
        click(rows(artist, R.id.rvListAlbumFromArtist).getChildAt(0).findViewById(R.id.lnItemAlbum));
        assertTrue(artist.isFinishing());
        ArtistDetailActivity album = follow(ArtistDetailActivity.class);
        assertEquals("First", text(album, R.id.tvTitleArtistDetail));
        assertEquals("2 songs", text(album, R.id.tvNumberSongArtistDetail));
        assertEquals(Arrays.asList("Alpha Ann", "Charlie Ann"), rowTexts(album, R.id.rvList));
        // The strip of the artist's albums stays hidden on an album detail, and also on a playlist
        // detail below.
        assertFalse(album.findViewById(R.id.lnAlbumFromArtist).isShown());
    }

    @Test
    public void playlistDetailShowsItsSongsPlaysAndOpensTheEditor() {
        addToPlaylist("Mix", 2, 1);
        click(rows(tab(5), R.id.rvList).getChildAt(0).findViewById(R.id.lnItemArtist));
        ArtistDetailActivity playlist = follow(ArtistDetailActivity.class);
        assertEquals("Mix", text(playlist, R.id.tvTitleArtistDetail));
        assertEquals("2 songs", text(playlist, R.id.tvNumberSongArtistDetail));
        assertEquals(Arrays.asList("Charlie Ann", "Bravo Bob"), rowTexts(playlist, R.id.rvList));
        assertFalse(playlist.findViewById(R.id.lnAlbumFromArtist).isShown());

        // Playback starts at the first stored row, Charlie, and the playlist name goes along as
        // mode_play_from_playlist.
        click(playlist.findViewById(R.id.lnPlayArtistDetail));
        Intent play = nextService();
        assertEquals("Charlie", titleOf(play));
        assertEquals("Mix", play.getStringExtra("mode_play_from_playlist"));

        // The edit button passes the playlist name as edit_play_list and finishes the detail
        // screen.
        click(playlist.findViewById(R.id.fabEditDetail));
        assertEquals("Mix", nextActivity().getStringExtra("edit_play_list"));
        assertTrue(playlist.isFinishing());
    }

    @Test
    public void playlistsTabListsSortsPlaysEditsRenamesAndDeletes() {
        addToPlaylist("Mix", 0, 1);
        addToPlaylist("Solo", 2);
        View page = tab(5);
        // With playlists stored, the empty placeholder is hidden and rows show name and track
        // count.
        assertFalse(page.findViewById(R.id.lnNonePlaylist).isShown());
        assertEquals(Arrays.asList("Mix 2 tracks", "Solo 1 tracks"), rowTexts(page, R.id.rvList));
        // The first tap on sort flips the name order, so Solo comes before Mix.
        click(page.findViewById(R.id.imgSort));
        assertEquals(Arrays.asList("Solo 1 tracks", "Mix 2 tracks"), rowTexts(page, R.id.rvList));

        // After the sort Mix is row 1, so the row view is taken anew.
        View mix = rows(page, R.id.rvList).getChildAt(1);
        click(mix.findViewById(R.id.imgMoreItemArtist));
        sheetItem(0);
        Intent play = nextService();
        assertEquals("Alpha", titleOf(play));
        assertEquals("Mix", play.getStringExtra("mode_play_from_playlist"));

        click(mix.findViewById(R.id.imgMoreItemArtist));
        // Item 2 renames: a name of two spaces is refused with a toast and the dialog stays up, so
        // the same EditText takes the second try; renaming to Party moves Mix's two rows.
        sheetItem(2);
        EditText input = editText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        input.setText("  ");
        dialogButton(R.string.app_ok);
        assertEquals("Playlist name is not empty", ShadowToast.getTextOfLatestToast());
        input.setText("Party");
        dialogButton(R.string.app_ok);
        assertEquals(Arrays.asList("Party 2 tracks", "Solo 1 tracks"), rowTexts(page, R.id.rvList));

        // Row 1 is now Solo; item 3 deletes it after OK, which removes its stored rows as well as
        // the list row.
        click(rows(page, R.id.rvList).getChildAt(1).findViewById(R.id.imgMoreItemArtist));
        sheetItem(3);
        dialogButton(R.string.app_ok);
        assertEquals(Arrays.asList("Party 2 tracks"), rowTexts(page, R.id.rvList));
        assertEquals(0, new PlaylistDbHelper(app).getSongsByName("Solo").size());
    }

    @Test
    public void newPlaylistFromPickedSongsThenEditReplacesRows() {
        View page = tab(5);
        // Without playlists the empty placeholder shows.
        assertTrue(page.findViewById(R.id.lnNonePlaylist).isShown());
        click(page.findViewById(R.id.fabAddPlaylist));
        AddNewPlaylistActivity add = follow(AddNewPlaylistActivity.class);
        // Done checks the name first, then that songs were picked, each failure giving its own
        // toast.
        click(add.findViewById(R.id.tvDoneNewPlaylist));
        assertEquals(app.getString(R.string.playlist_input_name), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.edtNameNewPlaylist)).setText("Road");
        click(add.findViewById(R.id.tvDoneNewPlaylist));
        assertEquals(app.getString(R.string.playlist_choose_song), ShadowToast.getTextOfLatestToast());

        click(add.findViewById(R.id.lnAddSongNewPlaylist));
        SelectSongActivity select = follow(SelectSongActivity.class);
        ViewGroup picks = rows(select, R.id.rvListSelectSong);
        // Rows 0 and 2 are Alpha and Charlie; Done in the picker finishes it and the new playlist
        // screen lists the two picks.
        click(picks.getChildAt(0).findViewById(R.id.lnItemSelecSong));
        click(picks.getChildAt(2).findViewById(R.id.lnItemSelecSong));
        click(select.findViewById(R.id.btDoneSelectSong));
        assertTrue(select.isFinishing());
        assertEquals(Arrays.asList("Alpha Ann", "Charlie Ann"), rowTexts(add, R.id.rvListNewPlaylist));
        click(add.findViewById(R.id.tvDoneNewPlaylist));
        assertTrue(add.isFinishing());
        // The new playlist screen has finished after saving; pausing and resuming the main screen
        // brings Road into the Playlists tab.
        main.pause().resume();
        idleFor(20);
        assertEquals(Arrays.asList("Road 2 tracks"), rowTexts(page, R.id.rvList));
        assertFalse(page.findViewById(R.id.lnNonePlaylist).isShown());

        click(rows(page, R.id.rvList).getChildAt(0).findViewById(R.id.imgMoreItemArtist));
        // Sheet item 1 edits: the name field is locked and the saved rows are listed again.
        sheetItem(1);
        AddNewPlaylistActivity edit = follow(AddNewPlaylistActivity.class);
        assertFalse(edit.findViewById(R.id.edtNameNewPlaylist).isEnabled());
        assertEquals(Arrays.asList("Alpha Ann", "Charlie Ann"), rowTexts(edit, R.id.rvListNewPlaylist));
        // Removing Alpha and saving replaces Road's stored rows, leaving only Charlie with its
        // original path.
        click(rows(edit, R.id.rvListNewPlaylist).getChildAt(0).findViewById(R.id.imgDeleteItemNewPlaylist));
        click(edit.findViewById(R.id.tvDoneNewPlaylist));
        ArrayList<Song> saved = AppHelper.getPlaylistSongs(app, "Road");
        assertEquals(1, saved.size());
        assertEquals("Charlie", saved.get(0).getTitle());
        assertEquals(songs[2].getPath(), saved.get(0).getPath());

        // a list whose songs are flagged already: what shows checked is selected
        ArrayList<Song> flagged = AppHelper.getAllSongs(app);
        flagged.get(1).setSelected(true);
        // selectedSongs is static, so the assertion reads what this constructor call put there
        // from the flags already set.
        new SelectSongAdapter(flagged, app);
        assertEquals(Arrays.asList(flagged.get(1)), SelectSongAdapter.selectedSongs);
    }

    @Test
    public void playlistRowsRenameAndDeleteByNameAndSkipMissingFiles() {
        PlaylistDbHelper db = new PlaylistDbHelper(app);
        addToPlaylist("A", 0, 1);
        addToPlaylist("B", 2);
        // Deleting Bravo's file makes getSongsByName skip its row, so A reports 1 of its 2 stored
        // rows.
        assertTrue(songs[1].delete());
        assertEquals(1, db.getSongsByName("A").size());
        // Each playlist name comes once, in the order shown.
        assertEquals(Arrays.asList("A", "B"), AppHelper.getPlaylistNames(app));
        // Renaming moves every row of A to C and leaves B alone.
        db.renameByName("A", "C");
        assertEquals(0, db.getSongsByName("A").size());
        assertEquals(1, db.getSongsByName("C").size());
        assertEquals(1, db.getSongsByName("B").size());
        db.deleteByName("C");
        assertEquals(Arrays.asList("B"), AppHelper.getPlaylistNames(app));
        // After C is deleted only B's row is left in the whole table.
        assertEquals(1, db.getAllSongs().size());
    }
}
