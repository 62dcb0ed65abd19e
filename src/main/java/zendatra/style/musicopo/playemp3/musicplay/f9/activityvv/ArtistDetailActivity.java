/*
 * Shows the songs of one artist, album or playlist, or a random featured set, chosen by an integer
 * TYPE extra. onCreate copies the extras into static fields, setupViews fills the header and wires
 * the lists and receivers, and LoadSongsTask reads the songs off the main thread, then starts
 * LoadAlbumsTask for the horizontal album row when the list is not empty. A mini player at the
 * bottom is driven by three broadcast receivers for song start, song stop and play-state change,
 * and its views sit in public static fields. Taps start PlayService with a chosen song or open the
 * playback screens.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.activityvv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import zendatra.style.musicopo.playemp3.musicplay.f9.R;
import zendatra.style.musicopo.playemp3.musicplay.f9.adapter.AlbumFromArtistAdapter;
import zendatra.style.musicopo.playemp3.musicplay.f9.adapter.RecentSongAdapter;
import zendatra.style.musicopo.playemp3.musicplay.f9.adapter.SongAdapter3;
import zendatra.style.musicopo.playemp3.musicplay.f9.controllervv.PlayService;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.AlbumInfo;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.Artwork;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.Song;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AdsHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppSettings;

/**
 * One onClick handles the four views registered in setupViews: the edit button, the random-pick
 * row, the play row and the mini player. The queue icon has its own listener.
 */
public class ArtistDetailActivity extends AppCompatActivity implements View.OnClickListener {
    // 0 = artist, 1 = album, 2 = playlist, 100 = featured songs
    static int type = 0;
    /**
     * These three are static, so they outlive this instance; onCreate sets one of them from the
     * extras, and setupViews and LoadSongsTask read the one that matches type.
     */
    static Artwork artist;
    static AlbumInfo album;
    static String playlistName;

    /**
     * Assigned in setupViews and set back to null in onDestroy; between those calls they point at
     * this screen's mini player.
     */
    public static LinearLayout musicMainLayout;
    public static ProgressBar progressBar;
    public static ImageView playButton;
    public static ImageView nextButton, previousButton;
    public static CircleImageView artistImage;
    public static TextView titleText, artistText;
    /**
     * Loaded once in setupViews, started on the small picture when a song starts and cleared when
     * it stops or the screen is destroyed.
     */
    Animation rotateAnimation;


    BroadcastReceiver playStateReceiver;
    BroadcastReceiver songStartReceiver;
    BroadcastReceiver songStopReceiver;
    /**
     * Set only by the song-start receiver; stays null until a start broadcast brings a song, which
     * keeps the mini-player tap inert until then.
     */
    Song currentSong;
    ImageView listPlayImage;

    FloatingActionButton editFab;
    Toolbar toolbar;
    ImageView avatarImage;
    LinearLayout pinLayout, playArtistLayout, albumFromArtistLayout;
    LinearLayout detailLayout;
    TextView pinText, titleView, songCountView;
    RecyclerView songList, albumList;

    SongAdapter3 songAdapter;
    /**
     * Null until LoadSongsTask delivers its result, so the play and random-pick taps before that
     * throw inside their try blocks and do nothing.
     */
    ArrayList<Song> songs;

