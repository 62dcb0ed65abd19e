/*
 * Shows songs with a check icon and keeps a public static list of the selected ones for other code
 * to read. The constructor rebuilds selectedSongs from each Song's selected flag, and each row tap
 * flips the flag, swaps the icon and tint, and adds or removes the song, so the flag and the list
 * stay in step.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import zendatra.style.musicopo.playemp3.musicplay.f9.R;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.Song;

public class SelectSongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Song> songs;
    /**
     * Replaced by every constructor call, so an adapter built later discards the earlier adapter's
     * selections.
     */
    public static ArrayList<Song> selectedSongs;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SelectSongViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    public SelectSongAdapter(ArrayList<Song> songs, Context context) {
        this.songs = songs;
        this.context = context;
        // The list starts with the songs already flagged, so that what shows checked is selected.
        selectedSongs = new ArrayList<>();
        for (Song song : songs) {
            if (song.isSelected()) {
                selectedSongs.add(song);
            }
        }
    }

    public SelectSongViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_select_song, parent, false);
        return new SelectSongViewHolder(view);
    }

    public void bindItem(final SelectSongViewHolder holder, int position) {
        // The icon and tint come from the Song's flag on every bind, so a recycled row shows the
        // state of the song it now holds.
        final Song song = songs.get(position);

        // Change UI by the isSelected property
        if (song.isSelected()) {
            holder.checkIcon.setImageResource(R.drawable.ic_add_green);
            holder.checkIcon.setColorFilter(Color.parseColor("#29ef86"));
        } else {
            holder.checkIcon.setImageResource(R.drawable.ic_uncheck_green);
            holder.checkIcon.setColorFilter(Color.parseColor("#c8ffffff"));
        }

        try {
            // Show some info aboud song on UI
            holder.titleText.setText(song.getTitle());

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The flag and the list change together, so a song is added only while
                        // unflagged and removed only while flagged.
                        if (song.isSelected()) {
                            song.setSelected(false);
                            holder.checkIcon.setImageResource(R.drawable.ic_uncheck_green);
                            holder.checkIcon.setColorFilter(Color.parseColor("#c8ffffff"));
                            // remove drops the first entry equal to this song, comparing with
                            // Song's equals.
                            selectedSongs.remove(song);

                        } else {
                            song.setSelected(true);
                            holder.checkIcon.setImageResource(R.drawable.ic_add_green);
                            holder.checkIcon.setColorFilter(Color.parseColor("#29ef86"));
                            selectedSongs.add(song);

                        }
                        Log.d("xxxxxx", selectedSongs.size() + "");

                    } catch (Exception ex) {
                        ex.printStackTrace();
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
     * Caches the three views of item_select_song so each bind reuses them.
     */
    public class SelectSongViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private TextView titleText;
        private ImageView checkIcon;

        public SelectSongViewHolder(View itemView) {
            super(itemView);
            checkIcon = itemView.findViewById(R.id.imgChooseItemSelecSong);
            titleText = itemView.findViewById(R.id.tvTitleItemSelecSong);
            itemLayout = itemView.findViewById(R.id.lnItemSelecSong);

        }
    }
}
