/*
 * Lists the songs queued in PlayService and keeps that list current while the screen is open.
 * setupViews copies PlayService.playlist into a new list, binds it to a NowPlayingAdapter, and
 * registers two broadcast receivers. One rebuilds the copy and the adapter on the update action;
 * the other finishes the screen on the stop action. onDestroy unregisters whichever receivers were
 * created. A native ad is loaded into lnNative first, and a failure there is printed so setup
 * still runs.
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
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.util.ArrayList;

import zendatra.style.musicopo.playemp3.musicplay.f9.R;
import zendatra.style.musicopo.playemp3.musicplay.f9.adapter.NowPlayingAdapter;
import zendatra.style.musicopo.playemp3.musicplay.f9.controllervv.PlayService;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AdsHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.Song;

public class NowPlayingActivity extends AppCompatActivity
{
    Toolbar toolbar;

    RecyclerView recyclerView;
    NowPlayingAdapter adapter;
    ArrayList<Song> playlist;
    /**
     * Both are created and registered in setupViews, and stay null if that method throws before
     * reaching them.
     */
    BroadcastReceiver updateReceiver, stopReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_now_playing);

        AppHelper.setStatusBarColor(this, R.color.status_bar);

        try
        {
            AdsHelper.loadNativeAd(findViewById(R.id.lnNative) , NowPlayingActivity.this, true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        setupViews();
    }

    private void setupViews()
    {
        // One try covers every step, so an exception in the toolbar setup skips the list and both
        // receivers.
        try
        {
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(R.string.playback_now);

            recyclerView = findViewById(R.id.rvList);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(NowPlayingActivity.this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setNestedScrollingEnabled(false);

            // The adapter gets a copy, so later changes to PlayService.playlist appear only when
            // the update broadcast replaces it.
            playlist = new ArrayList<>(PlayService.playlist);
            adapter = new NowPlayingAdapter(playlist, NowPlayingActivity.this);
            recyclerView.setAdapter(adapter);

            updateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A new copy and a new adapter replace the old ones instead of notifying the
                    // existing adapter, so the list is rebuilt in full on each update.
                    playlist = new ArrayList<>(PlayService.playlist);
                    adapter = new NowPlayingAdapter(playlist, NowPlayingActivity.this);
                    recyclerView.setAdapter(adapter);
                }
            };
            IntentFilter filterUpdate = new IntentFilter("chicken.egg.music.mp3.update_now_playing");
            registerReceiver(updateReceiver, filterUpdate);

            stopReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Ends this screen whenever the stop action is broadcast, even while it is in
                    // the background.
                    finish();
                }
            };
            IntentFilter filterStop = new IntentFilter("chicken.egg.music.mp3.stop_song");
            registerReceiver(stopReceiver, filterStop);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the home (up) item finishes the screen, yet the method reports every item as
        // handled by returning true.
        int curr = item.getItemId();

        if (curr == android.R.id.home)
        {
            try
            {
                finish();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        try
        {
            finish();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The null checks cover setupViews failing before a receiver was assigned, when there is
        // nothing to unregister.
        if (updateReceiver != null)
            unregisterReceiver(updateReceiver);
        if (stopReceiver != null)
            unregisterReceiver(stopReceiver);
    }
}
