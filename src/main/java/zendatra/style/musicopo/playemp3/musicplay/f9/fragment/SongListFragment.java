/*
 * Shows the device's songs in a list, loads them off the main thread when the view is created, and
 * reacts to a search broadcast and three buttons. The songs field is shared. LoadSongsTask fills
 * it, the search receiver replaces it with a filtered reload, and sort reverses it in place.
 * Play-all and shuffle therefore act on whatever list is currently shown. Both read the chosen
 * song's embedded artwork, then start PlayService with the song and, depending on
 * MainActivity.selectedTab, an artist or album extra. The search receiver is registered on the
 * activity in initViews and unregistered in onDestroy.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import zendatra.style.musicopo.playemp3.musicplay.f9.R;
import zendatra.style.musicopo.playemp3.musicplay.f9.adapter.SongAdapter3;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.MainActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.controllervv.PlayService;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.Song;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppSettings;

public class SongListFragment extends Fragment implements View.OnClickListener {
    TextView countText;

    RecyclerView songList;
    SongAdapter3 adapter;
    /**
     * The list currently shown. It is null until LoadSongsTask delivers, and each new adapter is
     * built on it.
     */
    ArrayList<Song> songs;

    /**
     * Kept in a field so the exact registered instance can be passed to unregisterReceiver later.
     */
    BroadcastReceiver searchReceiver;
    ImageView sortButton, playAllButton, shuffleButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_song, container, false);
        initViews(view);
        // Loading is asynchronous, so songs is still null when the view is returned; the button
        // handlers guard against this or catch it.
        new LoadSongsTask().execute();
        return view;
    }

    private void initViews(View view) {
        countText = view.findViewById(R.id.tvNumberSong);
        sortButton = view.findViewById(R.id.imgSort);
        shuffleButton = view.findViewById(R.id.imgShuffle);
        playAllButton = view.findViewById(R.id.imgPlayAll);
        songList = view.findViewById(R.id.rvList);
        // Tells RecyclerView that adapter changes do not alter the list's own size, so it can skip
        // re-measuring itself on item updates.
        songList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        songList.setLayoutManager(linearLayoutManager);
        songList.setNestedScrollingEnabled(false);
        if (searchReceiver != null) {
            getActivity().unregisterReceiver(searchReceiver);
        }
        // Reloads the songs and keeps only those whose title or artist matches the searched keyword
        searchReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // Acts only while tab 2 is selected, so a search made on another tab leaves
                    // this list untouched.
                    if (MainActivity.selectedTab == 2) {
                        String keyword = intent.getStringExtra("chickenegg.mp3.search");
                        // Reloads every song rather than filtering the current list. Each search
                        // therefore starts from the full set, not from an earlier result.
                        songs = AppHelper.getAllSongs(getActivity());
                        // If the reload returns nothing, the old adapter and count stay on screen.
                        if (songs.size() > 0) {
                            // Walks backwards so that removing index i does not shift the indices
                            // still to be visited. Example: with titles A, B, C, keyword "b" and
                            // no matching artists, i=2 drops C, i=1 keeps B, and i=0 drops A.
                            for (int i = songs.size() - 1; i >= 0; i--) {
                                // A song stays when its title or artist, lower-cased and trimmed,
                                // contains the keyword treated the same way. A null title or
                                // artist throws, and the catch below abandons this search.
                                if (songs.get(i).getTitle().toLowerCase().trim().contains(keyword.toLowerCase().trim()) || songs.get(i).getArtist().toLowerCase().trim().contains(keyword.toLowerCase().trim())) {
                                } else {
                                    songs.remove(i);
                                }
                            }
                            // A fresh adapter replaces the old one instead of notifying it, so the
                            // view resets to the filtered list.
                            adapter = new SongAdapter3(songs, getActivity());
                            songList.setAdapter(adapter);
                            // The count shows the filtered size, not the library total.
                            countText.setText("" + songs.size());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("chickenegg.mp3.search");
        // Registered on the activity here; the receiver of an earlier view is unregistered above
        // and the last one in onDestroy, so each registration has a matching release.
        getActivity().registerReceiver(searchReceiver, intentFilter);

        shuffleButton.setOnClickListener(this);
        playAllButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgSort:
                try {
                    // Nothing has loaded yet, or the list is empty, so there is nothing to
                    // reverse.
                    if (songs == null || songs.size() == 0) {
                        return;
                    }
                    // Reverses the shared list in place. Each tap flips the order, and play-all
                    // then starts from the other end.
                    Collections.reverse(songs);
                    adapter = new SongAdapter3(songs, getActivity());
                    songList.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imgPlayAll:
                try {
                    // Plays the first song in the list's current order. If nothing has loaded, the
                    // null list or an empty one makes this throw, and the outer catch skips
                    // playback.
                    Song song = songs.get(0);
                    try {
                        // Artwork is read here so the song handed to the service carries its
                        // image. A failed read leaves the image unchanged, and playback still
                        // starts.
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(song.getPath());
                        byte[] artwork = mediaMetadataRetriever.getEmbeddedPicture();
                        mediaMetadataRetriever.release();
                        song.setImage(artwork);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Intent i = new Intent(getActivity(), PlayService.class);
                        i.putExtra("id_song", song);

                        // Tab 2 sends only the song. Tab 0 adds the artist, tab 4 adds the album,
                        // and any other tab adds nothing.
                        if (MainActivity.selectedTab != 2) {
                            if (MainActivity.selectedTab == 0) {
                                i.putExtra("mode_play_from_artist", song.getArtist());
                            } else {
                                if (MainActivity.selectedTab == 4) {
                                    i.putExtra("mode_play_from_album", song.getAlbum());
                                }
                            }

                        }
                        // startForegroundService exists only from API 26, so this version check
                        // also keeps older devices on startService.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            getActivity().startForegroundService(i);
                        } else {
                            getActivity().startService(i);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imgShuffle:
                try {
                    // Picks an index from 0 to size-1. With an empty list, nextInt(0) throws
                    // IllegalArgumentException, and the outer catch skips both playback and saving
                    // the mode.
                    Song song = songs.get(new Random().nextInt(songs.size()));
                    try {
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(song.getPath());
                        byte[] artwork = mediaMetadataRetriever.getEmbeddedPicture();
                        mediaMetadataRetriever.release();
                        song.setImage(artwork);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Intent i = new Intent(getActivity(), PlayService.class);
                        i.putExtra("id_song", song);

                        // Same tab-based extras as play-all.
                        if (MainActivity.selectedTab != 2) {
                            if (MainActivity.selectedTab == 0) {
                                i.putExtra("mode_play_from_artist", song.getArtist());
                            } else {
                                if (MainActivity.selectedTab == 4) {
                                    i.putExtra("mode_play_from_album", song.getAlbum());
                                }
                            }

                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            getActivity().startForegroundService(i);
                        } else {
                            getActivity().startService(i);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Shuffle mode is saved only here. It is saved even if starting the
                    // service failed.
                    AppSettings.savePlayMode(getActivity(), 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is null when no view was ever created, so there is nothing to unregister.
        if (searchReceiver != null) {
            getActivity().unregisterReceiver(searchReceiver);
        }
    }

    /**
     * A non-static inner class, so it holds the fragment and writes its fields on the main thread
     * in onPostExecute. doInBackground and onPostExecute only delegate to loadSongs and showSongs.
     */
    public class LoadSongsTask extends AsyncTask<Void, Void, ArrayList<Song>> {
        @Override
        protected ArrayList<Song> doInBackground(Void... voids) {
            return loadSongs(voids);
        }

        @Override
        protected void onPostExecute(ArrayList<Song> songs) {
            showSongs(songs);
        }

        /**
         * Runs on the worker thread; the varargs are ignored.
         */
        protected ArrayList<Song> loadSongs(Void... voids) {
            return AppHelper.getAllSongs(getActivity());
        }

        protected void showSongs(ArrayList<Song> songs) {
            // AsyncTask's own onPostExecute does nothing in the base class.
            super.onPostExecute(songs);
            try {
                // Replaces the shared list, so a search result applied before this finishes is
                // overwritten by the full list.
                SongListFragment.this.songs = songs;
                adapter = new SongAdapter3(SongListFragment.this.songs, getActivity());
                songList.setAdapter(adapter);
                countText.setText("" + SongListFragment.this.songs.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
