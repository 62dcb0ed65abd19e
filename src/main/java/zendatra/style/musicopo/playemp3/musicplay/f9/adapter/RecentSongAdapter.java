/*
 * Shows songs as a title with a cover image and plays a song when its row is tapped. bindItem
 * reads the embedded picture from each file into the Song, lets Glide load it, and on a failed
 * load writes the title's first letter into a text view instead. playSong reads the picture again,
 * then either hands the song to a running PlayService by broadcast or starts the service with the
 * song and tab-dependent extras and opens PlayBackActivity. An Activity is required rather than a
 * plain Context because the cold-start path calls overridePendingTransition.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import zendatra.style.musicopo.playemp3.musicplay.f9.R;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.MainActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.PlayBackActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.controllervv.PlayService;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.Song;

/**
 * Displays recent song items
 */
public class RecentSongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The Song objects are changed in place: each bind and each play overwrites their image with
     * the embedded picture read from the file.
     */
    private ArrayList<Song> songs;
    /**
     * Serves as the Glide lifecycle owner, broadcast sender, service starter and activity
     * launcher.
     */
    private Activity activity;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RecentSongViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    public RecentSongAdapter(ArrayList<Song> songs, Activity activity) {
        this.songs = songs;
        this.activity = activity;
    }

    public RecentSongViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recent_song, parent, false);
        return new RecentSongViewHolder(view);
    }

    // show all songs in recyclerview
    public void bindItem(final RecentSongViewHolder holder, int position) {
        final Song song = songs.get(position);
        // Get embedded image in song path
        try {
            // This is a file read per bind on the thread that binds rows, so each row scrolled
            // into view costs one metadata read; failures are ignored and the Song keeps its
            // previous image.
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(song.getPath());
            song.setImage(mediaMetadataRetriever.getEmbeddedPicture());
            mediaMetadataRetriever.release();

        } catch (Exception ex) {

        }

        // show album cover for song
        try {
            // Show album cover picture or show the first letter of song name
            RequestOptions options = RequestOptions.placeholderOf(R.drawable.ic_purple_tile_v)
                    .error(R.drawable.ic_purple_tile_v);
            // Loads the embedded picture just stored on the Song; when that fails, the error
            // drawable is used and onLoadFailed writes the title letter.
            Glide.with(activity).load(song.getImage())
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide set the loaded drawable itself.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Show the first letter of the title in upper case
                            try {
                                // A title of "hello" gives "H"; a null or empty title throws, is
                                // caught, and leaves initialText as it was.
                                String title = song.getTitle();
                                char nameChar = title.charAt(0);
                                String nameString = nameChar + "";
                                holder.initialText.setText(nameString.toUpperCase());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // Returning false lets Glide still apply the error drawable after the
                            // letter is set.
                            return false;
                        }
                    }).into(holder.coverImage);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Show some info aboud song on UI
        try {
            holder.titleText.setText(song.getTitle());

            // Start playing song on click
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        playSong(song);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Pass this song into PlayService to play
     */

    private void playSong(Song song) {
        // get embedded image
        try {
            // Reading the picture again means the Song passed on carries it even if the bind-time
            // read failed.
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(song.getPath());
            song.setImage(mediaMetadataRetriever.getEmbeddedPicture());
            mediaMetadataRetriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A running service receives the Song through the play_song_when_service_live broadcast
        // and no activity is opened; only the cold-start path below opens PlayBackActivity.
        if (PlayService.isRunning) {
            Intent intentToNewVersionService = new Intent("chicken.egg.music.mp3.play_song_when_service_live");
            intentToNewVersionService.putExtra("chicken.egg.music.mp3.play_song_when_service_live", song);
            activity.sendBroadcast(intentToNewVersionService);
        } else {
            try {
                // Start service with put extra data
                Intent intent = new Intent(activity, PlayService.class);
                intent.putExtra("id_song", song);

                // Adds a mode extra from the static tab index: 0 adds the artist, 4 the album, 5
                // the genre under mode_play_from_playlist; tab 2 and any other value add none.
                if (MainActivity.selectedTab != 2) {
                    if (MainActivity.selectedTab == 0) {
                        intent.putExtra("mode_play_from_artist", song.getArtist());
                    } else if (MainActivity.selectedTab == 4) {
                        intent.putExtra("mode_play_from_album", song.getAlbum());
                    } else if (MainActivity.selectedTab == 5) {
                        intent.putExtra("mode_play_from_playlist", song.getGenre());
                    }
                }
                // Check API level to start service
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // From API 28 (P) upward the service is started with startForegroundService;
                    // below that, startService is used.
                    activity.startForegroundService(intent);
                } else {
                    activity.startService(intent);
                }

                // Because this try is nested, a failure opening PlayBackActivity does not undo the
                // service start, while a failure starting the service skips opening the activity.
                try {
                    Intent intentPlayBackActivity = new Intent(activity, PlayBackActivity.class);
                    intentPlayBackActivity.putExtra("id_song", song);
                    activity.startActivity(intentPlayBackActivity);
                    // side_in_top and side_in_bottom are the enter and exit animations for this
                    // activity switch.
                    activity.overridePendingTransition(R.anim.side_in_top, R.anim.side_in_bottom);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Caches the four views of item_recent_song; initialText is written only when a cover fails to
     * load.
     */
    public class RecentSongViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private TextView titleText, initialText;
        private ImageView coverImage;

        public RecentSongViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.imgAvaterItemRecent);
            titleText = itemView.findViewById(R.id.tvTitleItemRecent);
            initialText = itemView.findViewById(R.id.tvCharItemRecent);
            itemLayout = itemView.findViewById(R.id.lnItemRecent);
        }

    }

}
