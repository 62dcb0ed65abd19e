/*
 * Lets the user pick songs from the full library and hands the picks back by broadcast. Each time
 * the screen resumes, the library is loaded off the main thread and a new SelectSongAdapter is
 * attached with the result. The picks live in the adapter's static selectedSongs list. Done
 * broadcasts them and finishes, while Cancel and Back finish without sending anything.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.activityvv;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import zendatra.style.musicopo.playemp3.musicplay.f9.R;
import zendatra.style.musicopo.playemp3.musicplay.f9.adapter.SelectSongAdapter;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.Song;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppHelper;

public class SelectSongActivity extends AppCompatActivity implements View.OnClickListener {

    Button cancelButton, doneButton;
    RecyclerView songList;
    SelectSongAdapter adapter;
    ArrayList<Song> songs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_select_song);
        AppHelper.setStatusBarColor(this, R.color.status_bar);

        initViews();
    }

    private void initViews() {
        cancelButton = findViewById(R.id.btCancelSelectSong);
        doneButton = findViewById(R.id.btDoneSelectSong);
        songList = findViewById(R.id.rvListSelectSong);
        songList.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        songList.setLayoutManager(layoutManager);
        songList.setNestedScrollingEnabled(false);

        doneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btCancelSelectSong:
                finish();
                break;
            case R.id.btDoneSelectSong:
                finishWithSelection();
                break;
        }
    }

    private void finishWithSelection() {
        try {
            // Broadcasts the select_song action, carrying the list under the same string as its
            // extra key, only when at least one song is picked; finish follows either way unless
            // an exception is thrown first.
            if (SelectSongAdapter.selectedSongs != null && SelectSongAdapter.selectedSongs.size() > 0) {
                Intent intent = new Intent("chickenedd.select_song");
                intent.putExtra("chickenedd.select_song", SelectSongAdapter.selectedSongs);
                sendBroadcast(intent);
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from other screens; each
        // run replaces the adapter.
        new LoadSongsTask().execute();
    }

    public class LoadSongsTask extends AsyncTask<Void, Void, ArrayList<Song>> {

        @Override
        protected ArrayList<Song> doInBackground(Void... voids) {
            return loadSongs();
        }

        @Override
        protected void onPostExecute(ArrayList<Song> songs) {
            onSongsLoaded(songs);
        }

        protected ArrayList<Song> loadSongs() {
            return AppHelper.getAllSongs(SelectSongActivity.this);
        }

        /**
         * Reached only through onPostExecute, so it runs on the main thread, where setting the
         * RecyclerView's adapter is allowed.
         */
        protected void onSongsLoaded(ArrayList<Song> songs) {
            super.onPostExecute(songs);
            SelectSongActivity.this.songs = songs;
            Song song = new Song();
            adapter = new SelectSongAdapter(SelectSongActivity.this.songs, SelectSongActivity.this);
            songList.setAdapter(adapter);
        }
    }
}
