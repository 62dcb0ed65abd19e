/*
 * Plays music in a background service: one MediaPlayer plays songs from a static playlist, and the
 * service drives the play, next, previous, seek and favorite controls of three activity screens
 * and of a foreground notification. Screens and notification reach it through app-local
 * broadcasts; it answers by wiring the activities' static views through weak references and by
 * posting a progress Runnable every 100 ms. A start command builds the playlist from intent extras
 * or from a saved resume string, then playSong resets the player and prepares it asynchronously,
 * and onPrepared seeks and starts it. Every track change goes through skipTrack, which reads the
 * play mode from settings. Removing the task saves the path, position, playlist type and name and
 * schedules a restart, while onDestroy clears that saved state.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.controllervv;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

import zendatra.style.musicopo.playemp3.musicplay.f9.R;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.ArtistDetailActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.MainActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.PlayBackActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.database.RecentDbHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.Song;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppSettings;

/**
 * Acts as the listener for its own MediaPlayer and, through the bind methods, for the activity
 * buttons and seek bar, so one instance handles both player events and UI input. It returns no
 * binder, so all outside contact runs through broadcasts and the static fields below.
 */
public class PlayService extends Service implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Backs both the recent-play history and the favorites. playSong adds each started song with
     * index 0, and the favorite button toggles membership after setting index 1.
     */
    RecentDbHelper favoriteStore;
    /**
     * Static so activities can query the playing state. It is created in onCreate and released in
     * onDestroy, the same lifetime that isRunning tracks.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Refreshed from AppSettings.getPlayMode (0 normal, 1 shuffle, 2 repeat all, 3 repeat one)
     * when a start command passes a song and on every skipTrack, so a changed setting takes effect
     * on the next skip.
     */
    public static PlayMode playMode = PlayMode.NORMAL;
    /**
     * The current queue. onStartCommand replaces it whole, and the delete, add-to-queue and
     * play-when-live receivers edit it in place. It is static so other screens read the same list.
     */
    public static ArrayList<Song> playlist;
    /**
     * Created while the service is constructed on the main thread, so progressUpdater runs on that
     * thread and may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Gates the automatic advance in skipTrack when it is called without controls. onStartCommand
     * clears it and every skipTrack sets it at the end, so the first non-control skip after a
     * start keeps the index, and later ones move it by play mode.
     */
    public static boolean autoAdvance;
    /**
     * Position of currentSong in the playlist. It stays -1 until a start command or a receiver
     * finds a match by path, and skipTrack falls back to 0 for any out-of-range value.
     */
    public static int playlistIndex = -1;
    /**
     * Source of the playlist: 0 all songs, 1 album, 2 artist, 3 named playlist, 4 favorites. It is
     * saved in the resume string so a restart reloads the same kind of list.
     */
    public static int playlistType = 0;
    /**
     * The album, artist or playlist name passed to AppHelper when the list is reloaded. It stays
     * "default" for the all-songs list.
     */
    public static String playlistName = "default";
    /**
     * The song being played. Its path is the key used to find it again after the playlist is
     * rebuilt or edited.
     */
    Song currentSong;
    /**
     * Set in onCreate and cleared in onDestroy, so other code can tell whether the service
     * currently exists.
     */
    public static boolean isRunning = false;
    /**
     * The last position in milliseconds read by progressUpdater, saved in onTaskRemoved. It is
     * only as fresh as the last 100 ms tick and stays 0 if the loop never ran.
     */
    public long currentPosition = 0;
    /**
     * Milliseconds to jump to once the next song is prepared. It is filled from the resume string
     * and reset to 0 by onPrepared after seeking, so it applies to one song only.
     */
    public long seekPosition = 0;
    /**
     * True from onCreate until onTaskRemoved. onStartCommand clears the saved resume string only
     * while this is true.
     */
    public boolean isCreated = false;

    /**
     * Views owned by PlayBackActivity, filled when that screen broadcasts init_playback. Weak
     * references keep the service from holding a closed screen, so get() may return null and every
     * use sits inside a try.
     */
    private WeakReference<ImageView> imgNextPlayback;
    private WeakReference<ImageView> imgPreviousPlayback;
    private WeakReference<ImageView> imgFavoritePlayback;
    private WeakReference<ImageView> imgArtPlayback;
    private WeakReference<AppCompatSeekBar> seekBarPlayback;
    private Animation rotateAnimation;
    /**
     * MainActivity's controls, bound again by bindMainViews on each start command and on
     * open_main_activity.
     */
    private WeakReference<ProgressBar> progressMain;
    private WeakReference<ImageView> imgPlayMain;
    private WeakReference<ImageView> imgNextMain;
    private WeakReference<ImageView> imgPreMain;
    /**
     * ArtistDetailActivity's controls, bound again by bindArtistDetailViews on each start command
     * and on open_detail_activity.
     */
    private WeakReference<ProgressBar> progressDetail;
    private WeakReference<ImageView> imgPlayDetail;
    private WeakReference<ImageView> imgPreDetail;
    private WeakReference<ImageView> imgNextDetail;
    private WeakReference<TextView> tvTitlePlayback;
    private WeakReference<TextView> tvArtistPlayback;
    private WeakReference<TextView> tvCurrentTime;
    private WeakReference<TextView> tvTotalTime;
    private WeakReference<ImageView> imgPlayPlayback;
    /**
     * Layout of the custom notification, built by showNotification. updateNotificationPlayIcon
     * later edits it and re-posts it through notificationBuilder, so both must come from the same
     * showNotification call.
     */
    private RemoteViews notificationView;
    /**
     * Set to 4440 in showNotification; the receivers and lifecycle methods cancel that literal id
     * directly.
     */
    private int notificationId;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;

    /**
     * Written only by headsetReceiver on a real plug change: 1 after a plug-in and 0 after an
     * unplug. The switch there pauses on 0 and resumes on 1.
     */
    private int headsetState = 1; //0: chua cam; 1: da cam

    /**
     * Registers a receiver for the app's own broadcasts. From Android 13 on, the register call
     * takes an export flag, and RECEIVER_NOT_EXPORTED keeps other apps from sending to it; older
     * versions use the plain call. The system headset and phone-state receivers are registered
     * directly instead.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Sets up everything that lasts as long as the service: the notification button relay, the
     * recent and favorite store, the MediaPlayer with this service as every listener, the headset
     * and call receivers, and the three playlist receivers. View bindings and the notification
     * itself wait for onStartCommand. Any failure is caught and logged, which leaves the later
     * fields null.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("xxxxxxxx", "oncreate service");

        try {
            isCreated = true;
            isRunning = true;
            // Relays taps on the notification buttons. Each PendingIntent carries a code from 4441
            // to 4444, and this receiver maps it to 0 previous, 1 next, 2 play/pause or 3 stop on
            // control_music_notify, which notificationControlReceiver acts on. For example,
            // tapping next sends 4442, which goes out as 1 and ends in skipTrack(true, true).
            notificationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        //previous - next - play - stop icon control
                        int control = intent.getIntExtra("id_button_notifi", 0);
                        if (control == 4441) {
                            Intent in = new Intent("chicken.egg.music.mp3.control_music_notify");
                            in.putExtra("id_button_notifi", 0);
                            context.sendBroadcast(in);
                            Log.d("xxxxxxx", "previous");
                        } else if (control == 4442) {
                            Intent in = new Intent("chicken.egg.music.mp3.control_music_notify");
                            in.putExtra("id_button_notifi", 1);
                            context.sendBroadcast(in);
                            Log.d("xxxxxxx", "next");
                        } else if (control == 4443) {
                            Intent in = new Intent("chicken.egg.music.mp3.control_music_notify");
                            in.putExtra("id_button_notifi", 2);
                            context.sendBroadcast(in);
                            Log.d("xxxxxxx", "play/pause");
                        } else if (control == 4444) {
                            // Stop cancels notification 4440 here, before the stop code is
                            // relayed.
                            NotificationManager notificationManagerFrom =
                                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            try {
                                notificationManagerFrom.cancel(4440);
                            } catch (Exception e) {
                                notificationManagerFrom.cancel(4440);
                                e.printStackTrace();
                            }

                            Intent in = new Intent("chicken.egg.music.mp3.control_music_notify");
                            in.putExtra("id_button_notifi", 3);
                            context.sendBroadcast(in);
                            Log.d("xxxxxxx", "cancel");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            IntentFilter filter = new IntentFilter("chicken.egg.music.mp3.notification_music");
            registerAppReceiver(notificationReceiver, filter);

            // Created before any song plays, because playSong writes every started song to it.
            favoriteStore = new RecentDbHelper(this);
            // The player is created once and reused: playSong resets it for each song rather than
            // making a new one. Every callback points back to this service, so onPrepared starts
            // playback and onCompletion advances the track.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnInfoListener(this);
            // reset leaves the new player idle, the state in which the stream type is set before
            // any data source is prepared.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            //receive headset connect action from system
            registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
            //receive phone call action from system
            registerReceiver(phoneStateReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));

            // Keeps the queue in step with the library. delete_song carries the removed file's
            // path, and add_queue_song carries a Song to append.
            songListReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("chicken.egg.music.mp3.delete_song")) {
                        //delete song
                        try {
                            //check neu dang phat bai bi xoa di thi hop bai tren man hinh
                            String pathDel =
                                    intent.getStringExtra("chicken.egg.music.mp3.delete_song");
                            // If the playing song was deleted, playback first moves off it through
                            // the non-control skip path, which advances by play mode only once
                            // autoAdvance is set.
                            if (currentSong != null) {
                                if (pathDel != null) {
                                    if (currentSong.getPath().equals(pathDel)) {
                                        skipTrack(true, false);
                                    }
                                }
                            }
                            if (playlist != null) {
                                // A list of zero or one song is left untouched, so deleting the
                                // only queued song does not empty the playlist.
                                if (playlist.size() <= 1) {
                                    return;
                                } else {
                                    if (pathDel != null) {
                                        // Walks backwards so removing an entry does not shift the
                                        // indexes still to be checked. Every entry with that path
                                        // is removed, duplicates included.
                                        for (int j = playlist.size() - 1; j >= 0; j--) {
                                            if (playlist.get(j).getPath().equals(pathDel)) {
                                                playlist.remove(j);
                                            }
                                        }
                                        // The current song may have moved, so its position is
                                        // found again by path. Example: a queue A, B, C playing C
                                        // at index 2; deleting A leaves B, C, sets the index to 1,
                                        // and update_now_playing tells the screens to redraw.
                                        for (int i = 0; i < playlist.size(); i++) {
                                            if (playlist.get(i).getPath().equals(currentSong.getPath())) {
                                                playlistIndex = i;
                                                try {
                                                    //update list
                                                    Intent inDel = new Intent(
                                                            "chicken.egg.music.mp3.update_now_playing");
                                                    sendBroadcast(inDel);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (intent.getAction()
                            .equals("chicken.egg.music.mp3.add_queue_song")) {
                        //add song to queue
                        try {
                            Song song =
                                    (Song) intent.getSerializableExtra("chicken.egg.music.mp3.add_queue_song");
                            if (song != null && song.getPath() != null) {
                                // Songs are appended only to a non-empty queue, so adding one
                                // before anything was loaded is ignored.
                                if (playlist != null && playlist.size() > 0) {
                                    playlist.add(song);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            IntentFilter filterNowPlayingControl = new IntentFilter();
            filterNowPlayingControl.addAction("chicken.egg.music.mp3.delete_song");
            filterNowPlayingControl.addAction("chicken.egg.music.mp3.add_queue_song");
            registerAppReceiver(songListReceiver, filterNowPlayingControl);

            // Plays the entry at the index given in the play_from_now extra, defaulting to the
            // current index. The embedded picture is read from the file first so the notification
            // and screens can show art; a file without art leaves the image null and the default
            // drawables are used.
            playFromNowReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.hasExtra("chicken.egg.music.mp3.play_from_now")) {
                        try {
                            int indexNow =
                                    intent.getIntExtra("chicken.egg.music.mp3.play_from_now",
                                            playlistIndex);
                            playlistIndex = indexNow;
                            // An index outside the list makes get throw, and the outer catch then
                            // skips playSong.
                            currentSong = playlist.get(playlistIndex);

                            try {
                                MediaMetadataRetriever m = new MediaMetadataRetriever();
                                m.setDataSource(currentSong.getPath());
                                byte[] artData = m.getEmbeddedPicture();
                                m.release();
                                currentSong.setImage(artData);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            //update ui
                            playSong(currentSong);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            IntentFilter filterPlayFromNowControl = new IntentFilter("chicken.egg.music.mp3.play_from_now");
            registerAppReceiver(playFromNowReceiver, filterPlayFromNowControl);

            // Plays a given Song in the running service. The song is appended if its path is not
            // yet queued, then the first entry with that path becomes current. Example: with queue
            // A, B, song C gives A, B, C and index 2, while song B keeps the queue and sets index
            // 1. Nothing happens when the queue is null or empty.
            playWhenLiveReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.hasExtra("chicken.egg.music.mp3.play_song_when_service_live")) {
                        try {
                            Song song =
                                    (Song) intent.getSerializableExtra(
                                            "chicken.egg.music.mp3.play_song_when_service_live");
                            if (playlist != null) {
                                if (playlist.size() > 0 && song != null) {
                                    //check song if not exist in playlist
                                    boolean exists = false;
                                    for (int x = 0; x < playlist.size(); x++) {
                                        if (playlist.get(x).getPath().equals(song.getPath())) {
                                            exists = true;
                                            break;
                                        }
                                    }
                                    if (!exists) {
                                        playlist.add(song);
                                    }

                                    //update playlist
                                    for (int j = 0; j < playlist.size(); j++) {
                                        if (playlist.get(j).getPath().equals(song.getPath())) {
                                            // Takes the queued object rather than the incoming
                                            // one, so an entry that already existed keeps its own
                                            // fields.
                                            currentSong = playlist.get(j);
                                            playlistIndex = j;
                                            break;
                                        }
                                    }
                                    //play song invoked from music service
                                    playSong(currentSong);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            IntentFilter filterPlayWhenServiceOnControl =
                    new IntentFilter("chicken.egg.music.mp3.play_song_when_service_live");
            registerAppReceiver(playWhenLiveReceiver, filterPlayWhenServiceOnControl);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs on every startService call, not only the first. It re-registers the UI receivers,
     * rebinds whichever activity views exist, then picks a playlist and song: from the intent
     * extras when no resume string is saved, otherwise from that string. The resulting song plays
     * at once, and playSong ignores a null song. START_STICKY asks the system to recreate the
     * service after it is killed, and the intent may then be null, which the try blocks catch and
     * log.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("xxxxxxxx", "startcommand service");
        registerPlaybackInitReceiver();
        bindMainViews();
        bindArtistDetailViews();
        registerOpenMainReceiver();
        registerOpenDetailReceiver();
        registerNotificationControls();
        // Cleared so the next non-control skipTrack keeps the current index once; skipTrack sets
        // it again.
        autoAdvance = false;
        // An empty resume string means a normal start; onTaskRemoved writes the string and
        // onDestroy clears it.
        if (AppSettings.getResumeState(this).equals("")) {
            try {
                // Only the first matching extra counts, in the order album, artist, playlist,
                // favorites. Without any of them the whole library is loaded as type 0.
                if (intent.hasExtra("mode_play_from_album") || intent.hasExtra(
                        "mode_play_from_artist") || intent.hasExtra(
                        "mode_play_from_playlist") || intent.hasExtra(
                        "mode_play_from_favotire")) {
                    if (intent.hasExtra("mode_play_from_album")) {
                        playlistType = 1;
                        String album = intent.getStringExtra("mode_play_from_album");
                        // An empty album name keeps the previous playlist and name, although the
                        // type is already set to 1.
                        if (!album.equals("")) {
                            playlistName = album;
                            playlist = AppHelper.getAlbumSongs(this, album);
                        }

                        Log.d("xxxxxxxx", "list song: " + playlist.size() + " - " + album);
                    } else if (intent.hasExtra("mode_play_from_artist")) {
                        playlistType = 2;
                        String artist = intent.getStringExtra("mode_play_from_artist");
                        if (!artist.equals("")) {
                            playlistName = artist;
                            playlist = AppHelper.getArtistSongs(this, artist);
                        }
                        Log.d("xxxxxxxx", "list song: " + playlist.size() + " - " + artist);
                    } else if (intent.hasExtra("mode_play_from_playlist")) {
                        playlistType = 3;
                        String playlist_name = intent.getStringExtra("mode_play_from_playlist");
                        if (!playlist_name.equals("")) {
                            playlistName = playlist_name;
                            playlist = AppHelper.getPlaylistSongs(this, playlist_name);
                        }
                        Log.d("xxxxxxxx", "list song: " + playlist.size() + " - " + playlist_name);
                    } else if (intent.hasExtra("mode_play_from_favotire")) {
                        playlistType = 4;
                        // The favorites extra's value is read and discarded; only its presence
                        // matters.
                        intent.getStringExtra("mode_play_from_favotire");
                        playlist = AppHelper.getFavoriteSongs(this);
                    }
                } else {
                    playlistType = 0;
                    playlistName = "default";
                    playlist = AppHelper.getAllSongs(this);
                    Log.d("xxxxxxxx", "list song: " + playlist.size());
                }
            } catch (Exception e) {
                Log.d("xxxxxxxx", "error here 1");
                e.printStackTrace();
            }

            try {
                // The play mode is refreshed only when a song is passed. Without id_song,
                // currentSong keeps its previous value and the index search below uses it.
                if (intent.hasExtra("id_song")) {
                    currentSong = (Song) intent.getSerializableExtra("id_song");
                    if (AppSettings.getPlayMode(this) == 0) {
                        playMode = PlayMode.NORMAL;
                    } else if (AppSettings.getPlayMode(this) == 1) {
                        playMode = PlayMode.SHUFFLE;
                    } else if (AppSettings.getPlayMode(this) == 2) {
                        playMode = PlayMode.REPEAT_ALL;
                    } else if (AppSettings.getPlayMode(this) == 3) {
                        playMode = PlayMode.REPEAT_ONE;
                    }
                }

                // Matches by path, so the passed Song need not be the same object as the queued
                // one. If nothing matches, playlistIndex keeps its old value.
                for (int i = 0; i < playlist.size(); i++) {
                    if (playlist.get(i).getPath().equals(currentSong.getPath())) {
                        playlistIndex = i;
                        break;
                    }
                }
                Log.d("xxxxxxxx", "song: " + currentSong.getTitle());
            } catch (Exception e) {
                Log.d("xxxxxxxx", "error here 2");
                e.printStackTrace();
            }
        } else {
            try {
                // The saved string holds four parts joined by the separator: path, position in ms,
                // playlist type and playlist name. Example: "x.mp3", "15000", "1", "Hits" joined
                // this way give an album queue named Hits, seekPosition 15000, and the song whose
                // path is x.mp3.
                String[] tmpRs = AppSettings.getResumeState(this).split(":::::::");
                Log.d("xxxxxx",
                        "isCreate: " + isCreated + "--" + AppSettings.getResumeState(this));
                // The string is cleared after reading only while isCreated is true; onTaskRemoved
                // sets it false, so a start on that instance keeps the string for the restart.
                if (isCreated == true) {
                    //set lai roi xoa di
                    AppSettings.setResumeState(this, "");
                }

                if (tmpRs != null && tmpRs.length > 0) {
                    // Each type reloads its list through AppHelper. A type outside 0 to 4 leaves
                    // the previous playlist, and a short or malformed string throws here, which
                    // the catch below logs.
                    if (Integer.parseInt(tmpRs[2]) == 0) {
                        playlistType = 0;
                        playlistName = tmpRs[3];
                        playlist = AppHelper.getAllSongs(this);
                    } else if (Integer.parseInt(tmpRs[2]) == 1) {
                        playlistType = 1;
                        playlistName = tmpRs[3];
                        playlist = AppHelper.getAlbumSongs(this, playlistName);
                    } else if (Integer.parseInt(tmpRs[2]) == 2) {
                        playlistType = 2;
                        playlistName = tmpRs[3];
                        playlist = AppHelper.getArtistSongs(this, playlistName);
                    } else if (Integer.parseInt(tmpRs[2]) == 3) {
                        playlistType = 3;
                        playlistName = tmpRs[3];
                        playlist = AppHelper.getPlaylistSongs(this, playlistName);
                    } else if (Integer.parseInt(tmpRs[2]) == 4) {
                        playlistType = 4;
                        playlistName = tmpRs[3];
                        playlist = AppHelper.getFavoriteSongs(this);
                    }

                    try {
                        // A bad position loses only the seek; the playlist and song still load.
                        seekPosition = Integer.parseInt(tmpRs[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String pathCurrentSong = tmpRs[0];
                    // The song is found by path in the rebuilt list. A path that is no longer in
                    // the list leaves currentSong and playlistIndex unchanged.
                    for (int i = 0; i < playlist.size(); i++) {
                        if (playlist.get(i).getPath().equals(pathCurrentSong)) {
                            currentSong = playlist.get(i);
                            playlistIndex = i;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Plays whatever was chosen; when seekPosition is set, onPrepared jumps to it before
            // starting.
            playSong(currentSong);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return START_STICKY;
    }

    /**
     * Replaces any earlier receiver before registering a new one, because onStartCommand calls
     * this on every start and a second registration would deliver each broadcast twice. When
     * MainActivity announces it is open, its views are bound again and the current song is
     * broadcast so the screen can show it.
     */
    private void registerOpenMainReceiver() {
        try {
            if (openMainReceiver != null) {
                unregisterReceiver(openMainReceiver);
            }
            openMainReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    //init main activity when opened
                    bindMainViews();
                    PlaybackBroadcasts.sendPlaySong(context, currentSong);
                }
            };
            IntentFilter filter = new IntentFilter("chicken.egg.music.mp3.open_main_activity");
            registerAppReceiver(openMainReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for ArtistDetailActivity: the old receiver is unregistered, and on
     * open_detail_activity that screen's controls are rebound and the current song is broadcast.
     */
    private void registerOpenDetailReceiver() {
        try {
            if (openDetailReceiver != null) {
                unregisterReceiver(openDetailReceiver);
            }
            openDetailReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    //init detail activity when opened
                    bindArtistDetailViews();
                    PlaybackBroadcasts.sendPlaySong(context, currentSong);
                }
            };
            IntentFilter filter = new IntentFilter("chicken.egg.music.mp3.open_detail_activity");
            registerAppReceiver(openDetailReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered only when notifications are enabled in settings. On a repeated start the old
     * receiver is removed and the existing notification cancelled; playSong then shows a fresh
     * one. After each control the playback screen is refreshed and the progress loop rescheduled.
     */
    private void registerNotificationControls() {
        try {
            if (AppSettings.isNotificationEnabled(this)) {
                if (notificationControlReceiver != null) {
                    unregisterReceiver(notificationControlReceiver);
                    try {
                        notificationManager.cancel(4440);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d("xxxxxxxx", "unregister receiver from notify");
                }
                notificationControlReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        //previous - play - next from notify
                        try {
                            int control = intent.getIntExtra("id_button_notifi", 0);
                            // Code 0 is previous, 1 next, 2 toggle and 3 stop. controls=true makes
                            // skipTrack move even before autoAdvance is set.
                            if (control == 0) {
                                skipTrack(false, true);
                                Log.d("xxxxxxxx", "previous service");
                            } else if (control == 1) {
                                skipTrack(true, true);
                                Log.d("xxxxxxxx", "next service");
                            } else if (control == 2) {
                                if (mediaPlayer != null) {
                                    if (mediaPlayer.isPlaying()) {
                                        pausePlayback();
                                    } else {
                                        resumePlayback();
                                    }
                                }
                                Log.d("xxxxxxxx", "play/pause service");
                            } else if (control == 3) {
                                // stopSelf leads to onDestroy, which releases the player and
                                // clears the resume string, so a stop from the notification does
                                // not resume later.
                                stopSelf();
                                Log.d("xxxxxxxx", "stop service");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            updatePlaybackViews();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            scheduleProgressUpdate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                IntentFilter filter = new IntentFilter("chicken.egg.music.mp3.control_music_notify");
                registerAppReceiver(notificationControlReceiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Pause when the headset is unplugged, if enabled in settings
    private void pauseForHeadset(Context context) {
        if (AppSettings.isPauseEnabled(context)) {
            pausePlayback();
        }
    }

    //Resume when the headset is plugged in, if enabled in settings
    private void resumeForHeadset(Context context) {
        if (AppSettings.isResumeEnabled(context)) {
            resumePlayback();
        }
    }

    /**
     * Tracks the plug state in its own connected flag, which starts false. Example: with a headset
     * already in when the service starts, the sticky broadcast sets connected to true but returns;
     * unplugging then sends state 0, which sets headsetState to 0 and pauses if the setting
     * allows, and plugging back in resumes if that setting allows.
     */
    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        private boolean connected = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("xxxxxxxx", "ACTION_HEADSET_PLUG Intent received");
            // Only a change of state pauses or resumes: the sticky broadcast that registering brings
            // and a repeated one only record the state.
            boolean changed = false;
            // Without a state extra nothing changes and the method returns.
            if (intent.hasExtra("state")) {
                if (connected && intent.getIntExtra("state", 0) == 0) {
                    this.connected = false;
                    headsetState = 0; //rut tai nghe
                    changed = true;
                    Log.d("xxxxxxxx", "ACTION_HEADSET_PLUG : rút tai nghe");
                } else if (!connected && intent.getIntExtra("state", 0) == 1) {
                    this.connected = true;
                    headsetState = 1; //cam tai nghe
                    changed = true;
                    Log.d("xxxxxxxx", "ACTION_HEADSET_PLUG : cắm tai nghe");
                }
            }
            if (!changed || isInitialStickyBroadcast()) {
                return;
            }

            switch (headsetState) {
                case 0:
                    pauseForHeadset(context);
                    break;
                case 1:
                    resumeForHeadset(context);
                    break;
            }
        }
    };

    /**
     * Remembers the last call state so repeated broadcasts of the same state act only once.
     * Ringing and off-hook both pause when the call-pause setting is on, and returning to idle
     * resumes when the call-resume setting is on. A missing state extra makes equals throw inside
     * the try, and the exception is only logged.
     */
    private BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        String lastState = "";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!lastState.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
                try {
                    if (intent.getStringExtra(TelephonyManager.EXTRA_STATE)
                            .equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                        try {
                            lastState = TelephonyManager.EXTRA_STATE_RINGING;
                            if (AppSettings.isPauseCallEnabled(context)) {
                                pausePlayback();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (intent.getStringExtra(TelephonyManager.EXTRA_STATE)
                            .equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                        try {
                            lastState = TelephonyManager.EXTRA_STATE_OFFHOOK;
                            if (AppSettings.isPauseCallEnabled(context)) {
                                pausePlayback();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (intent.getStringExtra(TelephonyManager.EXTRA_STATE)
                            .equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                        try {
                            lastState = TelephonyManager.EXTRA_STATE_IDLE;
                            if (AppSettings.isResumeCallEnabled(context)) {
                                resumePlayback();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Kept in fields so the register methods can unregister the previous instance and onDestroy
     * can unregister every one that was created.
     */
    BroadcastReceiver notificationControlReceiver;
    BroadcastReceiver notificationReceiver;
    BroadcastReceiver playbackInitReceiver;
    BroadcastReceiver openMainReceiver;
    BroadcastReceiver openDetailReceiver;
    BroadcastReceiver songListReceiver;
    BroadcastReceiver playFromNowReceiver;
    BroadcastReceiver playWhenLiveReceiver;

    /**
     * Builds a custom RemoteViews notification for the song and makes the service foreground with
     * it under id 4440. On Android 8 and later a low-importance channel is created first, with the
     * same id the builder uses. Each button gets a broadcast PendingIntent handled by
     * notificationReceiver, and tapping the body opens MainActivity on top of its parent stack.
     * The method ends by restarting the progress loop.
     */
    public void showNotification(Song song) {
        try {
            notificationManager =
                    (NotificationManager) getSystemService(
                            Context.NOTIFICATION_SERVICE);
            // A new view is built for each song, so the play icon starts at the layout default
            // until updateNotificationPlayIcon changes it.
            notificationView = new RemoteViews(getPackageName(),
                    R.layout.notification_play_music);
            notificationView.setImageViewResource(R.id.imgArtistNotify,
                    R.drawable.ic_song_default);

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    String CHANNEL_ID = "channel_notifi";// The id of the channel.
                    CharSequence name = "My Notifications";// The user-visible name of the channel.
                    int importance = NotificationManager.IMPORTANCE_LOW;

                    NotificationChannel notificationChannel =
                            new NotificationChannel(CHANNEL_ID, name, importance);
                    notificationChannel.setDescription("Channel description");
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.RED);
                    notificationChannel.enableVibration(false);
                    notificationChannel.setShowBadge(true);
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The art bytes come from the file's embedded picture; without them the default
            // drawable stays.
            if (song.getImage() == null) {
                try {
                    notificationView.setImageViewResource(R.id.imgArtistNotify, R.drawable.ic_song_default);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(song.getImage(), 0,
                            song.getImage().length);
                    try {
                        notificationView.setImageViewBitmap(R.id.imgArtistNotify, bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notificationView.setImageViewResource(R.id.imgArtistNotify,
                            R.drawable.ic_song_default);
                }
            }

            try {
                notificationView.setTextViewText(R.id.tvTitleNotify, song.getTitle());
                notificationView.setTextViewText(R.id.tvArtistNotify, song.getArtist());
            } catch (Exception e) {
                e.printStackTrace();
            }

            notificationId = 4440;
            try {
                Intent preIntent = new Intent("chicken.egg.music.mp3.notification_music");
                preIntent.putExtra("id_button_notifi", 4441);
                // The request code equals the button code, so the four PendingIntents, which share
                // one action and differ only in extras, stay separate instead of being merged.
                PendingIntent preYIntent =
                        PendingIntent.getBroadcast(this, 4441, preIntent,
                                0);
                notificationView.setOnClickPendingIntent(R.id.imgPreviousNotify, preYIntent);

                Intent nextIntent = new Intent("chicken.egg.music.mp3.notification_music");
                nextIntent.putExtra("id_button_notifi", 4442);
                PendingIntent nextYIntent =
                        PendingIntent.getBroadcast(this, 4442, nextIntent, 0);
                notificationView.setOnClickPendingIntent(R.id.imgNextNotify, nextYIntent);

                Intent playIntent = new Intent("chicken.egg.music.mp3.notification_music");
                playIntent.putExtra("id_button_notifi", 4443);
                PendingIntent playYIntent =
                        PendingIntent.getBroadcast(this, 4443, playIntent, 0);
                notificationView.setOnClickPendingIntent(R.id.imgPlayNotify, playYIntent);

                Intent cancelIntent = new Intent("chicken.egg.music.mp3.notification_music");
                cancelIntent.putExtra("id_button_notifi", 4444);
                PendingIntent cancelYIntent =
                        PendingIntent.getBroadcast(this, 4444, cancelIntent,
                                0);
                notificationView.setOnClickPendingIntent(R.id.imgCancelNotify, cancelYIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If building the views fails, the method returns before startForeground, so no
            // notification is posted.
            return;
        }

        try {
            Intent intentMainActivity = new Intent(this, MainActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addNextIntentWithParentStack(intentMainActivity);
            PendingIntent pendingIntent =
                    stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            // The channel id matches the one created above, as notifications on Android 8 and
            // later need a channel.
            notificationBuilder = new NotificationCompat.Builder(this, "channel_notifi");
            notificationBuilder.setSmallIcon(R.drawable.ic_noti_white_v)
                    .setAutoCancel(false)
                    .setContent(notificationView)
                    .setContentIntent(pendingIntent)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setOngoing(true);
            // Posting as foreground ties the notification to the service;
            // updateNotificationPlayIcon later re-notifies with the same id to change the icon.
            startForeground(notificationId, notificationBuilder.build());
        } catch (Exception e) {
        }

        try {
            scheduleProgressUpdate();
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Switches the notification's button icon between pause (while playing) and play, and re-posts
     * the built notification under the same id. It relies on showNotification having set
     * notificationView, notificationManager and notificationBuilder; before that the call throws
     * and the catch only logs.
     */
    public void updateNotificationPlayIcon(boolean play) {
        try {
            if (AppSettings.isNotificationEnabled(this)) {
                if (play) {
                    notificationView.setImageViewResource(R.id.imgPlayNotify, R.drawable.ic_pause_black_v);
                } else {
                    notificationView.setImageViewResource(R.id.imgPlayNotify, R.drawable.ic_play_black_v);
                }
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the next playlistIndex and plays that song. With controls true (buttons and
     * notification) it steps forward or back with wraparound, or picks a random index in shuffle.
     * With controls false (completion and deletion) it moves only when autoAdvance is set: by one
     * with wraparound in normal and repeat-all, randomly in shuffle, not at all in repeat-one.
     * Example with five songs: next from index 4 gives 0, and previous from 0 gives 4.
     */
    public void skipTrack(boolean next, boolean controls) {
        // The play mode is read from settings each time; a stored value outside 0 to 3 keeps the
        // previous mode.
        if (AppSettings.getPlayMode(this) == 0) {
            playMode = PlayMode.NORMAL;
        } else if (AppSettings.getPlayMode(this) == 1) {
            playMode = PlayMode.SHUFFLE;
        } else if (AppSettings.getPlayMode(this) == 2) {
            playMode = PlayMode.REPEAT_ALL;
        } else if (AppSettings.getPlayMode(this) == 3) {
            playMode = PlayMode.REPEAT_ONE;
        }
        try {
            //update ui
            if (playlist != null) {
                if (controls) {
                    if (playMode == PlayMode.SHUFFLE) {
                        // nextInt(size) returns a value from 0 to size-1 and may return the
                        // current index, replaying the same song; an empty list throws and the
                        // catch skips playback.
                        playlistIndex = new Random().nextInt((playlist.size()));
                    } else {
                        if (next) {
                            // An index of -1 or any other out-of-range value matches neither
                            // branch; the bounds check further down then resets it to 0.
                            if (playlistIndex >= 0 && playlistIndex < playlist.size() - 1) {
                                playlistIndex += 1;
                            } else if (playlistIndex == playlist.size() - 1) {
                                playlistIndex = 0;
                            }
                        } else {
                            if (playlistIndex > 0) {
                                playlistIndex -= 1;
                            } else if (playlistIndex == 0) {
                                playlistIndex = playlist.size() - 1;
                            }
                        }
                    }
                } else {
                    if (autoAdvance) {
                        if (playMode == PlayMode.NORMAL || playMode == PlayMode.REPEAT_ALL) {
                            if (playlistIndex >= 0 && playlistIndex < playlist.size() - 1) {
                                playlistIndex += 1;
                            } else if (playlistIndex == playlist.size() - 1) {
                                playlistIndex = 0;
                            }
                        } else if (playMode == PlayMode.SHUFFLE) {
                            playlistIndex = new Random().nextInt(playlist.size());
                        } else if (playMode == PlayMode.REPEAT_ONE) {
                            // Repeat-one leaves the index as is, so the same song plays again.
                            playlistIndex = playlistIndex;
                        }
                    }
                }

                // The play buttons switch to the pause icon because a new song is about to start;
                // a screen that is not bound only logs.
                try {
                    imgPlayPlayback.get().setImageResource(R.drawable.ic_pause_music_v);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    imgPlayMain.get().setImageResource(R.drawable.ic_pause_circle_v);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Covers the starting value of -1 and any index left past the end after the queue
                // shrank.
                if (playlistIndex >= 0 && playlistIndex < playlist.size()) {
                    currentSong = playlist.get(playlistIndex);
                } else {

                    playlistIndex = 0;

                    currentSong = playlist.get(playlistIndex);
                }

                // The embedded picture is read before playing so showNotification and the screens
                // get this song's art.
                try {
                    MediaMetadataRetriever m = new MediaMetadataRetriever();
                    m.setDataSource(currentSong.getPath());
                    byte[] artData = m.getEmbeddedPicture();
                    m.release();
                    currentSong.setImage(artData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                playSong(currentSong);
                Log.d("xxxxxxxx",
                        "get song next : " + currentSong.getTitle() + " index = " + playlistIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set even when the list was null or playback failed, so from then on completion and
        // deletion advance by play mode.
        autoAdvance = true;
    }

    /**
     * Starts the given song from the beginning. It records the song as recently played, tells the
     * screens to refresh, resets the shared player, sets the file path and prepares it in the
     * background; onPrepared then seeks and starts. The progress loop is stopped here and
     * restarted by callers or by showNotification. A null song does nothing.
     */
    private void playSong(Song song) {
        try {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (song != null) {
            try {
                // Index 0 is set before addRecent here, while the favorite button sets 1 before
                // the same call.
                song.setIndex(0);
                favoriteStore.addRecent(song);
                sendBroadcast(new Intent("chicken.egg.music.mp3.update_now_playing"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            //update recent song list
            try {
                Intent inRecent = new Intent("chicken.egg.music.mp3.update_recent_song");
                sendBroadcast(inRecent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                handler.removeCallbacks(progressUpdater);
                // reset returns the player to idle from any state, so isPlaying is false below and
                // a new data source can be set on a player that already had one.
                mediaPlayer.reset();
                if (!mediaPlayer.isPlaying()) {
                    try {
                        mediaPlayer.setDataSource(song.getPath());
                        // Preparing asynchronously keeps file work off the main thread; start
                        // happens in onPrepared.
                        mediaPlayer.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The notification is rebuilt for every song so its text and art match. With
                    // notifications off none is shown and startForeground is never called.
                    if (AppSettings.isNotificationEnabled(this)) {
                        //show noti when play song
                        showNotification(song);
                    }
                }
                // Sent even when setting the source failed, so the screens still show the chosen
                // song.
                PlaybackBroadcasts.sendPlaySong(this, song);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * Advances through the non-control path of skipTrack, which applies the play mode (repeat-one
     * replays the same index). It then refreshes the playback screen and restarts the progress
     * loop that playSong stopped.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        //next song
        stopPlayback();
        skipTrack(true, false);
        Log.d("xxxxxxxx", "onComperlte mediaplayer");
        try {
            updatePlaybackViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            scheduleProgressUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Runs after the prepareAsync in playSong. A pending seekPosition from the resume string is
     * applied and cleared so later songs start at 0, then resumePlayback starts the player and
     * broadcasts the play state.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        //seek to the saved position when resuming
        if (seekPosition != 0) {
            mp.seekTo((int) seekPosition);
            seekPosition = 0;
        }
        resumePlayback();
        Log.d("xxxxxxxx", "prepare async : " + currentSong.getTitle());
    }

    /**
     * Starts only when the player is not already playing, so a repeated call sends no duplicate
     * broadcast; the play-button broadcast and the notification icon follow every real start.
     */
    public void resumePlayback() {
        //play
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            //play icon update
            PlaybackBroadcasts.sendPlayButtonState(this, true);
            updateNotificationPlayIcon(true);
        }
    }

    /**
     * Stops without any broadcast or icon change. onCompletion calls it just before skipTrack, and
     * playSong then resets the player anyway.
     */
    public void stopPlayback() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * Pauses only while playing, then tells the screens and the notification to show the play
     * icon.
     */
    public void pausePlayback() {
        //pause
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            PlaybackBroadcasts.sendPlayButtonState(this, false);
            updateNotificationPlayIcon(false);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    /**
     * One handler for the buttons of three screens, told apart by view id. The main and detail
     * play buttons toggle playback and set their own icon; the playback screen's previous and next
     * also refresh its title, art and favorite state; the favorite button toggles membership in
     * the store.
     */
    @Override
    public void onClick(View v) {
        //handle button click
        switch (v.getId()) {
            case R.id.imgPreDetail:
                //previous my mix detail activity
                try {
                    // controls=true makes the step happen regardless of autoAdvance, and the
                    // progress loop is restarted because playSong stopped it.
                    skipTrack(false, true);
                    scheduleProgressUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.imgPlayDetail:
                //play my mix detail activity
                try {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            pausePlayback();
                            imgPlayDetail.get().setImageResource(R.drawable.ic_play_circle_v);
                            Log.d("xxxxxxxx", "Pause music main");
                        } else {
                            resumePlayback();
                            imgPlayDetail.get().setImageResource(R.drawable.ic_pause_circle_v);
                            Log.d("xxxxxxxx", "Play music main");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imgNextDetail:
                //next my mix detail activity
                try {
                    skipTrack(true, true);
                    scheduleProgressUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.imgPreMain:
                //previous my mix main activity
                try {
                    skipTrack(false, true);
                    scheduleProgressUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.imgPlayMain:
                //play my mix main activity
                try {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            pausePlayback();
                            imgPlayMain.get().setImageResource(R.drawable.ic_play_circle_v);
                            Log.d("xxxxxxxx", "Pause music main");
                        } else {
                            resumePlayback();
                            imgPlayMain.get().setImageResource(R.drawable.ic_pause_circle_v);
                            Log.d("xxxxxxxx", "Play music main");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imgNextMain:
                //next my mix main activity
                try {
                    skipTrack(true, true);
                    scheduleProgressUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.imgPreviousPlayback:
                //previous playback detail activity
                Log.d("xxxxxxxx", "previous playback");
                try {
                    skipTrack(false, true);
                    updatePlaybackViews();
                    scheduleProgressUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.imgPlayPlachback:
                //play detail activity
                try {
                    if (mediaPlayer.isPlaying()) {
                        if (mediaPlayer != null) {
                            pausePlayback();
                            imgPlayPlayback.get().setImageResource(R.drawable.ic_play_music_v);
                            Log.d("xxxxxxxx", "Pause music");
                        }
                    } else {
                        if (mediaPlayer != null) {
                            resumePlayback();
                            imgPlayPlayback.get().setImageResource(R.drawable.ic_pause_music_v);
                            Log.d("xxxxxxxx", "Play music");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.imgNextPlayback:
                //next playback detail activity
                Log.d("xxxxxxxx", "next playback");
                try {
                    skipTrack(true, true);
                    updatePlaybackViews();
                    scheduleProgressUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imgFavoritePlayback:
                try {
                    //favorite song
                    currentSong.setIndex(1);
                    if (favoriteStore.isFavorite(currentSong)) {
                        //remove
                        favoriteStore.removeFavorite(currentSong);
                        imgFavoritePlayback.get().setImageResource(R.drawable.ic_favourite_off);
                    } else {
                        //add
                        favoriteStore.addRecent(currentSong);
                        imgFavoritePlayback.get().setImageResource(R.drawable.ic_favourite_on);
                    }

                    //update recent song list
                    try {
                        Intent inRecent = new Intent("chicken.egg.music.mp3.update_recent_song");
                        sendBroadcast(inRecent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Every 100 ms it reads the duration and position from the player, stores the position for the
     * resume string, and updates whichever progress views are bound; each screen has its own try,
     * so a missing one does not stop the others. Example: at 30000 of 200000 ms, both time labels
     * show AppHelper's formatting and every bar gets the same getProgressPercent result.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {

            // If reading the player throws, both values stay 0 and the views show zero.
            long maxDuration = 0;
            long currentDuration = 0;
            try {
                maxDuration = mediaPlayer.getDuration();
                currentDuration = mediaPlayer.getCurrentPosition();
                currentPosition = currentDuration;
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                tvTotalTime.get().setText(AppHelper.formatTime(maxDuration) + "");
                tvCurrentTime.get().setText(AppHelper.formatTime(currentDuration) + "");
                seekBarPlayback.get().setProgress(AppHelper.getProgressPercent(currentDuration, maxDuration));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                progressMain.get().setProgress(AppHelper.getProgressPercent(currentDuration, maxDuration));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                progressDetail.get().setProgress(AppHelper.getProgressPercent(currentDuration, maxDuration));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reposting at the end keeps the loop alive even when a view update failed. It runs
            // until removeCallbacks in playSong, in seek tracking or in onDestroy.
            handler.postDelayed(this, 100);
        }
    };

    /**
     * Fills the playback screen from currentSong: the favorite icon from the store, then title,
     * artist and art. Glide loads the embedded art bytes with the default drawable as placeholder
     * and error image, so a song without art shows the default. An unbound view or a null
     * currentSong throws and is only logged.
     */
    public void updatePlaybackViews() {
        //update ui
        try {
            if (favoriteStore.isFavorite(currentSong)) {
                imgFavoritePlayback.get().setImageResource(R.drawable.ic_favourite_on);
            } else {
                imgFavoritePlayback.get().setImageResource(R.drawable.ic_favourite_off);
            }

            tvTitlePlayback.get().setText(currentSong.getTitle());
            tvArtistPlayback.get().setText(currentSong.getArtist());
            if (currentSong.getImage() != null) {
                imgArtPlayback.get().setVisibility(View.VISIBLE);
                RequestOptions options = RequestOptions.placeholderOf(R.drawable.ic_song_default_2).error(R.drawable.ic_song_default_2);
                Glide.with(this).load(currentSong.getImage()).apply(options).into(imgArtPlayback.get());
                rotateAnimation = AnimationUtils.loadAnimation(PlayService.this, R.anim.rotate_infinitive);
            } else {
                imgArtPlayback.get().setVisibility(View.VISIBLE);
                RequestOptions options = RequestOptions.placeholderOf(R.drawable.ic_song_default_2).error(R.drawable.ic_song_default_2);
                Glide.with(this).load(currentSong.getImage()).apply(options).into(imgArtPlayback.get());
                rotateAnimation = AnimationUtils.loadAnimation(PlayService.this, R.anim.rotate_infinitive);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the loop once after 100 ms; from then on it reposts itself.
     */
    public void scheduleProgressUpdate() {
        handler.postDelayed(progressUpdater, 100);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the loop while the user drags, so the bar is not pulled back under the finger.
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * Converts the released bar value to milliseconds with AppHelper against the full duration,
     * seeks there and restarts the loop. The local currentPosition hides the field, which the loop
     * updates on its next tick.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdater);
        int totalDuration = mediaPlayer.getDuration();
        int currentPosition = AppHelper.progressToPosition(seekBar.getProgress(), totalDuration);

        mediaPlayer.seekTo(currentPosition);

        //update progress
        scheduleProgressUpdate();
    }

    /**
     * Takes MainActivity's static controls, makes this service their click listener and sets the
     * play icon from the player state; the progress bar starts at 0 until the loop ticks. If
     * MainActivity has not set them, the first get throws and nothing else is bound.
     */
    private void bindMainViews() {
        try {
            imgPlayMain = new WeakReference<>(MainActivity.playButton);
            imgNextMain = new WeakReference<>(MainActivity.nextButton);
            imgPreMain = new WeakReference<>(MainActivity.previousButton);
            progressMain = new WeakReference<>(MainActivity.progressBar);
            progressMain.get().setProgress(0);

            imgNextMain.get().setOnClickListener(this);
            imgPreMain.get().setOnClickListener(this);
            imgPlayMain.get().setOnClickListener(this);

            try {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        imgPlayMain.get().setImageResource(R.drawable.ic_pause_circle_v);
                    } else {
                        imgPlayMain.get().setImageResource(R.drawable.ic_play_circle_v);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same binding for ArtistDetailActivity: progress is reset to 0, the play icon follows the
     * player state, and this service becomes the click listener of all three buttons.
     */
    private void bindArtistDetailViews() {
        try {
            imgPlayDetail = new WeakReference<>(ArtistDetailActivity.playButton);
            imgPreDetail = new WeakReference<>(ArtistDetailActivity.previousButton);
            imgNextDetail = new WeakReference<>(ArtistDetailActivity.nextButton);
            progressDetail = new WeakReference<>(ArtistDetailActivity.progressBar);

            progressDetail.get().setProgress(0);
            try {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        imgPlayDetail.get().setImageResource(R.drawable.ic_pause_circle_v);
                    } else {
                        imgPlayDetail.get().setImageResource(R.drawable.ic_play_circle_v);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            imgPreDetail.get().setOnClickListener(this);
            imgNextDetail.get().setOnClickListener(this);
            imgPlayDetail.get().setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PlayBackActivity broadcasts init_playback once its views exist. The receiver then wraps
     * them, attaches this service as seek-bar and click listener, fills the screen and starts the
     * progress loop. As with the other receivers, the previous one is unregistered first because
     * onStartCommand runs again on each start.
     */
    private void registerPlaybackInitReceiver() {
        if (playbackInitReceiver != null) {
            Log.d("xxxxxxxx", "unregister init playback");
            unregisterReceiver(playbackInitReceiver);
        }
        playbackInitReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tvCurrentTime = new WeakReference<>(PlayBackActivity.timeStartText);
                tvTotalTime = new WeakReference<>(PlayBackActivity.timeEndText);
                tvTitlePlayback = new WeakReference<>(PlayBackActivity.titleText);
                tvArtistPlayback = new WeakReference<>(PlayBackActivity.artistText);
                imgArtPlayback = new WeakReference<>(PlayBackActivity.artistButton);
                imgNextPlayback = new WeakReference<>(PlayBackActivity.nextButton);
                imgFavoritePlayback = new WeakReference<>(PlayBackActivity.favoriteButton);
                imgPreviousPlayback = new WeakReference<>(PlayBackActivity.previousButton);
                imgPlayPlayback = new WeakReference<>(PlayBackActivity.playButton);
                seekBarPlayback = new WeakReference<>(PlayBackActivity.seekBar);

                //listeners
                seekBarPlayback.get().setOnSeekBarChangeListener(PlayService.this);
                imgPlayPlayback.get().setOnClickListener(PlayService.this);
                imgPreviousPlayback.get().setOnClickListener(PlayService.this);
                imgNextPlayback.get().setOnClickListener(PlayService.this);
                imgFavoritePlayback.get().setOnClickListener(PlayService.this);

                try {
                    updatePlaybackViews();
                    scheduleProgressUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("xxxxxxxx", "init playback");
            }
        };
        IntentFilter filter = new IntentFilter("chicken.egg.music.mp3.init_playback");
        registerAppReceiver(playbackInitReceiver, filter);
    }

    /**
     * Called when the user removes the app's task. The notification is cancelled, the current
     * song's path, last position, playlist type and name are saved as the resume string, and an
     * alarm restarts this service 1000 ms later; the next onStartCommand reads that string and
     * resumes at the saved position. Without a current song nothing is saved.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        //restart service
        Log.d("xxxxxxxx", "Service: onTaskRemoved");
        try {
            notificationManager.cancel(4440);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared so a start command on this same instance leaves the saved string for the restart
        // instead of erasing it.
        isCreated = false;
        if (currentSong != null) {
            AppSettings.setResumeState(this,
                    currentSong.getPath() + ":::::::" + currentPosition + ":::::::" + playlistType + ":::::::" + playlistName);
            Toast.makeText(this, R.string.resume_song, Toast.LENGTH_LONG).show();
        }

        //RESTART
        Intent serviceIntent = new Intent(getApplicationContext(), this.getClass());
        serviceIntent.setPackage(getPackageName());
        // Request code 1 with FLAG_ONE_SHOT gives a single-use start intent; ELAPSED_REALTIME
        // counts from boot and does not wake the device.
        PendingIntent restartServiceIntent = PendingIntent
                .getService(getApplicationContext(), 1, serviceIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getApplicationContext()
                .getSystemService(Context.ALARM_SERVICE);
        alarmService.set(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 1000, restartServiceIntent);

        super.onTaskRemoved(rootIntent);
    }

    /**
     * Tears everything down: it cancels the notification, clears the resume string so the next
     * start is a normal one, stops the progress loop, releases the player, unregisters every
     * receiver that was created, and then tells the screens that playback has stopped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //if onDestroy run => turn off service
        Log.d("xxxxxxxx", "stop service");
        try {
            notificationManager.cancel(4440);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AppSettings.setResumeState(this, "");
            isRunning = false;
            if (handler != null) {
                handler.removeCallbacks(progressUpdater);
            }
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            }

            if (notificationReceiver != null) {
                unregisterReceiver(notificationReceiver);
            }

            if (playbackInitReceiver != null) {
                unregisterReceiver(playbackInitReceiver);
            }

            if (notificationControlReceiver != null) {
                unregisterReceiver(notificationControlReceiver);
            }

            if (openMainReceiver != null) {
                unregisterReceiver(openMainReceiver);
            }

            if (openDetailReceiver != null) {
                unregisterReceiver(openDetailReceiver);
            }

            if (songListReceiver != null) {
                unregisterReceiver(songListReceiver);
            }

            if (playFromNowReceiver != null) {
                unregisterReceiver(playFromNowReceiver);
            }

            if (playWhenLiveReceiver != null) {
                unregisterReceiver(playWhenLiveReceiver);
            }

            if (headsetReceiver != null) {
                unregisterReceiver(headsetReceiver);
            }

            if (phoneStateReceiver != null) {
                unregisterReceiver(phoneStateReceiver);
            }

            PlaybackBroadcasts.sendStopSong(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
