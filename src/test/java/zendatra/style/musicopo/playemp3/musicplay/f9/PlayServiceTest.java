/*
 * Drives the playback service under Robolectric through its start intent, broadcasts, notification
 * PendingIntents and restart alarm, then checks the static state it exposes: playlist,
 * playlistIndex, playlistType, playlistName, playMode and mediaPlayer. The helpers build the same
 * start intent a song row builds, start the service and let posted work run, find library songs by
 * title, and compare the shadow player's data source with a song path. The service keeps its state
 * in statics, so each check reads them right after a start or broadcast, and the resume test
 * clears them by hand to act as a new process. The recent-list test calls RecentDbHelper directly,
 * and the settings test flips SettingActivity switches before sending headset and phone-state
 * broadcasts.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.SettingActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.controllervv.PlayMode;
import zendatra.style.musicopo.playemp3.musicplay.f9.controllervv.PlayService;
import zendatra.style.musicopo.playemp3.musicplay.f9.database.PlaylistDbHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.database.RecentDbHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.Song;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.TrackInfo;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppSettings;

public class PlayServiceTest extends AppTestBase {

    /** The service intent a song row builds: the song in id_song, the list in one mode_play_from_* extra. */
    private Intent playIntent(Song song, String listKey, String listName) {
        Intent intent = new Intent(app, PlayService.class);
        intent.putExtra("id_song", song);
        // A null key leaves out every mode extra, and the first case shows the service then plays
        // the whole library as type 0.
        if (listKey != null) {
            intent.putExtra(listKey, listName);
        }
        return intent;
    }

    private ServiceController<PlayService> start(Intent intent) {
        // create() runs onCreate before startCommand(flags 0, startId 1) hands the intent to
        // onStartCommand; the idle afterwards lets the player prepare and start before anything is
        // asserted.
        ServiceController<PlayService> controller = Robolectric.buildService(PlayService.class, intent).create().startCommand(0, 1);
        idle();
        return controller;
    }

    private Song song(String title) {
        // The first song with an exact title match wins, and null comes back when none matches, so
        // a misspelled title fails later with a NullPointerException at getPath.
        for (Song s : AppHelper.getAllSongs(app)) {
            if (s.getTitle().equals(title)) {
                return s;
            }
        }
        return null;
    }

    private static List<String> titles(List<Song> list) {
        List<String> out = new ArrayList<>();
        for (Song s : list) {
            out.add(s.getTitle());
        }
        return out;
    }

    private static void assertSource(String path) {
        // The expected DataSource is built from the same path string the service gives the player,
        // so equality shows that exact file was loaded.
        assertEquals(DataSource.toDataSource(path), shadowOf(PlayService.mediaPlayer).getDataSource());
    }

    private static boolean isPlaying() {
        return PlayService.mediaPlayer.isPlaying();
    }

    private void send(String action, String key, Object value) {
        Intent intent = new Intent(action);
        // The value's runtime type picks the putExtra overload; anything that is neither Integer
        // nor String is cast to Song and would throw ClassCastException.
        if (value instanceof Integer) {
            intent.putExtra(key, (int) (Integer) value);
        } else if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else {
            intent.putExtra(key, (Song) value);
        }
        app.sendBroadcast(intent);
        idle();
    }

    @Test
    public void playsTheChosenSongFromTheChosenList() {
        Song bravo = song("Bravo");
        // Charlie is inserted before Bravo, and the playlist case expects that insertion order,
        // Charlie then Bravo.
        new PlaylistDbHelper(app).insertSong(new TrackInfo("Mix", 1000, "Charlie", "Ann", songs[2].getPath()));
        new PlaylistDbHelper(app).insertSong(new TrackInfo("Mix", 1000, "Bravo", "Bob", songs[1].getPath()));
        // Index 1 before addRecent marks the row a favourite, which the recent-list test confirms
        // through getFavoriteSongs, so the favourite case plays a list holding only Bravo.
        bravo.setIndex(1);
        new RecentDbHelper(app).addRecent(bravo);
        // Each row holds the extra key, its value, the chosen title, the expected list titles and
        // the expected playlistType; for example album First holds Alpha and Charlie, so choosing
        // Charlie gives index 1 and type 1.
        Object[][] cases = {
                {null, null, "Charlie", Arrays.asList("Alpha", "Bravo", "Charlie"), 0},
                {"mode_play_from_album", "First", "Charlie", Arrays.asList("Alpha", "Charlie"), 1},
                {"mode_play_from_artist", "Bob", "Bravo", Arrays.asList("Bravo"), 2},
                {"mode_play_from_playlist", "Mix", "Bravo", Arrays.asList("Charlie", "Bravo"), 3},
                {"mode_play_from_favotire", "", "Bravo", Arrays.asList("Bravo"), 4}};
        for (Object[] c : cases) {
            Song chosen = song((String) c[2]);
            ServiceController<PlayService> controller = start(playIntent(chosen, (String) c[0], (String) c[1]));
            assertEquals(c[4], PlayService.playlistType);
            assertEquals(c[3], titles(PlayService.playlist));
            // The expected index is the chosen title's position in the expected list: in the
            // playlist row, Bravo in Charlie, Bravo gives 1.
            assertEquals(((List<?>) c[3]).indexOf(c[2]), PlayService.playlistIndex);
            assertSource(chosen.getPath());
            assertTrue(isPlaying());
            // Each case starts a new service instance, but the statics carry over and only the
            // next start replaces them.
            controller.destroy();
        }
    }

    @Test
    public void notificationControlsQueueAndDeletedSong() throws Exception {
        ServiceController<PlayService> controller = start(playIntent(song("Charlie"), "mode_play_from_album", "First"));
        // With notifications on by default, the service runs in the foreground and also posts id
        // 4440 through NotificationManager.
        Notification n = shadowOf(controller.get()).getLastForegroundNotification();
        assertNotNull(n);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(4440));
        // The RemoteViews are inflated into a throwaway FrameLayout so their texts can be read:
        // title first, then artist.
        View panel = n.contentView.apply(app, new FrameLayout(app));
        assertEquals(Arrays.asList("Charlie", "Ann"), texts(panel));

        // the notification's next button (last song of the album: wraps to the first)
        PendingIntent.getBroadcast(app, 4442, new Intent("chicken.egg.music.mp3.notification_music"), PendingIntent.FLAG_NO_CREATE).send();
        idle();
        assertSource(songs[0].getPath());
        assertTrue(isPlaying());
        // The assertion shows that request code 4443 pauses playback.
        PendingIntent.getBroadcast(app, 4443, new Intent("chicken.egg.music.mp3.notification_music"), PendingIntent.FLAG_NO_CREATE).send();
        idle();
        assertFalse(isPlaying());

        // Queueing appends at the end of the current album list, after Charlie.
        send("chicken.egg.music.mp3.add_queue_song", "chicken.egg.music.mp3.add_queue_song", song("Bravo"));
        assertEquals(Arrays.asList("Alpha", "Charlie", "Bravo"), titles(PlayService.playlist));

        // the playing song is deleted: the next one plays and the deleted one leaves the list
        send("chicken.egg.music.mp3.delete_song", "chicken.egg.music.mp3.delete_song", songs[0].getPath());
        assertEquals(Arrays.asList("Charlie", "Bravo"), titles(PlayService.playlist));
        assertEquals(0, PlayService.playlistIndex);
        assertSource(songs[2].getPath());

        // Request code 4444 both cancels notification 4440 and makes the service call stopSelf.
        PendingIntent.getBroadcast(app, 4444, new Intent("chicken.egg.music.mp3.notification_music"), PendingIntent.FLAG_NO_CREATE).send();
        idle();
        assertNull(shadowOf(nm).getNotification(4440));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void skipAndCompletionFollowThePlayModeAtTheListEnds() {
        // Without a list extra the whole three-song library plays, so Charlie is at index 2.
        ServiceController<PlayService> controller = start(playIntent(song("Charlie"), null, null));
        PlayService service = controller.get();
        assertEquals(2, PlayService.playlistIndex);
        // skipTrack(true, ...) moves forward and wraps from 2 to 0; false moves back, wrapping 0
        // to 2 and then stepping 2 to 1.
        service.skipTrack(true, true);
        assertEquals(0, PlayService.playlistIndex);
        service.skipTrack(false, true);
        assertEquals(2, PlayService.playlistIndex);
        service.skipTrack(false, true);
        assertEquals(1, PlayService.playlistIndex);
        idle();
        assertSource(songs[1].getPath());

        // normal: the player's completion plays the next song, and the last wraps to the first
        idleFor(1100);
        assertEquals(2, PlayService.playlistIndex);
        assertSource(songs[2].getPath());
        idleFor(1100);
        assertEquals(0, PlayService.playlistIndex);
        assertTrue(isPlaying());

        // The mode is read from settings when onCompletion runs; REPEAT_ONE keeps index 0, yet a
        // manual skip back still moves 0 to 2.
        AppSettings.savePlayMode(app, 3);
        service.onCompletion(PlayService.mediaPlayer);
        assertEquals(PlayMode.REPEAT_ONE, PlayService.playMode);
        assertEquals(0, PlayService.playlistIndex);
        service.skipTrack(false, true);
        assertEquals(2, PlayService.playlistIndex);

        // REPEAT_ALL at the last index (2) wraps to 0 on completion.
        AppSettings.savePlayMode(app, 2);
        service.onCompletion(PlayService.mediaPlayer);
        assertEquals(PlayMode.REPEAT_ALL, PlayService.playMode);
        assertEquals(0, PlayService.playlistIndex);

        AppSettings.savePlayMode(app, 1);
        // Shuffle may pick any index, so five rounds check only that it stays within 0 to 2 and
        // that the loaded file follows the chosen index.
        for (int i = 0; i < 5; i++) {
            service.onCompletion(PlayService.mediaPlayer);
            assertEquals(PlayMode.SHUFFLE, PlayService.playMode);
            assertTrue(PlayService.playlistIndex >= 0 && PlayService.playlistIndex < 3);
            idle();
            assertSource(PlayService.playlist.get(PlayService.playlistIndex).getPath());
        }
    }

    @Test
    public void resumeStateWrittenAtTaskRemovalIsPlayedAtTheNextStart() {
        ServiceController<PlayService> controller = start(playIntent(song("Charlie"), "mode_play_from_album", "First"));
        // 450 ms of playback makes the saved position non-zero, so the seek on restart can be told
        // apart from a fresh start.
        idleFor(450);
        long position = controller.get().currentPosition;
        assertTrue(position > 0);
        // Task removal saves path, position, list type and list name joined by ":::::::", shows a
        // toast and schedules an alarm; the restart intent is read back from that alarm's
        // PendingIntent.
        controller.get().onTaskRemoved(null);
        assertEquals(songs[2].getPath() + ":::::::" + position + ":::::::1:::::::First", AppSettings.getResumeState(app));
        assertEquals(app.getString(R.string.resume_song), ShadowToast.getTextOfLatestToast());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();

        // the process dies; the alarm starts the service again
        PlayService.playlist = null;
        PlayService.playlistIndex = -1;
        PlayService.playlistType = 0;
        PlayService.playlistName = "default";
        // The restart rebuilds the album list from the saved type 1 and name First, selects
        // Charlie at index 1, seeks to the saved position and clears the saved state to "".
        start(restart);
        assertEquals(1, PlayService.playlistType);
        assertEquals("First", PlayService.playlistName);
        assertEquals(Arrays.asList("Alpha", "Charlie"), titles(PlayService.playlist));
        assertEquals(1, PlayService.playlistIndex);
        assertSource(songs[2].getPath());
        assertTrue(isPlaying());
        assertEquals(position, PlayService.mediaPlayer.getCurrentPosition());
        assertEquals("", AppSettings.getResumeState(app));

        // played from the favourites: the favourites play again
        Song bravo = song("Bravo");
        bravo.setIndex(1);
        new RecentDbHelper(app).addRecent(bravo);
        // A favourites play saves type 4 with an empty name; clearing only the playlist makes the
        // restart rebuild the list from favourites rather than reuse it.
        start(playIntent(bravo, "mode_play_from_favotire", "")).get().onTaskRemoved(null);
        PlayService.playlist = null;
        start(restart);
        assertEquals(4, PlayService.playlistType);
        assertEquals(Arrays.asList("Bravo"), titles(PlayService.playlist));
        assertSource(songs[1].getPath());
        assertTrue(isPlaying());
    }

    @Test
    public void recentListKeepsNineNewestApartFromFavourites() {
        RecentDbHelper db = new RecentDbHelper(app);
        Song fav = new Song();
        fav.setTitle("Fav");
        fav.setPath("/m/1.mp3");
        fav.setIndex(1);
        // Fav is a favourite at /m/1.mp3; S1 added below shares that path while being a plain
        // recent.
        db.addRecent(fav);
        for (int i = 1; i <= 12; i++) {
            Song s = new Song();
            s.setTitle("S" + i);
            s.setPath("/m/" + i + ".mp3");
            db.addRecent(s);
        }
        Song again = new Song();
        again.setTitle("S5");
        again.setPath("/m/5.mp3");
        // Re-adding S5 moves it to the top instead of adding a second row.
        db.addRecent(again);
        // Only the nine newest non-favourite rows come back, newest first, so S1 to S3 drop out;
        // the table holds 10 rows, those nine plus Fav, so trimming never removes the favourite
        // even though S1 shared its path.
        assertEquals(Arrays.asList("S5", "S12", "S11", "S10", "S9", "S8", "S7", "S6", "S4"), titles(db.getRecentSongs()));
        assertEquals(9, db.getRecentSongs().size());
        assertEquals(10, db.getReadableDatabase().rawQuery("select * from recently", null).getCount());
        assertEquals(Arrays.asList("Fav"), titles(db.getFavoriteSongs()));
        assertTrue(db.isFavorite(fav));
        assertFalse(db.isFavorite(again));
        // A song with no path and no favourite mark is not a favourite.
        assertFalse(db.isFavorite(new Song()));

        Song fav12 = new Song();
        fav12.setTitle("Fav12");
        fav12.setPath("/m/12.mp3");
        fav12.setIndex(1);
        // Fav12 shares /m/12.mp3 with recent S12; favourites come newest first.
        db.addRecent(fav12);
        assertEquals(Arrays.asList("Fav12", "Fav"), titles(db.getFavoriteSongs()));
        again.setTitle("S12");
        again.setPath("/m/12.mp3");
        db.addRecent(again);
        // Re-adding S12 as a plain recent and then removing the favourite by that song drops
        // Fav12, while S12 stays the newest recent.
        db.removeFavorite(again);
        assertEquals(Arrays.asList("Fav"), titles(db.getFavoriteSongs()));
        assertEquals("S12", db.getRecentSongs().get(0).getTitle());
        // Removing recents by /m/1.mp3 leaves the favourite with that path untouched.
        db.removeRecentByPath("/m/1.mp3");
        assertEquals(Arrays.asList("Fav"), titles(db.getFavoriteSongs()));
    }

    @Test
    public void settingsSwitchesAreSavedAndTheServiceObeysThem() {
        SettingActivity settings = open(SettingActivity.class, new Intent(app, SettingActivity.class));
        // One click each turns resume on and notification off, so their defaults are off and on.
        settings.findViewById(R.id.swResumeSetting).performClick();
        settings.findViewById(R.id.swNotificationSetting).performClick();
        assertTrue(AppSettings.isResumeEnabled(app));
        assertFalse(AppSettings.isNotificationEnabled(app));

        ServiceController<PlayService> controller = start(playIntent(song("Alpha"), null, null));
        assertTrue(isPlaying());
        // With notifications off, the service neither goes foreground nor posts anything.
        assertNull(shadowOf(controller.get()).getLastForegroundNotification());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());

        // Only an unplug pauses; a plug then resumes playback that the unplug paused.
        send(Intent.ACTION_HEADSET_PLUG, "state", 1);
        send(Intent.ACTION_HEADSET_PLUG, "state", 0);
        assertFalse(isPlaying());
        send(Intent.ACTION_HEADSET_PLUG, "state", 1);
        assertTrue(isPlaying());
        // paused by the user, the headset still in: a repeated plug broadcast changes nothing
        controller.get().pausePlayback();
        send(Intent.ACTION_HEADSET_PLUG, "state", 1);
        assertFalse(isPlaying());
        controller.get().resumePlayback();
        // Ringing pauses, off-hook keeps it paused, and idle resumes, because resume-after-call
        // starts on.
        send(TelephonyManager.ACTION_PHONE_STATE_CHANGED, TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(isPlaying());
        send(TelephonyManager.ACTION_PHONE_STATE_CHANGED, TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertFalse(isPlaying());
        send(TelephonyManager.ACTION_PHONE_STATE_CHANGED, TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(isPlaying());

        // With resume-after-call off, idle leaves playback paused, while an unplug then plug still
        // resumes it.
        settings.findViewById(R.id.swResumeCallSetting).performClick();
        assertFalse(AppSettings.isResumeCallEnabled(app));
        send(TelephonyManager.ACTION_PHONE_STATE_CHANGED, TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        send(TelephonyManager.ACTION_PHONE_STATE_CHANGED, TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(isPlaying());
        send(Intent.ACTION_HEADSET_PLUG, "state", 0);
        send(Intent.ACTION_HEADSET_PLUG, "state", 1);
        assertTrue(isPlaying());

        // With both pause switches off, neither an unplug nor an incoming call stops playback.
        settings.findViewById(R.id.swPauseSetting).performClick();
        settings.findViewById(R.id.swPauseCallSetting).performClick();
        assertFalse(AppSettings.isPauseEnabled(app));
        assertFalse(AppSettings.isPauseCallEnabled(app));
        send(Intent.ACTION_HEADSET_PLUG, "state", 0);
        assertTrue(isPlaying());
        send(TelephonyManager.ACTION_PHONE_STATE_CHANGED, TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue(isPlaying());
    }
}