    AlbumFromArtistAdapter albumAdapter;
    ArrayList<AlbumInfo> albums;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_artist_detail);
        AppHelper.setStatusBarColor(this, R.color.status_bar);

        try {
            LinearLayout adViewLayout = findViewById(R.id.lnNative);
            AdsHelper.loadNativeAd(adViewLayout, this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a TYPE extra, type and the object fields keep whatever an earlier instance left
        // in them, and type starts as 0 on first use.
        if (getIntent().hasExtra("TYPE")) {
            type = getIntent().getIntExtra("TYPE", 0);
            // A wrong class in object_extra fails the cast, lands in the catch and finishes the
            // screen.
            try {
                // Type 100 needs no object, so its branch reads nothing.
                if (type == 0) {
                    artist = (Artwork) getIntent().getSerializableExtra("object_extra");
                } else if (type == 1) {
                    album = (AlbumInfo) getIntent().getSerializableExtra("object_extra");
                } else if (type == 2) {
                    playlistName = getIntent().getStringExtra("object_extra");
                } else if (type == 100) {

                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
        AppHelper.applyBackground(findViewById(R.id.lnBackground), this);
        // setupViews must run before the task starts, because onPostExecute uses songList,
        // songCountView and albumFromArtistLayout, which are looked up there.
        setupViews(type);
        new LoadSongsTask(type).execute();
    }

    private void setupViews(int type) {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        detailLayout = findViewById(R.id.lnDetail);
        editFab = findViewById(R.id.fabEditDetail);
        avatarImage = findViewById(R.id.imgAvatarArtistDetail);
        songCountView = findViewById(R.id.tvNumberSongArtistDetail);
        titleView = findViewById(R.id.tvTitleArtistDetail);
        pinText = findViewById(R.id.tvPinDetail);
        pinLayout = findViewById(R.id.lnPinDetail);
        playArtistLayout = findViewById(R.id.lnPlayArtistDetail);
        albumFromArtistLayout = findViewById(R.id.lnAlbumFromArtist);
        listPlayImage = findViewById(R.id.imgListPlayMusic);
        listPlayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ArtistDetailActivity.this, NowPlayingActivity.class));
                overridePendingTransition(R.anim.side_in_top, R.anim.side_in_bottom);

            }
        });
        // For artists, getPath() supplies the title shown and getId() the song count, in the form
        // "<id> <songs label>".
        if (type == 0) {
            getSupportActionBar().setTitle(R.string.main_artist);
            titleView.setText(artist.getPath());
            songCountView.setText(artist.getId() + " " + getString(R.string.detail_song));
            albumFromArtistLayout.setVisibility(View.VISIBLE);
            // When the name equals the fixed label, a bundled drawable is shown; otherwise Glide
            // loads getTitle() and falls back to the default artist icon while loading or on
            // error.
            if (!artist.getPath().equals("Zing Mp3")) {
                Glide.with(this)
                        .load(artist.getTitle())
                        .apply(RequestOptions.placeholderOf(R.drawable.ic_artist_default_v)
                                .error(R.drawable.ic_artist_default_v))
                        .into(avatarImage);
            } else {
                avatarImage.setImageResource(R.drawable.ic_zing_mp3_v);
            }
        } else if (type == 1) {
            getSupportActionBar().setTitle(R.string.main_album);
            titleView.setText(album.getAlbumName());
            songCountView.setText(album.getSongCount() + " " + getString(R.string.detail_song));
            albumFromArtistLayout.setVisibility(View.GONE);

            // Same rule as for artists, but keyed on the album name, loading getArtPath() with the
            // default album icon as fallback.
            if (!album.getAlbumName().equals("Zing Mp3")) {
                Glide.with(this)
                        .load(album.getArtPath())
                        .apply(RequestOptions.placeholderOf(R.drawable.ic_album_default_v)
                                .error(R.drawable.ic_album_default_v))
                        .into(avatarImage);
            } else {
                avatarImage.setImageResource(R.drawable.ic_zing_mp3_v);
            }

        } else if (type == 2) {
            try {
                getSupportActionBar().setTitle(R.string.main_playlist);
                titleView.setText(playlistName);
                avatarImage.setImageResource(R.drawable.ic_artist_default_v);
                editFab.setVisibility(View.VISIBLE);
                albumFromArtistLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 100) {
            getSupportActionBar().setTitle(R.string.main_feature);
            // Featured mode hides the whole header, so no title, picture or count is filled.
            detailLayout.setVisibility(View.GONE);
        }
        playArtistLayout.setOnClickListener(this);
        pinLayout.setOnClickListener(this);
        editFab.setOnClickListener(this);
        songList = findViewById(R.id.rvList);
        songList.setHasFixedSize(true);
        // Featured songs use a grid of three columns, so the at most 12 songs fill four rows;
        // every other type uses a vertical list.
        if (type != 100) {
            LinearLayoutManager llm = new LinearLayoutManager(this);
            songList.setLayoutManager(llm);
        } else {
            GridLayoutManager llm = new GridLayoutManager(this, 3);
            songList.setLayoutManager(llm);
        }
        // Nested scrolling is turned off on both lists, leaving scrolling to the container around
        // them.
        songList.setNestedScrollingEnabled(false);
        albumList = findViewById(R.id.rvListAlbumFromArtist);
        albumList.setHasFixedSize(true);
        // Albums scroll sideways in one row, not reversed.
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        albumList.setLayoutManager(llm);
        albumList.setNestedScrollingEnabled(false);
        musicMainLayout = findViewById(R.id.lnMusicMain);
        nextButton = findViewById(R.id.imgNextDetail);
        previousButton = findViewById(R.id.imgPreDetail);
        playButton = findViewById(R.id.imgPlayDetail);
        artistImage = findViewById(R.id.imgArtistMain);
        titleText = findViewById(R.id.tvTitleMain);
        artistText = findViewById(R.id.tvArtistMain);
        progressBar = findViewById(R.id.sbProgressDetail);
        // Hidden until a start broadcast carrying a song arrives.
        musicMainLayout.setVisibility(View.GONE);
        musicMainLayout.setOnClickListener(this);
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_infinitive);
        // The open broadcast is sent only when PlayService already holds a media player.
        if (PlayService.mediaPlayer != null) {
            Intent intent = new Intent("chicken.egg.music.mp3.open_detail_activity");
            sendBroadcast(intent);
        }
        songStartReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                // The song comes under the same "id_song" key that the tap handlers use when
                // starting PlayService.
                currentSong = (Song) intent.getSerializableExtra("id_song");
                if (currentSong != null) {
                    musicMainLayout.setVisibility(View.VISIBLE);
                    artistText.setText(currentSong.getArtist());
                    titleText.setText(currentSong.getTitle());
                    // Animation start is guarded separately so a failure there still lets the
                    // picture load below.
                    try {
                        artistImage.startAnimation(rotateAnimation);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Reads the picture embedded in the audio file at the song path; a missing
                        // picture or unreadable file leaves Glide's placeholder or error drawable,
                        // or lands in the catch.
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(currentSong.getPath());
                        byte[] art = mediaMetadataRetriever.getEmbeddedPicture();
                        // The retriever is released right after the bytes are taken, before Glide
                        // uses them.
                        mediaMetadataRetriever.release();

                        RequestOptions requestOptions = RequestOptions.placeholderOf(R.drawable.ic_song_default)
                                .error(R.drawable.ic_song_default);
                        Glide.with(context)
                                .load(art)
                                .apply(requestOptions)
                                .into(artistImage);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter("chicken.egg.music.mp3.play_song");
        // This receiver goes through AppHelper.registerAppReceiver, while the other two call
        // registerReceiver directly; onDestroy unregisters all three with unregisterReceiver.
        AppHelper.registerAppReceiver(this, songStartReceiver, filter);

        songStopReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                // The stop broadcast carries no data; it hides the mini player and stops the spin
                // whatever song was playing.
                musicMainLayout.setVisibility(View.GONE);
                try {
                    artistImage.clearAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        IntentFilter filter1 = new IntentFilter("chicken.egg.music.mp3.stop_song");
        registerReceiver(songStopReceiver, filter1);
        playStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                // A missing extra reads as false and shows the play icon; true shows the pause
                // icon.
                boolean checkState = intent.getBooleanExtra("id_state_button", false);
                if (checkState) {
                    playButton.setImageResource(R.drawable.ic_pause_circle_v);
                } else {
                    playButton.setImageResource(R.drawable.ic_play_circle_v);
                }
            }
        };
        IntentFilter filter2 = new IntentFilter("chicken.egg.music.mp3.change_state_button_play");
        registerReceiver(playStateReceiver, filter2);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fabEditDetail:
                // Only acts when a playlist name is set; the editor gets the name under
                // "edit_play_list" and this screen finishes after launching it.
                if (playlistName != null) {
                    Intent intent = new Intent(ArtistDetailActivity.this, AddNewPlaylistActivity.class);
                    intent.putExtra("edit_play_list", playlistName);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.lnPinDetail: {
                try {
                    // Picks a uniformly random index; with 8 songs nextInt(8) gives 0 to 7. An
                    // empty list makes nextInt throw and a null list fails on size(), both caught
                    // by the outer catch.
                    Song currentSong = songs.get(new Random().nextInt(songs.size()));
                    try {
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(currentSong.getPath());
                        byte[] art = mediaMetadataRetriever.getEmbeddedPicture();
                        mediaMetadataRetriever.release();
                        // The embedded picture is stored on the Song before it is put into the
                        // intent, so it travels to PlayService with the song.
                        currentSong.setImage(art);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        Intent intent = new Intent(this, PlayService.class);
                        intent.putExtra("id_song", currentSong);
                        // MainActivity.selectedTab decides the extra: 0 adds the artist, 4 the
                        // album, 5 this screen's playlist name; 2 and any other value add none.
                        if (MainActivity.selectedTab != 2) {
                            if (MainActivity.selectedTab == 0) {
                                intent.putExtra("mode_play_from_artist", currentSong.getArtist());
                            } else if (MainActivity.selectedTab == 4) {
                                intent.putExtra("mode_play_from_album", currentSong.getAlbum());
                            } else if (MainActivity.selectedTab == 5) {
                                intent.putExtra("mode_play_from_playlist", playlistName);
                            }
                        }
                        // On Android P and later the service is started as a foreground service;
                        // older versions use startService.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                            startForegroundService(intent);
                        } else {
                            startService(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only the random-pick path saves play mode 1; the play row below saves none.
                    AppSettings.savePlayMode(this, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case R.id.lnPlayArtistDetail: {
                try {
                    // Plays the first song in the order AppHelper returned; an empty list throws
                    // and is caught, so nothing starts.
                    Song currentSong = songs.get(0);
                    try {
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(currentSong.getPath());
                        byte[] art = mediaMetadataRetriever.getEmbeddedPicture();
                        mediaMetadataRetriever.release();
                        currentSong.setImage(art);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        Intent intent = new Intent(this, PlayService.class);
                        intent.putExtra("id_song", currentSong);
                        if (MainActivity.selectedTab != 2) {
                            if (MainActivity.selectedTab == 0) {
                                intent.putExtra("mode_play_from_artist", currentSong.getArtist());
                            } else if (MainActivity.selectedTab == 4) {
                                intent.putExtra("mode_play_from_album", currentSong.getAlbum());
                            } else if (MainActivity.selectedTab == 5) {
                                intent.putExtra("mode_play_from_playlist", playlistName);
                            }
                        }
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                            startForegroundService(intent);
                        } else {
                            startService(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case R.id.lnMusicMain:
                // Opens PlayBackActivity with the song from the last start broadcast, after
                // refreshing its embedded picture the same way as the play paths.
                if (currentSong != null) {
                    try {
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(currentSong.getPath());
                        byte[] art = mediaMetadataRetriever.getEmbeddedPicture();
                        mediaMetadataRetriever.release();
                        currentSong.setImage(art);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        Intent intent = new Intent(this, PlayBackActivity.class);
                        intent.putExtra("id_song", currentSong);
                        startActivity(intent);
                        overridePendingTransition(R.anim.side_in_top, R.anim.side_in_bottom);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    public class LoadSongsTask extends AsyncTask<Void, Void, ArrayList<Song>> {
        /**
         * The task keeps its own copy of type, the value passed in at construction.
         */
        private int type;

        public LoadSongsTask(int type) {
            this.type = type;
        }

        @Override
        protected ArrayList<Song> doInBackground(Void... voids) {
            // Types other than 0, 1, 2 and 100 return this empty list.
            ArrayList<Song> songs = new ArrayList<>();
            if (type == 0) {
                songs = AppHelper.getArtistSongs(ArtistDetailActivity.this, artist.getPath());
            } else if (type == 1) {
                songs = AppHelper.getAlbumSongs(ArtistDetailActivity.this, album.getAlbumName());
            } else if (type == 2) {
                songs = AppHelper.getPlaylistSongs(ArtistDetailActivity.this, playlistName);
            } else if (type == 100) {
                // keep at most 12 random songs
                songs = AppHelper.getAllSongs(ArtistDetailActivity.this);
                Collections.shuffle(songs);
                // Removing from the end avoids shifting elements; with 20 shuffled songs the loop
                // removes indices 19 down to 12, leaving 12 songs.
                if (songs.size() > 12) {
                    for (int i = songs.size() - 1; i >= 12; i--) {
                        songs.remove(i);
                    }
                }
            }
            return songs;
        }

        @Override
        protected void onPostExecute(ArrayList<Song> songs) {
            super.onPostExecute(songs);
            try {
                // Non-featured types use SongAdapter3 and go on to load albums; featured songs use
                // RecentSongAdapter and load none.
                if (type != 100) {
                    ArtistDetailActivity.this.songs = songs;
                    songAdapter = new SongAdapter3(ArtistDetailActivity.this.songs, ArtistDetailActivity.this);
                    songList.setAdapter(songAdapter);
                    // Albums are loaded only from a non-empty list; an empty result hides the
                    // album row instead.
                    if (ArtistDetailActivity.this.songs.size() > 0)
                        new LoadAlbumsTask(ArtistDetailActivity.this.songs).execute();
                    else {
                        albumFromArtistLayout.setVisibility(View.GONE);
                    }
                } else {
                    ArtistDetailActivity.this.songs = songs;
                    RecentSongAdapter recentSongAdapter = new RecentSongAdapter(ArtistDetailActivity.this.songs, ArtistDetailActivity.this);
                    songList.setAdapter(recentSongAdapter);
                }
                if (type == 2) {
                    // Only playlists take their count from the loaded list, since setupViews had
                    // no count for them.
                    songCountView.setText(ArtistDetailActivity.this.songs.size() + " " + getString(R.string.detail_song));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class LoadAlbumsTask extends AsyncTask<Void, Void, ArrayList<AlbumInfo>> {
        private ArrayList<Song> songs;

        public LoadAlbumsTask(ArrayList<Song> songs) {
            this.songs = songs;
        }

        @Override
        protected ArrayList<AlbumInfo> doInBackground(Void... voids) {
            // Albums are derived from the songs just loaded, passed in through the constructor.
            return AppHelper.getAlbumsFromSongs(ArtistDetailActivity.this, songs);
        }

        @Override
        protected void onPostExecute(ArrayList<AlbumInfo> albums) {
            super.onPostExecute(albums);
            try {
                ArtistDetailActivity.this.albums = albums;
                // The adapter wraps the list as returned; runs on the main thread, where albumList
                // is touched.
                albumAdapter = new AlbumFromArtistAdapter(ArtistDetailActivity.this.albums, ArtistDetailActivity.this);
                albumList.setAdapter(albumAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up navigation closes the screen; every item, handled or not, is reported as consumed by
        // returning true.
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver is checked for null before unregistering, covering a setupViews that
        // stopped before creating it.
        if (songStartReceiver != null) {
            unregisterReceiver(songStartReceiver);
        }
        if (songStopReceiver != null) {
            unregisterReceiver(songStopReceiver);
        }
        if (playStateReceiver != null) {
            unregisterReceiver(playStateReceiver);
        }
        try {
            // Stops the infinite rotation started when a song began, on this screen's own picture.
            findViewById(R.id.imgArtistMain).clearAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The static views let the service reach this screen's mini player. They go with this
        // screen, unless a newer detail screen has already taken them over.
        if (musicMainLayout == findViewById(R.id.lnMusicMain)) {
            musicMainLayout = null;
            progressBar = null;
            playButton = nextButton = previousButton = null;
            artistImage = null;
            titleText = artistText = null;
        }

    }
}
