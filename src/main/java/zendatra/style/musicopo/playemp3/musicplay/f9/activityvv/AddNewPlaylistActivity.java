/*
 * Lets the user build a new playlist or rewrite an existing one. onCreate reads an optional
 * playlist name from the launching intent, and initViews then fills the shared static
 * selectedSongs list and registers a receiver that appends songs arriving by broadcast.
 * savePlaylist writes one PlaylistDbHelper row per selected song. The static editPlaylistName and
 * selectedSongs hold state across the instance: an empty name means create mode and any other
 * value means edit mode, and onCreate resets both on every launch. The receiver is registered in
 * initViews and unregistered in onDestroy.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.activityvv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import zendatra.style.musicopo.playemp3.musicplay.f9.R;
import zendatra.style.musicopo.playemp3.musicplay.f9.adapter.SongAdapter;
import zendatra.style.musicopo.playemp3.musicplay.f9.database.PlaylistDbHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.Song;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.TrackInfo;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppHelper;

public class AddNewPlaylistActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * An empty string selects create mode; otherwise it holds the name of the playlist being
     * edited. Because it is static and public, its value outlives this instance and is visible
     * outside it.
     */
    public static String editPlaylistName;
    LinearLayout addSongLayout, backLayout;
    TextView doneText, titleText;
    EditText nameEdit;
    RecyclerView songList;
    ArrayList<TrackInfo> playlistSongs;
    BroadcastReceiver songReceiver;
    /**
     * This must stay the same list instance the adapter was built with. The receiver appends to it
     * and savePlaylist reads it, and the adapter only sees changes made to that instance.
     */
    public static ArrayList<Song> selectedSongs;
    SongAdapter adapter;
    PlaylistDbHelper playlistDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_add_new_playlist);
        AppHelper.setStatusBarColor(this, R.color.status_bar);
        // Reset before the intent is read, so a name left over from an earlier launch can't put
        // this screen in edit mode when no extra is passed.
        editPlaylistName = "";
        if (getIntent().hasExtra("edit_play_list")) {
            editPlaylistName = getIntent().getStringExtra("edit_play_list");
        }
        initViews();
    }

    private void initViews() {
        addSongLayout = findViewById(R.id.lnAddSongNewPlaylist);
        backLayout = findViewById(R.id.lnBackNewplaylist);
        titleText = findViewById(R.id.tvNameNewPlaylist);
        doneText = findViewById(R.id.tvDoneNewPlaylist);
        nameEdit = findViewById(R.id.edtNameNewPlaylist);
        songList = findViewById(R.id.rvListNewPlaylist);
        songList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        songList.setLayoutManager(layoutManager);
        songList.setNestedScrollingEnabled(false);
        // Create mode starts with a fresh empty list. Edit mode loads the saved songs, then fills
        // and disables the name field so the existing name stays the key used when saving.
        if (editPlaylistName.equals("")) {
            AddNewPlaylistActivity.selectedSongs = new ArrayList<>();
            adapter = new SongAdapter(AddNewPlaylistActivity.selectedSongs, this);
            songList.setAdapter(adapter);
        } else {
            selectedSongs = AppHelper.getPlaylistSongs(this, editPlaylistName);
            adapter = new SongAdapter(selectedSongs, this);
            songList.setAdapter(adapter);
            nameEdit.setText(editPlaylistName);
            nameEdit.setEnabled(false);
            titleText.setText(R.string.playlist_edit);

        }
        addSongLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        doneText.setOnClickListener(this);

        songReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The extra is cast to a Song list without a check; a broadcast that lacks it
                // yields null and is ignored.
                ArrayList<Song> tempList = (ArrayList<Song>) intent.getSerializableExtra("chickenedd.select_song");
                if (tempList == null) {
                    return;
                }
                // Incoming songs are appended rather than replacing the list, so repeated
                // selections accumulate and duplicates are kept.
                for (int i = 0; i < tempList.size(); i++) {
                    selectedSongs.add(tempList.get(i));
                }
                adapter.notifyDataSetChanged();
                Log.d("xxxxxxx", "receied: " + selectedSongs.size());
            }
        };
        // The filter action must match the extra key read in onReceive above, since both use the
        // same string.
        IntentFilter intentFilter = new IntentFilter("chickenedd.select_song");
        AppHelper.registerAppReceiver(this, songReceiver, intentFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lnAddSongNewPlaylist:
                startActivity(new Intent(this, SelectSongActivity.class));
                break;
            case R.id.lnBackNewplaylist:
                finish();
                break;
            case R.id.tvDoneNewPlaylist:
                savePlaylist();
                break;


        }
    }

    /**
     * Validates the input, writes one database row per selected song and then closes the screen.
     * If validation fails, a Toast is shown and the screen stays open; any exception is only
     * printed.
     */
    private void savePlaylist() {
        try {
            playlistDb = new PlaylistDbHelper(this);
            // Create mode needs a non-blank trimmed name and at least one song, and a Toast
            // reports the first requirement that is missing.
            if (editPlaylistName.equals("")) {
                try {
                    String name = nameEdit.getText().toString().trim();
                    long createdAt = System.currentTimeMillis();
                    if (name == null || name.equals("")) {
                        Toast.makeText(this, R.string.playlist_input_name, Toast.LENGTH_SHORT).show();
                    } else if (AddNewPlaylistActivity.selectedSongs == null || AddNewPlaylistActivity.selectedSongs.size() == 0) {
                        Toast.makeText(this, R.string.playlist_choose_song, Toast.LENGTH_SHORT).show();
                    } else {
                        // Each row is a TrackInfo whose title holds the playlist name and whose
                        // duration holds the shared creation time; artist, album and author carry
                        // the song's title, artist and path. For example, three selected songs
                        // give three rows with the same name and timestamp.
                        playlistSongs = new ArrayList<>();
                        for (int i = 0; i < AddNewPlaylistActivity.selectedSongs.size(); i++) {
                            TrackInfo songNew = new TrackInfo();
                            songNew.setTitle(name);
                            songNew.setDuration(createdAt);
                            songNew.setArtist(AddNewPlaylistActivity.selectedSongs.get(i).getTitle());
                            songNew.setAlbum(AddNewPlaylistActivity.selectedSongs.get(i).getArtist());
                            songNew.setAuthor(AddNewPlaylistActivity.selectedSongs.get(i).getPath());
                            playlistDb.insertSong(songNew);
                        }
                        Log.d("xxxxxxx", "database : ADD: " + playlistDb.getAllSongs().size());
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else {
                try {
                    long createdAt = System.currentTimeMillis();
                    if (AddNewPlaylistActivity.selectedSongs == null || AddNewPlaylistActivity.selectedSongs.size() == 0) {
                        Toast.makeText(this, R.string.playlist_choose_song, Toast.LENGTH_SHORT).show();
                    } else {
                        // Edit mode deletes every row with this name before reinserting, so the
                        // playlist is replaced as a whole and songs removed from the list
                        // disappear from the database.
                        playlistDb.deleteByName(editPlaylistName);
                        playlistSongs = new ArrayList<>();
                        for (int i = 0; i < AddNewPlaylistActivity.selectedSongs.size(); i++) {
                            TrackInfo songNew = new TrackInfo();
                            songNew.setTitle(editPlaylistName);
                            songNew.setDuration(createdAt);
                            songNew.setArtist(AddNewPlaylistActivity.selectedSongs.get(i).getTitle());
                            songNew.setAlbum(AddNewPlaylistActivity.selectedSongs.get(i).getArtist());
                            songNew.setAuthor(AddNewPlaylistActivity.selectedSongs.get(i).getPath());
                            playlistDb.insertSong(songNew);
                        }
                        Log.d("xxxxxx", "database : ADD: " + playlistDb.getAllSongs().size());
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check only matters if initViews never ran, because onCreate always assigns the
        // receiver through it.
        if (songReceiver != null) {
            unregisterReceiver(songReceiver);
        }
    }
}
