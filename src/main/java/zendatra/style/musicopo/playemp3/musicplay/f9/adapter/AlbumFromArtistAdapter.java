/*
 * Shows an artist's albums as RecyclerView rows with Glide artwork, title, artist and track count.
 * Tapping a row hands the album off by broadcast and then finishes the hosting activity. The album
 * is therefore handled by whichever receiver listens for the move_album_from_artist action, after
 * this screen closes. An Activity rather than a plain Context is required because of finish().
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import zendatra.style.musicopo.playemp3.musicplay.f9.model.AlbumInfo;

public class AlbumFromArtistAdapter extends RecyclerView.Adapter<AlbumFromArtistAdapter.AlbumFromArtistHolder>{

    private ArrayList<AlbumInfo> albums;
    /**
     * Used for Glide, the track string, sending the broadcast and finishing the screen.
     */
    private Activity activity;

    public AlbumFromArtistAdapter(ArrayList<AlbumInfo> albums, Activity activity) {
        this.albums = albums;
        this.activity = activity;
    }

    @Override
    public AlbumFromArtistHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_from_artist, parent, false);
        return new AlbumFromArtistHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumFromArtistHolder holder, int position) {
        // Final so the click listener captures this row's album.
        final AlbumInfo album = albums.get(position);
        try {
            // The "Zing Mp3" album uses a bundled icon instead of loaded artwork
            if (!album.getAlbumName().equals("Zing Mp3")) {
                RequestOptions options = RequestOptions.placeholderOf(R.drawable.ic_album_default_v)
                        .error(R.drawable.ic_album_default_v);
                Glide.with(activity)
                        .load(album.getArtPath())
                        .apply(options).into(holder.artwork);
            } else {
                holder.artwork.setImageResource(R.drawable.ic_zing_mp3_v);
            }
            holder.titleText.setText(album.getAlbumName());
            holder.artistText.setText(album.getArtistName());
            // A count of 5 shows as "5 " followed by the main_track string.
            holder.songCountText.setText(album.getSongCount() + " " + activity.getString(R.string.main_track));
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The action and the extra key are the same string. The broadcast is sent
                        // before finish(), and AlbumInfo travels as a Serializable or Parcelable
                        // extra.
                        Intent intent = new Intent("move_album_from_artist");
                        intent.putExtra("move_album_from_artist", album);
                        activity.sendBroadcast(intent);
                        activity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Binding errors, such as a null album name, are logged and leave the row partly
            // filled.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public class AlbumFromArtistHolder extends RecyclerView.ViewHolder {
        private ImageView artwork, moreButton;
        private TextView titleText, artistText, songCountText;
        private LinearLayout layout;
        public AlbumFromArtistHolder(View view) {
            super(view);
            artwork = view.findViewById(R.id.imgImageItemAlbum);
            moreButton = view.findViewById(R.id.imgMoreItemAlbum);
            titleText = view.findViewById(R.id.tvNameItemAlbum);
            songCountText = view.findViewById(R.id.tvNumberSongItemAlbum);
            artistText = view.findViewById(R.id.tvArtistItemAlbum);
            layout = view.findViewById(R.id.lnItemAlbum);
        }
    }
}
