/*
 * Lists songs with a one-based number, title, artist and album art, and sends taps back to
 * PlayService as broadcasts. bindItem loads the cover with Glide and highlights the row whose
 * position equals the static PlayService.playlistIndex. A row tap sends play_from_now with the
 * row's position, and the remove icon sends delete_song with the song's path while the service is
 * running. The adapter never edits its own list, so removals show only after its owner updates the
 * list and the rows rebind.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import zendatra.style.musicopo.playemp3.musicplay.f9.R;
import zendatra.style.musicopo.playemp3.musicplay.f9.controllervv.PlayService;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.Song;

public class NowPlayingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row order has to match the order the service uses for its indexes, because a row tap sends
     * the position rather than the song.
     */
    private ArrayList<Song> songs;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder always comes from onCreateViewHolder(), which only builds NowPlayingViewHolder, so
        // this cast holds.
        bindItem((NowPlayingViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    public NowPlayingAdapter(ArrayList<Song> songs, Context context) {
        this.songs = songs;
        this.context = context;
    }

    public NowPlayingViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_now_playing, parent, false);
        return new NowPlayingViewHolder(view);
    }

    public void bindItem(NowPlayingViewHolder holder, int position) {
        final Song song = songs.get(position);

        try {
            // Glide shows ic_song_default both while the art path loads and when it fails to load.
            Glide.with(context).load(song.getAlbumArtPath()).apply(RequestOptions.placeholderOf(R.drawable.ic_song_default)
                    .error(R.drawable.ic_song_default)).into(holder.songImage);
            Log.d("kkkkk", song.getAlbumArtPath());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The shown number is one-based: position 0 shows "1", position 9 shows "10".
        try {
            // show info song in UI
            holder.numberText.setText((position + 1) + "");
            holder.nameText.setText(song.getTitle());
            holder.artistText.setText(song.getArtist());

            // display icon of playing status when notify adapter
            if (PlayService.isRunning && PlayService.playlistIndex != -1) {
                // The highlight reads static PlayService state at bind time, so a track change
                // shows only after the adapter is notified and rows rebind. Rows are recolored
                // only while the service runs and its index is not -1; the playing row turns
                // green_2 and every other row gets white and white_3.
                if (PlayService.playlistIndex == position) {
                    holder.playingIcon.setVisibility(View.VISIBLE);
                    holder.nameText.setTextColor(context.getResources().getColor(R.color.green_2));
                    holder.artistText.setTextColor(context.getResources().getColor(R.color.green_2));
                    holder.numberText.setTextColor(context.getResources().getColor(R.color.green_2));

                } else {
                    holder.playingIcon.setVisibility(View.GONE);
                    holder.nameText.setTextColor(context.getResources().getColor(R.color.white));
                    holder.artistText.setTextColor(context.getResources().getColor(R.color.white_3));
                    holder.numberText.setTextColor(context.getResources().getColor(R.color.white_3));

                }
            }

            // play this song when click
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentBackToService = new Intent("chicken.egg.music.mp3.play_from_now");
                    // The position sent is the one captured when this row was bound, so rows must
                    // rebind after the list changes for taps to send current indexes.
                    intentBackToService.putExtra("chicken.egg.music.mp3.play_from_now", position);
                    context.sendBroadcast(intentBackToService);

                }
            });

            // remove this song
            holder.removeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The song is identified by its file path, not by position; when the
                        // service is not running the tap does nothing.
                        if (PlayService.isRunning) {
                            Intent intentBackToService = new Intent("chicken.egg.music.mp3.delete_song");
                            intentBackToService.putExtra("chicken.egg.music.mp3.delete_song", song.getPath());
                            context.sendBroadcast(intentBackToService);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return songs.size();
    }


    /**
     * Caches the seven views of item_now_playing so bindItem does not look them up again.
     */
    public class NowPlayingViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private ImageView playingIcon, removeIcon, songImage;
        private TextView numberText, nameText, artistText;

        public NowPlayingViewHolder(View itemView) {
            super(itemView);
            playingIcon = itemView.findViewById(R.id.imgPlayItemNow);
            removeIcon = itemView.findViewById(R.id.imgRemoveItemNow);
            songImage = itemView.findViewById(R.id.imgImageNowPlaying);
            numberText = itemView.findViewById(R.id.tvNumberItemNow);
            nameText = itemView.findViewById(R.id.tvNameMusicItemNow);
            artistText = itemView.findViewById(R.id.tvArtistItemNow);
            itemLayout = itemView.findViewById(R.id.lnItemNow);
        }

    }
}
