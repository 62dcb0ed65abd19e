/*
 * Builds the home screen: a three-column grid of recent songs from RecentDbHelper above a vertical
 * list of every song on the device. Three buttons reverse the list, play a random song, or play
 * the first one. A broadcast on the update_recent_song action reloads both lists, and the grid's
 * container is hidden whenever there are no recents. Playback starts by sending the chosen Song to
 * PlayService, with extras picked from MainActivity.selectedTab. recentDb is created in
 * onCreateView before initViews, because setupRecentList reads from it.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import zendatra.style.musicopo.playemp3.musicplay.f9.R;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.MainActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.adapter.RecentSongAdapter;
import zendatra.style.musicopo.playemp3.musicplay.f9.adapter.SongAdapter2;
import zendatra.style.musicopo.playemp3.musicplay.f9.controllervv.PlayService;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.Song;
import zendatra.style.musicopo.playemp3.musicplay.f9.database.RecentDbHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppSettings;

public class FeatureFragment extends Fragment implements View.OnClickListener{
    RecyclerView songRecycler;
    SongAdapter2 songAdapter;
    /**
     * Shared by the list setup, the receiver and all three button handlers; the sort button
     * reorders it in place.
     */
    ArrayList<Song> songs;
    ImageView shuffleButton, playAllButton, sortButton;

    LinearLayout recentLayout ;
    RecyclerView recentRecycler;
    RecentSongAdapter recentAdapter;
    ArrayList<Song> recentSongs;
    RecentDbHelper recentDb;
    BroadcastReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_feature, container, false);
        recentDb = new RecentDbHelper(getActivity());
        initViews(view);

        return view;
    }

    private void initViews(View view) {
        sortButton = view.findViewById(R.id.imgSort);
        shuffleButton = view.findViewById(R.id.imgShuffle);
        playAllButton = view.findViewById(R.id.imgPlayAll);
        setupRecentList(view);
        setupSongList(view);

        // Without this, a second onCreateView would leave the earlier receiver registered
        // alongside the new one.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // getRecentSongs also trims stored recents to nine, so each refresh can delete
                    // rows.
                    recentSongs = recentDb.getRecentSongs();
                    if (recentSongs.size()>0){
                        recentLayout.setVisibility(View.VISIBLE);
                    }
                    else{
                        recentLayout.setVisibility(View.GONE);
                    }
                    recentAdapter = new RecentSongAdapter(recentSongs,getActivity());
                    recentRecycler.setAdapter(recentAdapter);

                    // The full song list is reloaded as well, which discards any reversed order
                    // set by the sort button.
                    songs = AppHelper.getAllSongs(getActivity());
                    songAdapter = new SongAdapter2(songs,getActivity());
                    songRecycler.setAdapter(songAdapter);


                }
                catch (Exception e){
                    e.printStackTrace();
                    // On any failure the recent section is hidden rather than left showing stale
                    // items.
                    recentLayout.setVisibility(View.GONE);
                }

            }
        };
        IntentFilter filter = new IntentFilter("chicken.egg.music.mp3.update_recent_song");
        getActivity().registerReceiver(receiver,filter);
        // Clicks from all three buttons reach onClick, which tells them apart by view id.
        shuffleButton.setOnClickListener(this);
        playAllButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
    }

    private void setupSongList(View view) {
        songRecycler = view.findViewById(R.id.rvList2);
        songRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        songRecycler.setLayoutManager(layoutManager);
        songRecycler.setNestedScrollingEnabled(false);
        // Loaded on the main thread as part of onCreateView, not through a background task.
        songs = AppHelper.getAllSongs(getActivity());
        songAdapter = new SongAdapter2(songs,getActivity());
        songRecycler.setAdapter(songAdapter);
    }

    private void setupRecentList(View view) {
        try{
            recentLayout = view.findViewById(R.id.lnRecentSongFeature);

            recentRecycler = view.findViewById(R.id.rvList);
            recentRecycler.setHasFixedSize(true);
            // Uses three columns, so nine recents fill at most three rows.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),3);
            recentRecycler.setLayoutManager(layoutManager);
            recentRecycler.setNestedScrollingEnabled(false);

            recentSongs = recentDb.getRecentSongs();
            // Hides the whole lnRecentSongFeature container when there is nothing to show.
            if (recentSongs.size()>0){
                recentLayout.setVisibility(View.VISIBLE);
            }
            else{
                recentLayout.setVisibility(View.GONE);
            }
            recentAdapter = new RecentSongAdapter(recentSongs,getActivity());
            recentRecycler.setAdapter(recentAdapter);

        }
        catch (Exception e){
            // A failure here is only printed; initViews still goes on to build the song list
            // afterwards.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgSort:
                try {
                    // Reverses songs in place and rebinds, so pressing the button twice restores
                    // the original order.
                    if (songs!=null && songs.size()!=0){
                        Collections.reverse(songs);
                        songAdapter = new SongAdapter2(songs,getActivity());
                        songRecycler.setAdapter(songAdapter);
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.imgShuffle:
                try {
                    Random random = new Random();
                    // nextInt throws on an empty list and a null list throws too. The outer catch
                    // absorbs either, so nothing plays and the play mode is left unchanged.
                    Song song = songs.get(random.nextInt(songs.size()));
                    try {
                        // Attaches the embedded cover art to the Song before it is sent. If the
                        // file cannot be read, the song still plays without an image.
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(song.getPath());
                        song.setImage(retriever.getEmbeddedPicture());
                        retriever.release();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                    try {
                        Intent intent = new Intent(getActivity(),PlayService.class);
                        // The Song object itself travels as the id_song extra.
                        intent.putExtra("id_song",song);
                        // Tab 2, and any tab other than 0, 3 or 4, adds no source extra. Tab 0
                        // passes the artist, tab 3 an empty favourite marker, and tab 4 the album.
                        if (MainActivity.selectedTab!=2){
                            if (MainActivity.selectedTab==0){
                                intent.putExtra("mode_play_from_artist",song.getArtist());
                            }
                            else if (MainActivity.selectedTab==3){
                                intent.putExtra("mode_play_from_favotire","");
                            }
                            else if (MainActivity.selectedTab==4){
                                intent.putExtra("mode_play_from_album",song.getAlbum());
                            }
                        }
                        // API 28 (P) and above use startForegroundService; older releases use
                        // startService.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            getActivity().startForegroundService(intent);
                        }
                        else{
                            getActivity().startService(intent);
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    // Play mode 1 is saved after the service start is attempted, even if that
                    // attempt failed, because the inner catch lets execution continue.
                    AppSettings.savePlayMode(getActivity(),1);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                break;
            // Unlike shuffle, this branch leaves the saved play mode as it is.
            case R.id.imgPlayAll:
                try {
                    // Starts from the first song in the current order, so after a sort it begins
                    // with what was the last. An empty list throws here and is caught.
                    Song song = songs.get(0);
                    try {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(song.getPath());
                        song.setImage(retriever.getEmbeddedPicture());
                        retriever.release();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                    try {
                        Intent intent = new Intent(getActivity(),PlayService.class);
                        intent.putExtra("id_song",song);
                        // Same source-extra rule as the shuffle branch.
                        if (MainActivity.selectedTab!=2){
                            if (MainActivity.selectedTab==0){
                                intent.putExtra("mode_play_from_artist",song.getArtist());
                            }
                            else if (MainActivity.selectedTab==3){
                                intent.putExtra("mode_play_from_favotire","");
                            }
                            else if (MainActivity.selectedTab==4){
                                intent.putExtra("mode_play_from_album",song.getAlbum());
                            }
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            getActivity().startForegroundService(intent);
                        }
                        else{
                            getActivity().startService(intent);
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the activity so the receiver does not outlive the fragment.
        if (receiver!=null){
            getActivity().unregisterReceiver(receiver);
        }
    }
}
