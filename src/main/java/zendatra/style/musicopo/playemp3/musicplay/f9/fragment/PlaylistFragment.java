/*
 * Shows the saved playlist names in a vertical RecyclerView, with an empty-state panel, a button
 * that opens AddNewPlaylistActivity and a button that reverses the order. PlaylistLoadTask fetches
 * the names off the main thread and binds them in its post-execute step, which builds a new
 * adapter each time. A load runs on every onResume and whenever the receiver registered in
 * initViews fires. That receiver is unregistered in onDestroy.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;

import zendatra.style.musicopo.playemp3.musicplay.f9.R;
import zendatra.style.musicopo.playemp3.musicplay.f9.adapter.ArtistAdapter2;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.AddNewPlaylistActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppHelper;

/**
 * Lists the playlists returned by AppHelper.getPlaylistNames. The list is reloaded whenever a
 * broadcast with the update_playlist action arrives.
 */
public class PlaylistFragment
        extends Fragment
        implements View.OnClickListener {
    ImageView addButton;
    ImageView sortButton;

    RecyclerView playlistView;
    RelativeLayout emptyView;
    ArrayList<String> playlists;

    BroadcastReceiver updateReceiver;
    ArtistAdapter2 adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_playlist, container, false);

        initViews(view);
        return view;
    }

    private void initViews(View view) {
        emptyView = view.findViewById(R.id.lnNonePlaylist);
        addButton = view.findViewById(R.id.fabAddPlaylist);
        sortButton = view.findViewById(R.id.imgSort);

        addButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);

        playlistView = view.findViewById(R.id.rvList);
        // setHasFixedSize tells RecyclerView that changes to its items do not change its own size,
        // so it can skip a relayout.
        playlistView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        playlistView.setLayoutManager(mLayoutManager);

        playlistView.setNestedScrollingEnabled(false);

        // onCreateView can run again for the same fragment instance when its view is rebuilt;
        // unregistering the old receiver first keeps a single registration on the activity.
        if (updateReceiver != null) {
            getActivity().unregisterReceiver(updateReceiver);
        }
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast starts a separate task; when tasks overlap, each one replaces the
                // adapter and the last to finish wins.
                new PlaylistLoadTask().execute(new Void[0]);
            }
        };
        IntentFilter intentFilterUpdate = new IntentFilter(
                "chicken.egg.music.mp3.update_playlist");
        getActivity().registerReceiver(updateReceiver, intentFilterUpdate);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fabAddPlaylist:
                Intent intent = new Intent(getActivity(), AddNewPlaylistActivity.class);
                startActivity(intent);
                break;
            case R.id.imgSort:
                try {
                    // Reverses the current list in place and binds a new adapter to it; a null or
                    // empty list is left alone. A second press restores the original order.
                    if (playlists != null && playlists.size() != 0) {
                        Collections.reverse(playlists);
                        adapter = new ArtistAdapter2(playlists, getActivity());
                        playlistView.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every call reloads from AppHelper.getPlaylistNames, which discards any reversal made by the
        // sort button.
        new PlaylistLoadTask().execute(new Void[0]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (updateReceiver != null) {
                // The receiver is registered on the activity, not the fragment, so it has to be
                // removed here or it would outlive the fragment.
                getActivity().unregisterReceiver(updateReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw AsyncTask: doInBackground and onPostExecute take Object and cast to the typed helpers
     * below. Callers pass a Void[] to execute, which keeps the array cast in doInBackground valid.
     */
    public class PlaylistLoadTask extends
            AsyncTask {


        @Override
        protected Object doInBackground(Object[] voids) {
            return loadPlaylists((Void[]) voids);
        }

        @Override
        protected void onPostExecute(Object ps) {
            showPlaylists((ArrayList<String>) ps);
        }

        protected ArrayList<String> loadPlaylists(Void... params) {
            return AppHelper.getPlaylistNames(getActivity());
        }

        /**
         * Runs on the main thread after the load. It stores the list in the shared field, so the
         * sort button reverses the list now shown, and it switches between the list and the empty
         * panel by the list's size.
         */
        protected void showPlaylists(ArrayList<String> ps) {
            super.onPostExecute(ps);
            try {
                playlists = ps;
                adapter = new ArtistAdapter2(playlists, getActivity());
                playlistView.setAdapter(adapter);
                if (playlists.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
