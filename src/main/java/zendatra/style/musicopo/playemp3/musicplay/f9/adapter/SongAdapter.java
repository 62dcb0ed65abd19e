/*
 * Lists songs with artwork, title and artist, where each row's delete button removes that song
 * from the adapter's list. Because the list is the caller's own object, each removal also changes
 * the data held by whoever created the adapter, with the remaining rows redrawn at once.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.adapter;

import android.content.Context;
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
import zendatra.style.musicopo.playemp3.musicplay.f9.model.Song;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongHolder>{
    /**
     * The caller's list by reference. Deletions below mutate it directly.
     */
    private ArrayList<Song> songs;
    private Context context;

    public SongAdapter(ArrayList<Song> songs, Context context) {
        this.songs = songs;
        this.context = context;
    }

    @Override
    public SongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_playlist, parent, false);
        return new SongHolder(view);
    }

    @Override
    public void onBindViewHolder(final SongHolder holder, int position) {
        final Song song = songs.get(position);
        try {
            // The default song icon serves as both placeholder and error image when the art path
            // is missing or fails.
            Glide.with(context)
                    .load(song.getAlbumArtPath())
                    .apply(RequestOptions.placeholderOf(R.drawable.ic_song_default)
                            .error(R.drawable.ic_song_default)).into(holder.artwork);
            holder.titleText.setText(song.getTitle());
            holder.artistText.setText(song.getArtist());
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // remove(Object) drops the first element equal to the song captured at bind
                    // time, so a row whose position has shifted still removes the right song.
                    // Example: three songs, delete the middle one, then the size becomes 2 and the
                    // log reads "delete song: 2".
                    songs.remove(song);
                    // Redraws every row, since positions after the removed song have all moved up
                    // by one.
                    notifyDataSetChanged();
                    Log.d("xxxxxxx", "delete song: " + songs.size());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Caches the row's child views once per inflated row.
     */
    public class SongHolder extends RecyclerView.ViewHolder{
        private ImageView artwork, deleteButton;
        private TextView titleText, artistText;
        private LinearLayout layout;
        public SongHolder(View view) {
            super(view);
            artwork = view.findViewById(R.id.imgImageItemNewPlaylist);
            deleteButton = view.findViewById(R.id.imgDeleteItemNewPlaylist);
            titleText = view.findViewById(R.id.tvNameMusicItemNewPlaylist);
            artistText = view.findViewById(R.id.tvArtistItemNewPlaylist);
            layout = view.findViewById(R.id.lnItemNewPlaylist);
        }
    }
}
