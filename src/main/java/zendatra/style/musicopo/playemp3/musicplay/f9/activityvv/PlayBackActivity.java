/*
 * Shows the full-screen player for the song that PlayService holds. From here the user can change
 * the play mode, open the equalizer or the now-playing list, and bring up the volume panel. The
 * menu can share the current song, set it as a ringtone or add it to a playlist. onCreate binds
 * the static view fields, reads the saved mode and registers two receivers: one swaps the
 * play/pause icon and the other closes the screen. onResume marks the screen as running, sends the
 * init broadcast and starts a visualizer with a random style; onPause tears that visualizer down,
 * and onDestroy unregisters the receivers and clears the static views it still owns.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.activityvv;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.Random;

import zendatra.style.musicopo.playemp3.musicplay.f9.R;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.equalizer.EqualizerActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.visualizer.visualizer.VisualizerView;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.visualizer.visualizer.renderer.BarVisualizerRenderer;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.visualizer.visualizer.renderer.ColumnVisualizerRenderer;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.visualizer.visualizer.renderer.LineVisualizerRenderer;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.visualizer.visualizer.renderer.RingVisualizerRenderer;
import zendatra.style.musicopo.playemp3.musicplay.f9.controllervv.PlayMode;
import zendatra.style.musicopo.playemp3.musicplay.f9.controllervv.PlayService;
import zendatra.style.musicopo.playemp3.musicplay.f9.controllervv.PlaybackBroadcasts;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.Song;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.TrackInfo;
import zendatra.style.musicopo.playemp3.musicplay.f9.database.PlaylistDbHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.database.RecentDbHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AdsHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppSettings;

import org.michaelbel.bottomsheet.BottomSheet;

public class PlayBackActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView volumeButton, nowPlayingButton;
    /**
     * Static, so that the service reaches them: they point at the views bound by the most recent
     * onCreate, until that screen is destroyed.
     */
    public static ImageView previousButton, playButton, nextButton, repeatButton, shuffleButton, equalizerButton,
            artistButton, menuButton, favoriteButton;
    public static TextView timeStartText, timeEndText, titleText, artistText;
    public static AppCompatSeekBar seekBar;
    public static LinearLayout nowPlayingLayout;
    /**
     * Per-instance, unlike the static views, so each screen links and releases only its own
     * visualizer.
     */
    private VisualizerView visualizerView;
    /**
     * These stay null when onCreate finishes early, which is why onDestroy checks them before
     * unregistering.
     */
    BroadcastReceiver stateReceiver, stopReceiver;
    RecentDbHelper favoriteDatabase;
    /**
     * True from onResume until onDestroy; onPause does not reset it.
     */
    public static boolean isRunning;
    TextView closeAdsText;
    LinearLayout nativeAdLayout;
    /**
     * Mirrors the persisted play mode number, one of the four values listed above updateModeIcons.
     */
    private int repeatMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_playback);

        AppHelper.setStatusBarColor(this, R.color.status_bar);
        // With no media player there is nothing to show, so the screen finishes before views,
        // receivers and ads are set up. Finishing in onCreate skips onResume and goes on to
        // onDestroy, which copes with the null fields this leaves.
        if (PlayService.mediaPlayer == null) {
            finish();
            return;
        }
        LinearLayout background = findViewById(R.id.lnBackground);
        AppHelper.applyBackground(background, this);
        favoriteDatabase = new RecentDbHelper(this);

        // Must run before refreshRepeatMode, because updateModeIcons tints shuffleButton and
        // repeatButton, which are bound here.
        initViews();

        refreshRepeatMode();
        registerStopReceiver();
        registerStateReceiver();
        initAds();
    }

    /**
     * Sets up the native ad slot and its close label. If ads are off, the label is hidden at once.
     * If ads are on, the label's visibility is decided 5 seconds later from whether the ad layout
     * is visible then, which gives the ad time to appear. Tapping the label hides both views. Any
     * exception is only logged.
     */
    private void initAds() {

        try {
            closeAdsText = findViewById(R.id.tvCloseAdsPlayback);
            nativeAdLayout = findViewById(R.id.lnNative);
            if (AppHelper.canShowAds(this)) {
                // A Handler created without a looper in onCreate uses the main thread's looper, so
                // the delayed check runs on the UI thread where touching views is allowed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (nativeAdLayout.getVisibility() == View.VISIBLE) {
                            closeAdsText.setVisibility(View.VISIBLE);
                        } else {
                            closeAdsText.setVisibility(View.GONE);
                        }
                    }
                }, 5000);


            } else {
                closeAdsText.setVisibility(View.GONE);
            }
            AdsHelper.loadNativeAd(nativeAdLayout, this, false);
            closeAdsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAdsText.setVisibility(View.GONE);
                    nativeAdLayout.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerStateReceiver() {
        // Shows the pause icon while playing and the play icon otherwise; an intent without the
        // id_state_button extra counts as not playing.
        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean isPlay = intent.getBooleanExtra("id_state_button", false);
                if (isPlay) {
                    playButton.setImageResource(R.drawable.ic_pause_music_v);
                } else {
                    playButton.setImageResource(R.drawable.ic_play_music_v);
                }
            }
        };
        // The action string must match the one the sender broadcasts, or the icon never changes.
        IntentFilter intentFilter = new IntentFilter("chicken.egg.music.mp3.change_state_button_play");
        registerReceiver(stateReceiver, intentFilter);
    }

    private void registerStopReceiver() {
        // Any broadcast with the stop_song action closes this screen, whatever its extras.
        stopReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        IntentFilter intentFilter = new IntentFilter("chicken.egg.music.mp3.stop_song");
        registerReceiver(stopReceiver, intentFilter);
    }

    private void refreshRepeatMode() {
        // Reads the mode back from settings rather than trusting the field, so the icons match
        // what was persisted; the click handlers save first and then call this.
        repeatMode = AppSettings.getPlayMode(PlayBackActivity.this);
        updateModeIcons(repeatMode);
    }

    // Modes: 0 normal, 1 shuffle, 2 repeat all, 3 repeat one
    private void updateModeIcons(int mode) {
        // The active control is tinted white and an inactive one white_4; the repeat icon changes
        // to the one-repeat image only in mode 3. A value outside 0 to 3 leaves both icons as they
        // were.
        if (mode == 0) {
            shuffleButton.setColorFilter(getResources().getColor(R.color.white_4), PorterDuff.Mode.SRC_IN);
            repeatButton.setColorFilter(getResources().getColor(R.color.white_4), PorterDuff.Mode.SRC_IN);
            repeatButton.setImageResource(R.drawable.ic_all_repeat_v);
        } else if (mode == 1) {
            shuffleButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            repeatButton.setColorFilter(getResources().getColor(R.color.white_4), PorterDuff.Mode.SRC_IN);
            repeatButton.setImageResource(R.drawable.ic_all_repeat_v);
        } else if (mode == 2) {
            shuffleButton.setColorFilter(getResources().getColor(R.color.white_4), PorterDuff.Mode.SRC_IN);
            repeatButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            repeatButton.setImageResource(R.drawable.ic_all_repeat_v);
        } else if (mode == 3) {
            shuffleButton.setColorFilter(getResources().getColor(R.color.white_4), PorterDuff.Mode.SRC_IN);
            repeatButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            repeatButton.setImageResource(R.drawable.ic_one_repeat_v);
        }
    }

    private void initViews() {
        // Binds the controls into the static and instance fields and makes this activity the click
        // listener for twelve of them, then shows whether the current song is a favorite.
        volumeButton = findViewById(R.id.imgSoundPlayback);
        favoriteButton = findViewById(R.id.imgFavoritePlayback);
        nowPlayingButton = findViewById(R.id.imgListPlaySongPlayback);
        menuButton = findViewById(R.id.imgMenuPlayback);
        artistButton = findViewById(R.id.imgArtistPlayback);
        nowPlayingLayout = findViewById(R.id.lnNowPlaying);
        playButton = findViewById(R.id.imgPlayPlachback);
        previousButton = findViewById(R.id.imgPreviousPlayback);
        nextButton = findViewById(R.id.imgNextPlayback);
        repeatButton = findViewById(R.id.imgRepeatPlayback);
        shuffleButton = findViewById(R.id.imgShufflePlayback);
        equalizerButton = findViewById(R.id.imgEqualizerPlayback);
        visualizerView = findViewById(R.id.visualizerView);
        timeStartText = findViewById(R.id.tvTimeStartPlayback);
        timeEndText = findViewById(R.id.tvTimeEndPlayback);
        titleText = findViewById(R.id.tvTitlePlayback);
        artistText = findViewById(R.id.tvArtistPlayback);
        seekBar = findViewById(R.id.sbSongPlayback);
        menuButton.setOnClickListener(this);
        artistButton.setOnClickListener(this);
        nowPlayingLayout.setOnClickListener(this);
        nowPlayingButton.setOnClickListener(this);
        volumeButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        equalizerButton.setOnClickListener(this);

        try {
            // Indexes PlayService.playlist with playlistIndex. If that list is null or the index
            // is out of range, the exception is caught and the favorite icon keeps its layout
            // default.
            RecentDbHelper dbHelper = new RecentDbHelper(this);
            boolean isFavorite = dbHelper.isFavorite(PlayService.playlist.get(PlayService.playlistIndex));
            if (isFavorite) {
                favoriteButton.setImageResource(R.drawable.ic_favourite_on);
            } else {
                favoriteButton.setImageResource(R.drawable.ic_favourite_off);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void startVisualizer() {
        // Links the shared media player and then picks one of four styles at random: nextInt(4)
        // yields 0 for bars, 1 for columns, 2 for line and 3 for ring.
        try {
            visualizerView.link(PlayService.mediaPlayer);
            Random random = new Random();
            int randColor = random.nextInt(4);
            if (randColor == 0) {
                startBarsVisualizer();
                visualizerView.setRotation(0.0f);
            } else if (randColor == 1) {
                startColumnVisualizer();
                // Only the column style turns the view by 90 degrees; every other branch sets the
                // rotation back to 0, undoing a turn left over from an earlier column pick.
                visualizerView.setRotation(90.0f);
            } else if (randColor == 2) {
                visualizerView.setRotation(0.0f);
                startLineVisualizer();
            } else {
                visualizerView.setRotation(0.0f);
                startRingVisualizer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startBarsVisualizer() {
        // One opaque green paint with a 10 px stroke; LIGHTEN blending keeps the lighter of the
        // new and existing pixel where strokes overlap.
        try {
            // Create renderer
            Paint paint = new Paint();
            paint.setStrokeWidth(10f);
            paint.setAntiAlias(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
            paint.setColor(Color.argb(255, 41, 239, 134));
            BarVisualizerRenderer barVisualizerRenderer = new BarVisualizerRenderer(paint, 32, true);
            visualizerView.addRenderer(barVisualizerRenderer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startRingVisualizer() {
        // Two paints: a thin 2 px green at alpha 88 of 255, so mostly see-through, and a 5 px
        // white at alpha 188.
        Paint paint = new Paint();
        paint.setStrokeWidth(2f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(88, 41, 239, 134));
        Paint paint2 = new Paint();
        paint2.setStrokeWidth(5f);
        paint2.setAntiAlias(true);
        paint2.setColor(Color.argb(188, 255, 255, 255));

        RingVisualizerRenderer ringVisualizerRenderer = new RingVisualizerRenderer(paint, paint2, true);
        visualizerView.addRenderer(ringVisualizerRenderer);
    }

    private void startLineVisualizer() {
        // Create renderer
        Paint paint = new Paint();
        paint.setStrokeWidth(5f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(255, 18, 241, 219));
        LineVisualizerRenderer lineVisualizerRenderer = new LineVisualizerRenderer(paint, true);
        visualizerView.addRenderer(lineVisualizerRenderer);
    }


    private void startColumnVisualizer() {
        // Stacks two column renderers on the same view, a wide 50 px paint and a narrow 12 px
        // paint, both at alpha 200; startVisualizer turns the view 90 degrees for this style.
        final Paint paint = new Paint();
        paint.setStrokeWidth(50f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(200, 255, 224, 111));
        ColumnVisualizerRenderer columnVisualizerRenderer = new ColumnVisualizerRenderer(16, paint, false);
        visualizerView.addRenderer(columnVisualizerRenderer);

        final Paint paint2 = new Paint();
        paint2.setStrokeWidth(12f);
        paint2.setAntiAlias(true);
        paint2.setColor(Color.argb(200, 56, 138, 252));

        ColumnVisualizerRenderer columnVisualizerRenderer2 = new ColumnVisualizerRenderer(6, paint2, true);
        visualizerView.addRenderer(columnVisualizerRenderer2);
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the id of the view that was tapped.
        switch (v.getId()) {
            case R.id.lnNowPlaying:
                // Tapping the now-playing bar just closes this screen, returning to whatever
                // started it.
                finish();
                break;
            case R.id.imgEqualizerPlayback:
                // The equalizer screen starts first. Then, if ads are allowed, MainActivity's
                // interstitial is tried; only when that returns false does the Unity placement
                // show, and only if the SDK is initialized and the placement is ready.
                startActivity(new Intent(PlayBackActivity.this, EqualizerActivity.class));
                if (AppHelper.canShowAds(this)) {
                    try {
                        if (!MainActivity.showInterstitial()) {
                            if (UnityAds.isInitialized()) {
                                if (UnityAds.isReady(getString(R.string.INTER_UNI))) {
                                    UnityAds.show(PlayBackActivity.this, getString(R.string.INTER_UNI));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.imgListPlaySongPlayback:
                startActivity(new Intent(PlayBackActivity.this, NowPlayingActivity.class));
                break;
            case R.id.imgShufflePlayback:
                try {
                    // Shuffle toggles between 1 and 0. From a repeat mode (2 or 3) a tap goes to
                    // 1, which turns repeat off. The service mode changes at once; the number is
                    // then saved and the icons are redrawn from storage.
                    if (repeatMode == 1) {
                        repeatMode = 0;
                        PlayService.playMode = PlayMode.NORMAL;
                    } else {
                        repeatMode = 1;
                        PlayService.playMode = PlayMode.SHUFFLE;
                    }
                    AppSettings.savePlayMode(this, repeatMode);
                    refreshRepeatMode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imgRepeatPlayback:
                try {
                    // Repeat cycles 2, 3, 0; from 0 or 1 it goes to 2. For example, with shuffle
                    // on (1), one tap gives 2, which is PlayMode.REPEAT_ALL, and shuffle's tint
                    // drops back to white_4.
                    if (repeatMode == 2) {
                        repeatMode = 3;
                        PlayService.playMode = PlayMode.REPEAT_ONE;
                    } else if (repeatMode == 3) {
                        repeatMode = 0;
                        PlayService.playMode = PlayMode.NORMAL;
                    } else {
                        repeatMode = 2;
                        PlayService.playMode = PlayMode.REPEAT_ALL;
                    }
                    AppSettings.savePlayMode(this, repeatMode);
                    refreshRepeatMode();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.imgSoundPlayback:
                try {
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    // ADJUST_SAME together with FLAG_SHOW_UI only brings up the system volume
                    // panel for the music stream; the level itself is not changed.
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imgMenuPlayback:
                showPopupMenu();
                break;
        }
    }

    private void showPopupMenu() {
        try {
            // Read once when the menu opens and captured as final, so share, ringtone and
            // add-to-playlist act on this song even if playback moves on before an item is tapped.
            // A bad index throws here, before the menu is built, and is only logged.
            final Song song = PlayService.playlist.get(PlayService.playlistIndex);
            PopupMenu popupMenu = new PopupMenu(this, menuButton);
            popupMenu.getMenuInflater().inflate(R.menu.menu_playback, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @SuppressLint("MissingPermission")
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.menu_playback_share:
                            AppHelper.shareSong(PlayBackActivity.this, song.getPath());
                            break;
                        case R.id.menu_start_visualizer:
                            try {
                                // Clearing and releasing first means startVisualizer links the
                                // player again and adds a freshly chosen renderer, instead of
                                // adding it on top of the old set.
                                visualizerView.clearRenderers();
                                visualizerView.release();
                                startVisualizer();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case R.id.menu_stop_visualizer:
                            try {
                                // Leaves the view without renderers until the menu starts it again
                                // or the next onResume.
                                visualizerView.clearRenderers();
                                visualizerView.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case R.id.menu_playback_ringtone:

                            AppHelper.setAsRingtone(PlayBackActivity.this, song.getPath());
                            break;
                        case R.id.menu_playback_add_to_playlist:
                            try {
                                addToPlaylist(song);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    // Every item, matched or not, is reported as handled.
                    return true;
                }
            });
            popupMenu.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no playlists, a dialog offers to open AddNewPlaylistActivity. Otherwise a bottom sheet
     * lists the names and the chosen playlist receives the song.
     */
    private void addToPlaylist(final Song song) {
        final ArrayList<String> playlists = AppHelper.getPlaylistNames(PlayBackActivity.this);
        if (playlists.size() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.ic_add_to_playlist_menu_song);
            builder.setTitle("0 Playlist");
            builder.setMessage("Do you want to create a Playlise?");
            builder.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(PlayBackActivity.this, AddNewPlaylistActivity.class));
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            try {

                // Parallel arrays of equal length; every row gets the same check icon, and the
                // sheet's which index picks from names.
                final String[] names = new String[playlists.size()];
                final int[] icons = new int[playlists.size()];
                for (int i = 0; i < playlists.size(); i++) {
                    names[i] = playlists.get(i);
                    icons[i] = R.drawable.ic_playlist_add_check;
                }
                new BottomSheet.Builder(this)
                        .setTitle("Select a Playlist")
                        .setTitleTextColor(getResources().getColor(R.color.blue))
                        .setDimming(false)
                        .setFullWidth(true)
                        .setDividers(true)
                        .setBackgroundColor(getResources().getColor(R.color.mau_nen_2))
                        .setItemBackgroundColor(getResources().getColor(R.color.mau_nen_2))
                        .setItems(names, icons, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // The row gets the chosen playlist name, the current time in
                                    // milliseconds, and the song's title, artist and path.
                                    TrackInfo trackInfo = new TrackInfo(names[which], System.currentTimeMillis(),
                                            song.getTitle(), song.getArtist(), song.getPath());
                                    PlaylistDbHelper playlistDbHelper = new PlaylistDbHelper(PlayBackActivity.this);
                                    playlistDbHelper.insertSong(trackInfo);
                                    Toast.makeText(PlayBackActivity.this, R.string.app_success, Toast.LENGTH_SHORT).show();
                                    // Sent only after the insert returns, since an exception jumps
                                    // past it; listeners for update_playlist can then reload.
                                    Intent updateIntent = new Intent("chicken.egg.music.mp3.update_playlist");
                                    sendBroadcast(updateIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Outside the try, so the sheet closes even when the insert fails.
                                dialog.dismiss();
                            }
                        })
                        .show();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Same ad fallback as the equalizer button: the MainActivity interstitial first, then the
        // Unity placement if the SDK is initialized and the placement is ready.
        if (AppHelper.canShowAds(this)) {
            try {
                if (!MainActivity.showInterstitial()) {
                    if (UnityAds.isInitialized()) {
                        if (UnityAds.isReady(getString(R.string.INTER_UNI))) {
                            UnityAds.show(PlayBackActivity.this, getString(R.string.INTER_UNI));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // The null checks cover the early finish in onCreate, where neither receiver was
            // registered; unregistering a receiver that is not registered throws, and the catch
            // logs it.
            if (stopReceiver != null)
                unregisterReceiver(stopReceiver);
            if (stateReceiver != null)
                unregisterReceiver(stateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isRunning = false;
        // The statics are cleared only while seekBar still points at this instance's seek bar. If
        // a newer PlayBackActivity has already run onCreate and rebound them, its views are left
        // alone.
        if (seekBar == findViewById(R.id.sbSongPlayback)) {
            previousButton = playButton = nextButton = repeatButton = shuffleButton = equalizerButton = null;
            artistButton = menuButton = favoriteButton = null;
            timeStartText = timeEndText = titleText = artistText = null;
            seekBar = null;
            nowPlayingLayout = null;
        }

        try {
            // Null after the early finish in onCreate, since initViews never ran.
            if (visualizerView != null)
                visualizerView.release();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Tears the visualizer down whenever the screen leaves the foreground; onResume builds a
        // new one, so each return picks a fresh random style.
        super.onPause();
        try {
            visualizerView.clearRenderers();
            visualizerView.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the init broadcast, so anything handling that broadcast sees the screen as
        // running.
        isRunning = true;
        PlaybackBroadcasts.sendInitPlayback(PlayBackActivity.this);
        try {
            startVisualizer();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
