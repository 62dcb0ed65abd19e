/*
 * Binds a list of AlbumInfo items to album rows in a RecyclerView, loading artwork through Glide
 * and wiring two touch targets per row. Tapping a row opens ArtistDetailActivity with the album as
 * an extra. The more button opens a bottom sheet. Its first item either broadcasts each of the
 * album's songs to the queue when PlayService.isRunning is set, or calls playAlbum to start the
 * service. Its second item calls addToPlaylist. Both the play and playlist paths look the songs up
 * again by album name through AppHelper.getAlbumSongs rather than reading them from the AlbumInfo.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import zendatra.style.musicopo.playemp3.musicplay.f9.R;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.AddNewPlaylistActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.ArtistDetailActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.MainActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.controllervv.PlayService;
import zendatra.style.musicopo.playemp3.musicplay.f9.database.PlaylistDbHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.AlbumInfo;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.TrackInfo;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.Song;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppHelper;

import org.michaelbel.bottomsheet.BottomSheet;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {
    /**
     * The caller's list is kept by reference, read by position in onBindViewHolder and sized in
     * getItemCount, so later changes to it show only after a notify call.
     */
    private ArrayList<AlbumInfo> albums;
    /**
     * Used for Glide, string and color lookups, dialogs, broadcasts, and starting the detail
     * activity and PlayService.
     */
    private Context context;

    public AlbumAdapter(ArrayList<AlbumInfo> albums, Context context) {
        this.albums = albums;
        this.context = context;
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still lets the row's layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false);
        return new AlbumHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        // Declared final so the anonymous listeners below capture the album for this position
        // rather than reading the list again later.
        final AlbumInfo album = albums.get(position);
        // An exception while binding, such as a null album name reaching equals, is logged and
        // leaves the row partly bound instead of crashing the list.
        try {
            // The "Zing Mp3" album uses a bundled icon instead of loaded artwork
            if (!album.getAlbumName().equals("Zing Mp3")) {
                // The placeholder and the error fallback are the same default drawable, so a
                // missing or unreadable art path still shows an icon.
                RequestOptions options = RequestOptions.placeholderOf(R.drawable.ic_album_default_v)
                        .error(R.drawable.ic_album_default_v);
                Glide.with(context)
                        .load(album.getArtPath())
                        .apply(options).into(holder.artwork);
            } else {
                holder.artwork.setImageResource(R.drawable.ic_zing_mp3_v);
            }
            holder.titleText.setText(album.getAlbumName());
            holder.artistText.setText(album.getArtistName());
            // Shows the count followed by the localized track word, e.g. a count of 12 gives "12 "
            // plus the main_track string.
            holder.songCountText.setText(album.getSongCount() + " " + context.getString(R.string.main_track));
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The detail screen receives TYPE 1 and the album under object_extra.
                        // putExtra accepting an AlbumInfo means the class is Serializable or
                        // Parcelable.
                        Intent intent = new Intent(context, ArtistDetailActivity.class);
                        intent.putExtra("TYPE", 1);
                        intent.putExtra("object_extra", album);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The title spans two lines, the album name and then the count with the track
                    // word. The items come from menu_artist, and their index i is handled below.
                    new BottomSheet.Builder(context).setTitle(album.getAlbumName() + "\n" + album.getSongCount() +
                            " " + context.getResources().getString(R.string.main_track))
                            .setDarkTheme(true)
                            .setTitleTextColor(context.getResources().getColor(R.color.blue))
                            .setDimming(false).setFullWidth(true).setDividers(true)
                            .setBackgroundColor(context.getResources().getColor(R.color.mau_nen_2))
                            .setItemBackgroundColor(context.getResources().getColor(R.color.mau_nen_2))
                            .setMenu(R.menu.menu_artist, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Index 0 plays or queues the album, and index 1 adds it to a
                                    // playlist. Any other index only closes the sheet.
                                    if (i == 0) {
                                        ArrayList<Song> songsArrayList = AppHelper.getAlbumSongs(context, album.getAlbumName());
                                        // A null or empty result makes the play choice do nothing
                                        // except dismiss.
                                        if (songsArrayList != null && songsArrayList.size() > 0) {
                                            // Queue the songs if the player is already running, otherwise start playback
                                            if (PlayService.isRunning) {
                                                // Sends one broadcast per song in list order, each
                                                // carrying a single Song under a key equal to the
                                                // action string. The toast appears once, after the
                                                // loop.
                                                for (int m = 0; m < songsArrayList.size(); m++) {
                                                    Intent intent = new Intent("chicken.egg.music.mp3.add_queue_song");
                                                    intent.putExtra("chicken.egg.music.mp3.add_queue_song", songsArrayList.get(m));
                                                    context.sendBroadcast(intent);
                                                }
                                                Toast.makeText(context, "Added to Queue", Toast.LENGTH_SHORT).show();
                                            } else {
                                                // playAlbum queries the same songs again and starts
                                                // the service with the first one.
                                                playAlbum(album);
                                            }
                                        }
                                    } else if (i == 1) {
                                        addToPlaylist(album);
                                    }
                                    // Runs for every index, after the chosen action has finished.
                                    dialogInterface.dismiss();
                                }
                            })
                            .show();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds every song of the album to a playlist picked from a bottom sheet. When no playlist
     * names exist, it offers to open AddNewPlaylistActivity instead. Each song becomes a TrackInfo
     * inserted through PlaylistDbHelper, and an update_playlist broadcast follows so listeners can
     * refresh.
     */
    private void addToPlaylist(final AlbumInfo album) {
        final ArrayList<String> titles = AppHelper.getPlaylistNames(context);
        if (titles.size() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setIcon(R.drawable.ic_add_to_playlist_menu_song);
            builder.setTitle("0 Playlist");
            builder.setMessage("Do you want to create a Playlise?");
            // The negative button carries the OK label and opens the create screen. The positive
            // button carries the Cancel label and only dismisses.
            builder.setNegativeButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    context.startActivity(new Intent(context, AddNewPlaylistActivity.class));
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            try {
                // These are parallel arrays for the sheet: names in the order of titles, and the
                // same check icon for each entry. name is final so the click handler can turn the
                // index which back into a playlist name.
                final String[] name = new String[titles.size()];
                int[] icon = new int[titles.size()];
                for (int i = 0; i < titles.size(); i++) {
                    name[i] = titles.get(i);
                    icon[i] = R.drawable.ic_playlist_add_check;
                }
                new BottomSheet.Builder(context).setTitle("Select a Playlist").setTitleTextColor(context.getResources()
                        .getColor(R.color.blue)).setDimming(false).setFullWidth(true).setDividers(true)
                        .setBackgroundColor(context.getResources().getColor(R.color.mau_nen_2))
                        .setItemBackgroundColor(context.getResources().getColor(R.color.mau_nen_2))
                        .setItems(name, icon, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    ArrayList<Song> songArrayList = AppHelper.getAlbumSongs(context, album.getAlbumName());
                                    if (songArrayList != null && songArrayList.size() > 0) {
                                        for (int m = 0; m < songArrayList.size(); m++) {
                                            // Each row stores the chosen playlist name, the
                                            // current time in milliseconds, and the song's title,
                                            // artist and path. The time is read per song, so rows
                                            // from one pass may share a value or differ slightly.
                                            TrackInfo track = new TrackInfo(name[which],
                                                    System.currentTimeMillis(),
                                                    songArrayList.get(m).getTitle(),
                                                    songArrayList.get(m).getArtist(),
                                                    songArrayList.get(m).getPath());
                                            // A fresh PlaylistDbHelper is constructed for each
                                            // inserted song.
                                            new PlaylistDbHelper(context).insertSong(track);
                                        }
                                    }
                                    // The success toast and the broadcast sit outside the size
                                    // check, so they also fire when the album yields no songs.
                                    Toast.makeText(context, R.string.app_success, Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent("chicken.egg.music.mp3.update_playlist");
                                    context.sendBroadcast(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dialog.dismiss();
                            }
                        }).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts PlayService with the album's first song, first reading that song's embedded cover art
     * from its file. A null or empty song list starts nothing.
     */
    private void playAlbum(AlbumInfo album) {
        ArrayList<Song> songsArrayList = AppHelper.getAlbumSongs(context, album.getAlbumName());
        if (songsArrayList != null && songsArrayList.size() > 0) {
            Song song = songsArrayList.get(0);
            try {
                // getEmbeddedPicture returns null when the file has no picture. A failure here is
                // only logged, and the service is still started afterwards.
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(song.getPath());
                song.setImage(mmr.getEmbeddedPicture());
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Intent intent = new Intent(context, PlayService.class);
                intent.putExtra("id_song", song);

                // The play mode depends on the tab currently selected in MainActivity
                if (MainActivity.selectedTab != 2) {
                    if (MainActivity.selectedTab == 0) {
                        intent.putExtra("mode_play_from_artist", song.getArtist());
                    } else if (MainActivity.selectedTab == 4) {
                        intent.putExtra("mode_play_from_album", song.getAlbum());
                    } else if (MainActivity.selectedTab == 5) {
                        intent.putExtra("mode_play_from_playlist", song.getGenre());
                    }
                }
                // From Android P the service is started as a foreground service, which obliges the
                // service to call startForeground shortly after it starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    /**
     * Caches the row's child views once per inflated row, so binding does not repeat findViewById.
     */
    public class AlbumHolder extends RecyclerView.ViewHolder{
        private ImageView artwork, moreButton;
        private TextView titleText, artistText, songCountText;
        private LinearLayout layout;
        public AlbumHolder(View view) {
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
