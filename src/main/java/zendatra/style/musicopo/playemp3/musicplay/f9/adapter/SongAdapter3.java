/*
 * Shows a list of Song items with artwork, title and artist. Tapping a row plays the song, and its
 * menu can queue it, add it to a playlist, share it, set it as ringtone or delete the file.
 * onCreateViewHolder and onBindViewHolder delegate to createSongViewHolder and bindViewHolder. The
 * list passed to the constructor is kept by reference, so deletions here also change the caller's
 * list. playSong either broadcasts to a running PlayService or starts it, then always opens
 * PlayBackActivity; queue, delete and playlist changes reach other components only through
 * broadcasts.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

import zendatra.style.musicopo.playemp3.musicplay.f9.R;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.AddNewPlaylistActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.MainActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.PlayBackActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.controllervv.PlayService;
import zendatra.style.musicopo.playemp3.musicplay.f9.database.PlaylistDbHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.Song;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.TrackInfo;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppHelper;

import org.michaelbel.bottomsheet.BottomSheet;

public class SongAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private ArrayList<Song> songs;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates SongViewHolder instances.
        bindViewHolder((SongAdapter3.SongViewHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSongViewHolder(parent, viewType);
    }

    /**
     * Caches the views of one inflated item_song row. The size text is hidden here, so any size
     * that bindViewHolder writes is not shown.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
       private ImageView moreButton;
      private TextView sizeText;
       private TextView nameText;
       private TextView artistText;
       private LinearLayout container;

        public SongViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.imgImageItemSong);
            moreButton = view.findViewById(R.id.imgMoreItemSong);
            sizeText = view.findViewById(R.id.tvTimeItemSong);
            nameText = view.findViewById(R.id.tvNameMusicItemSong);
            artistText = view.findViewById(R.id.tvArtistItemSong);
            container = view.findViewById(R.id.lnItemSong);
            sizeText.setVisibility(View.GONE);
        }
    }

    public SongAdapter3(ArrayList<Song> songList, Activity activity) {
        songs = songList;
        this.activity = activity;
    }

    /**
     * viewType is ignored, because every row uses the same layout.
     */
    public SongViewHolder createSongViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false);
        return new SongViewHolder(itemView);
    }

    public void bindViewHolder(SongViewHolder holder, int position) {
        // The listeners below capture this final Song, so a click acts on the item that was shown
        // when the row was bound.
        final Song song = songs.get(position);
        try {
            // Glide shows the default icon while the art loads and also when the art path fails to
            // load.
            Glide.with(activity).load(song.getAlbumArtPath()).apply(RequestOptions.placeholderOf(R.drawable.ic_song_default).error(R.drawable.ic_song_default)).into(holder.thumbnail);
            Log.d("kkkkk", song.getAlbumArtPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            holder.nameText.setText(song.getTitle());
            holder.artistText.setText(song.getArtist());

            try {
                // The size is computed only when the file exists. A missing path leaves whatever
                // text the recycled view already held.
                File fileCheck = new File(song.getPath());
                if (fileCheck.exists()) {
                    long fileLength = fileCheck.length();
                    holder.sizeText.setText(AppHelper.formatFileSize(fileLength));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.container.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    playSong(song);
                }
            });
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    BottomSheet.Builder sheetBuilder = new BottomSheet.Builder(activity);
                    sheetBuilder.setTitle(song.getTitle() + "\n" + song.getArtist()).setDarkTheme(true).setTitleTextColor(activity.getResources().getColor(R.color.blue)).setDimming(false).setFullWidth(true).setDividers(true).setBackgroundColor(activity.getResources().getColor(R.color.mau_nen_2)).
                            setItemBackgroundColor(activity.getResources().getColor(R.color.mau_nen_2)).setMenu(R.menu.menu_song, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The which value is the position of the tapped item in
                                    // menu_song, mapped in order 0 to 4 to queue, playlist, share,
                                    // ringtone and delete.
                                    if (which == 0) {
                                        // Queueing needs a running service; without one, the song
                                        // is played at once instead.
                                        if (PlayService.isRunning) {
                                            Intent intent = new Intent("chicken.egg.music.mp3.add_queue_song");
                                            intent.putExtra("chicken.egg.music.mp3.add_queue_song", song);
                                            activity.sendBroadcast(intent);
                                            Toast.makeText(activity, "Added to Queue", Toast.LENGTH_SHORT).show();
                                        } else {
                                            playSong(song);
                                        }
                                    } else if (which == 1) {
                                        addToPlaylist(song);
                                    } else if (which == 2) {
                                        AppHelper.shareSong(activity, song.getPath());
                                    } else if (which == 3) {
                                        AppHelper.setAsRingtone(activity, song.getPath());
                                    } else if (which == 4) {
                                        // Deletion asks for confirmation first. The menu dialog is
                                        // dismissed right after this is shown, while the
                                        // confirmation stays open until a button is pressed.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                        builder.setTitle("Delete song?");
                                        builder.setMessage("Are you sure you want to delete '" + song.getTitle() + "'");
                                        builder.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    File file = new File(song.getPath());
                                                    if (file.exists()) {
                                                        // The media store entry is removed, the service
                                                        // notified (only if running) and the row dropped
                                                        // only after the delete succeeds. A path that
                                                        // doesn't exist does nothing and shows no message.
                                                        if (file.delete()) {
                                                            AppHelper.removeFromMediaStore(activity, file.getPath());
                                                            if (PlayService.isRunning) {
                                                                Intent intent = new Intent("chicken.egg.music.mp3.delete_song");
                                                                intent.putExtra("chicken.egg.music.mp3.delete_song", song.getPath());
                                                                activity.sendBroadcast(intent);
                                                            }
                                                            // Removes the song from the shared list by equality
                                                            // and refreshes every row, so a caller holding the
                                                            // same list sees the removal.
                                                            songs.remove(song);
                                                            notifyDataSetChanged();
                                                            Toast.makeText(activity, "Deleted success", Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            Toast.makeText(activity, "This file can't delete", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                dialog.dismiss();
                                            }
                                        });
                                        builder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        builder.show();

                                    }
                                    dialog.dismiss();
                                }
                            }).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Files the song under one of the existing playlist names. When there are no names, it offers
     * instead to open AddNewPlaylistActivity, and the song itself is not added.
     */
    private void addToPlaylist(final Song song) {
        final ArrayList<String> strPlaylist = AppHelper.getPlaylistNames(activity);
        if (strPlaylist.size() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setIcon(R.drawable.ic_add_to_playlist_menu_song);
            builder.setTitle("0 Playlist");
            builder.setMessage("Do you want to create a Playlise?");
            builder.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    activity.startActivity(new Intent(activity, AddNewPlaylistActivity.class));
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            try {
                // Builds parallel arrays so that the sheet's which index maps back to
                // names[which]; every item gets the same icon.
                final String[] names = new String[strPlaylist.size()];
                int[] icons = new int[strPlaylist.size()];
                for (int i = 0; i < strPlaylist.size(); i++) {
                    names[i] = strPlaylist.get(i);
                    icons[i] = R.drawable.ic_playlist_add_check;
                }
                BottomSheet.Builder sheetBuilder = new BottomSheet.Builder(activity);
                sheetBuilder.setTitle("Select a Playlist").setTitleTextColor(activity.getResources().getColor(R.color.blue)).setDimming(false).setFullWidth(true).setDividers(true).setBackgroundColor(activity.getResources().getColor(R.color.mau_nen_2)).
                        setItemBackgroundColor(activity.getResources().getColor(R.color.mau_nen_2)).setItems(names, icons, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Builds one row from the chosen playlist name, the current time and
                            // the song's title, artist and path. It inserts the row without
                            // checking whether the song is already in that playlist.
                            TrackInfo playlist = new TrackInfo(names[which], System.currentTimeMillis(), song.getTitle(), song.getArtist(), song.getPath());
                            new PlaylistDbHelper(activity).insertSong(playlist);
                            Toast.makeText(activity, R.string.app_success, Toast.LENGTH_SHORT).show();
                            // The broadcast carries no extras; it only signals that playlist data
                            // changed.
                            Intent intent = new Intent("chicken.egg.music.mp3.update_playlist");
                            activity.sendBroadcast(intent);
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
     * Attaches any embedded artwork to the song, hands the song to the player service and opens
     * the playback screen. setImage changes the Song object itself, so the list item keeps the
     * image afterwards.
     */
    private void playSong(Song song) {
        try {
            // A metadata failure is only printed, and playback goes on with whatever image the
            // song already had.
            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
            metadataRetriever.setDataSource(song.getPath());
            song.setImage(metadataRetriever.getEmbeddedPicture());
            metadataRetriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A running service receives the song by broadcast; otherwise the service is started with
        // the song as the id_song extra.
        if (PlayService.isRunning) {
            Intent intent = new Intent("chicken.egg.music.mp3.play_song_when_service_live");
            intent.putExtra("chicken.egg.music.mp3.play_song_when_service_live", song);
            activity.sendBroadcast(intent);
        } else {
            try {
                Intent intent = new Intent(activity, PlayService.class);
                intent.putExtra("id_song", song);
                // The extra added depends on MainActivity.selectedTab. Tab 0 sends the artist and
                // tab 4 the album, while tab 5 sends the song's genre under the playlist key; 2
                // and any other value add nothing.
                if (MainActivity.selectedTab != 2) {
                    if (MainActivity.selectedTab == 0) {
                        intent.putExtra("mode_play_from_artist", song.getArtist());
                    } else if (MainActivity.selectedTab == 4) {
                        intent.putExtra("mode_play_from_album", song.getAlbum());
                    } else if (MainActivity.selectedTab == 5) {
                        intent.putExtra("mode_play_from_playlist", song.getGenre());
                    }
                }
                // From API 28 (P) up the service is started with startForegroundService, and on
                // earlier versions with startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    activity.startForegroundService(intent);
                } else {
                    activity.startService(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This runs in both branches, so the playback screen opens even if starting the service
        // threw.
        try {
            Intent intent = new Intent(activity, PlayBackActivity.class);
            intent.putExtra("id_song", song);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.side_in_top, R.anim.side_in_bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Reads the live shared list, so a removal in the delete handler changes the count at
        // once.
        return songs.size();
    }
}
