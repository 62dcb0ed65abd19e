/*
 * Shows the device's artist entries in a vertical list and narrows it when a search broadcast
 * arrives. The first load runs on a background thread through ArtistLoadTask, which sets the
 * adapter when it finishes. The search receiver reloads the entries on the main thread and keeps
 * those whose getPath() value contains the search text. The receiver is registered on the host
 * activity when the view is built, is unregistered in onDestroy, and acts only when
 * MainActivity.selectedTab is 0.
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

import java.util.ArrayList;

import zendatra.style.musicopo.playemp3.musicplay.f9.R;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.MainActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.adapter.ArtistAdapter;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.Artwork;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppHelper;

public class ArtistFragment extends Fragment {
    RecyclerView recyclerView;
    ArrayList<Artwork> artists;
    ArtistAdapter artistAdapter;
    BroadcastReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_artist, container, false);
        setupRecyclerView(view);
        ArtistLoadTask loadTask = new ArtistLoadTask();
        loadTask.execute();
        return view;
    }



    private void setupRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.rvList);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager= new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        // Without this, a second onCreateView would leave the earlier receiver registered
        // alongside the new one.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every list fragment hears the same search action; this check limits the work to
                // the fragment whose tab is selected.
                if (MainActivity.selectedTab==0) {
                    // The search text travels in an extra whose key equals the action string.
                    String txt = intent.getStringExtra("chickenegg.mp3.search");
                    artists = AppHelper.getArtists(getActivity());
                    // The size check comes before filtering, so a search with no hits still sets
                    // an empty adapter. An empty artist list leaves the current adapter in place.
                    if (artists.size() > 0) {
                        // Iterating backwards lets remove(i) run without skipping the next
                        // element. Example: entries "Adele" and "Muse" with search text " MU" keep
                        // only "Muse", since both sides are lower-cased and trimmed.
                        for (int i = artists.size() - 1; i >= 0; i--) {
                            if (!artists.get(i).getPath().toLowerCase().trim().contains(txt.toLowerCase().trim())) {
                                artists.remove(i);
                            }
                        }
                        artistAdapter = new ArtistAdapter(artists, getActivity());
                        recyclerView.setAdapter(artistAdapter);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter("chickenegg.mp3.search");
        getActivity().registerReceiver(receiver,filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver!=null){
            getActivity().unregisterReceiver(receiver);
        }
    }

    public class ArtistLoadTask extends AsyncTask<Void,Void,ArrayList<Artwork>>{


        @Override
        protected ArrayList<Artwork> doInBackground(Void... voids) {
            return AppHelper.getArtists(getActivity());
        }

        @Override
        protected void onPostExecute(ArrayList<Artwork> artworks) {
            super.onPostExecute(artworks);
            try {
                artists = artworks;
                artistAdapter = new ArtistAdapter(artists,getActivity());
                recyclerView.setAdapter(artistAdapter);
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }
}
