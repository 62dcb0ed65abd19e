/*
 * Binds a list of Artwork entries to artist rows in a RecyclerView and acts on the songs behind
 * each row. Each row shows an image, a name and a song count. Tapping the row opens
 * ArtistDetailActivity, and the overflow button opens a bottom sheet menu. The menu looks the
 * artist's songs up through AppHelper.getArtistSongs using the entry's path. It then sends them
 * one by one to a running PlayService, starts the service on the first song, or writes them all
 * into a chosen playlist. The adapter keeps the list and Context it was given and never changes
 * the list.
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
import zendatra.style.musicopo.playemp3.musicplay.f9.model.Artwork;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.Song;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.TrackInfo;
import zendatra.style.musicopo.playemp3.musicplay.f9.database.PlaylistDbHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppHelper;

import org.michaelbel.bottomsheet.BottomSheet;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ArtistViewHolder> {

    /**
     * Backing list. getPath() serves as the display name and the song lookup key, getTitle() as
     * the image source, and getId() as the song count.
     */
    private ArrayList<Artwork> artists;
    /**
     * Used for image loading, string and colour resources, dialogs, starting activities and
     * services, and sending broadcasts.
     */
    private Context context;

    public ArtistAdapter(ArrayList<Artwork> artists, Context context) {
        this.artists = artists;
        this.context = context;
    }

    @Override
    public ArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the row gets layout params from the parent, while the
        // RecyclerView itself adds it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist, parent, false);
        return new ArtistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ArtistViewHolder holder, int position) {

        // Final so the click listeners created below capture the entry for this position at bind
        // time; a later rebind replaces both listeners.
        final Artwork artist = artists.get(position);
        // Any exception during binding is printed and swallowed, which can leave a recycled row
        // showing parts of its previous artist.
        try {
            // Entries whose path equals this one literal get a bundled drawable. All others load
            // getTitle() through Glide, showing the default artist drawable while loading and on
            // failure.
            if(!artist.getPath().equals("Zing Mp3")) {
                RequestOptions options = RequestOptions.placeholderOf(R.drawable.ic_artist_default_v).error(R.drawable.ic_artist_default_v);

                Glide.with(context).load(artist.getTitle()).apply(options).into(holder.thumbnail);
            }
            else   {
                holder.thumbnail.setImageResource(R.drawable.ic_zing_mp3_v);

            }
            holder.nameText.setText(artist.getPath());
            // Example: an id of 12 yields "12 " followed by the main_track string.
            holder.songCountText.setText(artist.getId() + " " + context.getString(R.string.main_track));

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(context, ArtistDetailActivity.class);
                        // ArtistDetailActivity receives TYPE 0 together with the entry itself
                        // under object_extra.
                        intent.putExtra("TYPE", 0);
                        intent.putExtra("object_extra", artist);
                        context.startActivity(intent);
                    }
                    catch ( Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The sheet title repeats the row's name and count on two lines. Menu index 0
                    // queues or plays the artist's songs, index 1 adds them to a playlist, and any
                    // other index only dismisses.
                    new BottomSheet.Builder(context)
                            .setTitle(artist.getPath() + "\n" + artist.getId() + " " + context.getResources().getString(R.string.main_track))
                            .setDarkTheme(true)
                            .setTitleTextColor(context.getResources().getColor(R.color.blue))
                            .setDimming(false)
                            .setFullWidth(true)
                            .setDividers(true)
                            .setBackgroundColor(context.getResources().getColor(R.color.mau_nen_2))
                            .setItemBackgroundColor(context.getResources().getColor(R.color.mau_nen_2))
                            .setMenu(R.menu.menu_artist, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if(i == 0) {
                                        // The songs are looked up again on every tap, so the
                                        // result is what getArtistSongs returns now, not the count
                                        // shown in the row; a null or empty result does nothing.
                                        ArrayList<Song> songs = AppHelper.getArtistSongs(context, artist.getPath());
                                        if(songs != null && songs.size() > 0) {

                                            // With the service already running, each song is sent
                                            // as its own broadcast in list order. Otherwise
                                            // playback is started from scratch.
                                            if(PlayService.isRunning) {
                                                for(int j = 0; j < songs.size(); j++) {
                                                    Intent intent = new Intent("chicken.egg.music.mp3.add_queue_song");
                                                    intent.putExtra("chicken.egg.music.mp3.add_queue_song", songs.get(j));
                                                    context.sendBroadcast(intent);
                                                }
                                                Toast.makeText(context, "Added to Queue", Toast.LENGTH_SHORT).show();
                                            }
                                            else {
                                                // playArtistSongs queries the songs a second time
                                                // and starts the service on the first one.
                                                playArtistSongs(artist);
                                            }
                                        }
                                    }
                                    else if(i == 1) {
                                        showAddToPlaylistDialog(artist);
                                    }
                                    // Dismissal runs for every index, including ones the branches
                                    // above ignore and the case where no songs were found.
                                    dialogInterface.dismiss();
                                }
                            })
                            .show();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * When no playlists exist, offers to open AddNewPlaylistActivity instead of a picker.
     * Otherwise shows a bottom sheet listing every playlist name, each with the same icon.
     */
    private void showAddToPlaylistDialog(Artwork artist) {
        final ArrayList<String> playlistNames = AppHelper.getPlaylistNames(context);
        if(playlistNames.size() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setIcon(R.drawable.ic_add_to_playlist_menu_song);
            builder.setTitle("0 Playlist");
            builder.setMessage("Do you want to create a Playlise?");
            // The button labelled app_ok opens the playlist creation screen; the one labelled
            // app_cancel only closes the dialog.
            builder.setNegativeButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent addNewPlaylistActivity = new Intent(context, AddNewPlaylistActivity.class);
                    context.startActivity(addNewPlaylistActivity);
                    dialogInterface.dismiss();
                }
            });
            builder.setPositiveButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        }
        else {
            try {
                //playlist names
                final String[] names = new String[playlistNames.size()];
                //icons
                int[] icons = new int[playlistNames.size()];

                // Filled as parallel arrays so index i of each refers to the same playlist.
                for (int i = 0; i < playlistNames.size(); i++) {
                    names[i] = playlistNames.get(i);
                    icons[i] = R.drawable.ic_playlist_add_check;
                }
                new BottomSheet.Builder(context)
                        .setTitle("Select a Playlist")
                        .setTitleTextColor(context.getResources().getColor(R.color.blue))
                        .setDimming(false)
                        .setFullWidth(true)
                        .setDividers(true)
                        .setBackgroundColor(context.getResources().getColor(R.color.mau_nen_2))
                        .setItemBackgroundColor(context.getResources().getColor(R.color.mau_nen_2))
                        .setItems(names, icons, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    // The tapped index i selects names[i] as the playlist. Each
                                    // song becomes one TrackInfo row stamped with the current time
                                    // in milliseconds, and a fresh PlaylistDbHelper is created per
                                    // song.
                                    ArrayList<Song> songs = AppHelper.getArtistSongs(context, artist.getPath());
                                    if(songs != null && songs.size() > 0) {
                                        for (int j = 0; j < songs.size(); j++) {
                                            TrackInfo song = new TrackInfo(names[i], System.currentTimeMillis(), songs.get(j).getTitle(), songs.get(j).getArtist(), songs.get(j).getPath());
                                            PlaylistDbHelper playlistDbHelper = new PlaylistDbHelper(context);
                                            playlistDbHelper.insertSong(song);
                                        }
                                    }

                                    // The success toast and the update_playlist broadcast are sent
                                    // even when the artist has no songs, because they sit outside
                                    // the if. An exception from an insert skips them, but the
                                    // sheet is still dismissed.
                                    Toast.makeText(context, R.string.app_success, Toast.LENGTH_SHORT).show();

                                    Intent broadcastPlaylist = new Intent("chicken.egg.music.mp3.update_playlist");
                                    context.sendBroadcast(broadcastPlaylist);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dialogInterface.dismiss();
                            }
                        })
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts PlayService on the artist's first song, attaching its embedded cover bytes and an
     * extra chosen by MainActivity.selectedTab. Nothing happens when the lookup returns null or an
     * empty list.
     */
    private void playArtistSongs(Artwork artist) {
        ArrayList<Song> songs = AppHelper.getArtistSongs(context, artist.getPath());
        if(songs != null && songs.size() > 0) {
            Song s = songs.get(0);
            try {
                // Reading the embedded picture is best effort. If setDataSource throws, the song
                // is sent without an image and playback still starts; getEmbeddedPicture returns
                // null when the file has no picture.
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(s.getPath());
                byte[] art = mediaMetadataRetriever.getEmbeddedPicture();
                mediaMetadataRetriever.release();
                s.setImage(art);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Intent intent = new Intent(context, PlayService.class);
                intent.putExtra("id_song", s);

                // tell the service which list to play from, based on the current main tab
                if(MainActivity.selectedTab != 2) {
                    if(MainActivity.selectedTab == 0) {
                        intent.putExtra("mode_play_from_artist", s.getArtist());
                    }
                    else if(MainActivity.selectedTab == 4) {
                        intent.putExtra("mode_play_from_album", s.getAlbum());
                    }
                    else if(MainActivity.selectedTab == 5) {
                        intent.putExtra("mode_play_from_playlist", s.getGenre());
                    }
                }

                // From API 28 the service is started with startForegroundService, and below that
                // with startService.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    context.startForegroundService(intent);
                }
                else {
                    context.startService(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Follows the size of the list passed in; this adapter never adds or removes entries.
        return artists.size();
    }

    /**
     * Finds the row's views once per inflated row so each bind can reuse them.
     */
    public class ArtistViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        private ImageView moreButton;
        private TextView nameText;
        private TextView songCountText;
        private LinearLayout container;

        public ArtistViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.imgImageItemArtist);
            moreButton = itemView.findViewById(R.id.imgMoreItemArtist);
            nameText = itemView.findViewById(R.id.tvNameItemArtist);
            songCountText = itemView.findViewById(R.id.tvNumberSongItemArtist);
            container = itemView.findViewById(R.id.lnItemArtist);
        }
    }
}
