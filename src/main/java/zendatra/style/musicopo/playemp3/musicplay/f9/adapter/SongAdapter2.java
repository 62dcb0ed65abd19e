/*
 * Shows a list of Song objects as RecyclerView rows owned by an Activity, and drives playback and
 * file actions for them. Tapping a row calls playSong, which either hands the song to a running
 * PlayService by broadcast or starts the service and opens PlayBackActivity. The overflow button
 * opens a bottom sheet whose five indexes queue or play the song, add it to a playlist through
 * PlaylistDbHelper, share it, set it as a ringtone, or delete its file. Deleting is the only
 * action that changes the list. PlayService.isRunning decides between broadcasting and starting
 * the service.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.adapter;

import android.app.Activity;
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

import java.io.File;
import java.util.ArrayList;

import zendatra.style.musicopo.playemp3.musicplay.f9.R;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.AddNewPlaylistActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.MainActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.PlayBackActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.controllervv.PlayService;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.Song;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.TrackInfo;
import zendatra.style.musicopo.playemp3.musicplay.f9.database.PlaylistDbHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppHelper;

import org.michaelbel.bottomsheet.BottomSheet;

public class SongAdapter2 extends RecyclerView.Adapter<SongAdapter2.SongViewHolder> {


    /**
     * Mutable backing list. The delete action removes entries from it directly, so any caller
     * holding the same list sees the removal.
     */
    private ArrayList<Song> songs;
    /**
     * An Activity rather than a plain Context, because playSong calls overridePendingTransition on
     * it; it also hosts the dialogs.
     */
    private Activity activity;

    public SongAdapter2(ArrayList<Song> songs, Activity activity) {
        this.songs = songs;
        this.activity = activity;
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false);
        return new SongViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SongViewHolder holder, int position) {
        // Captured by the listeners below, so each click acts on the song bound at this moment.
        final Song song = songs.get(position);
        // Image loading has its own try, so a Glide failure still lets the text and listeners be
        // bound.
        try {
            Glide.with(activity).load(song.getAlbumArtPath()).apply(RequestOptions.placeholderOf(R.drawable.ic_song_default).error(R.drawable.ic_song_default)).into(holder.thumbnail);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            holder.titleText.setText(song.getTitle());
            holder.artistText.setText(song.getArtist());
            // The size text shows the formatted file size. If the file is missing, the text keeps
            // whatever a recycled row left in it.
            try {
                File f = new File(song.getPath());
                if(f.exists()) {
                    long fileSize = f.length();
                    holder.sizeText.setText(AppHelper.formatFileSize(fileSize));
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSong(song);
                }
            });

            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Menu indexes: 0 queues or plays, 1 adds to a playlist, 2 shares, 3 sets as
                    // ringtone, and 4 deletes after confirmation. The sheet is dismissed after any
                    // of them.
                    new BottomSheet.Builder(activity)
                            .setTitle(song.getTitle() + "\n" + song.getArtist())
                            .setDarkTheme(true)
                            .setTitleTextColor(activity.getResources().getColor(R.color.blue))
                            .setDimming(false)
                            .setFullWidth(true)
                            .setDividers(true)
                            .setBackgroundColor(activity.getResources().getColor(R.color.mau_nen_2))
                            .setItemBackgroundColor(activity.getResources().getColor(R.color.mau_nen_2))
                            .setMenu(R.menu.menu_song, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    if(i == 0) {
                                        // When the service is running, a single add_queue_song
                                        // broadcast carries the song. Otherwise playSong starts
                                        // playback, which also opens the playback screen.
                                        if(PlayService.isRunning) {
                                            Intent intent = new Intent("chicken.egg.music.mp3.add_queue_song");
                                            intent.putExtra("chicken.egg.music.mp3.add_queue_song", song);
                                            activity.sendBroadcast(intent);
                                            Toast.makeText(activity, "Added to Queue", Toast.LENGTH_SHORT).show();
                                        }
                                        else {
                                            playSong(song);
                                        }
                                    }
                                    else if(i == 1) {
                                        showAddToPlaylistDialog(song);
                                    }
                                    else if(i == 2) {
                                        AppHelper.shareSong(activity, song.getPath());
                                    }
                                    else if(i == 3) {
                                        AppHelper.setAsRingtone(activity, song.getPath());
                                    }
                                    else if(i == 4) {
                                        // Deletion waits for confirmation. The menu sheet is
                                        // dismissed at the end of this click while the
                                        // confirmation dialog stays open.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                        builder.setTitle("Delete song?");
                                        builder.setMessage("Are you sure you want to delete '" + song.getTitle() + "'");

                                        builder.setNegativeButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // The steps run in this order: delete the file,
                                                // remove its MediaStore entry, notify a running
                                                // service, then drop the song from the list and
                                                // refresh. If the file is already gone, nothing
                                                // happens and no toast appears. If delete() returns
                                                // false, the list is left unchanged.
                                                try {
                                                    File f = new File(song.getPath());
                                                    if (f.exists()) {
                                                        if (f.delete()) {
                                                            AppHelper.removeFromMediaStore(activity, f.getPath());

                                                            if (PlayService.isRunning) {
                                                                Intent intent = new Intent("chicken.egg.music.mp3.delete_song");
                                                                intent.putExtra("chicken.egg.music.mp3.delete_song", song.getPath());
                                                                activity.sendBroadcast(intent);
                                                            }
                                                            // remove(Object) drops the first element equal to
                                                            // this song. notifyDataSetChanged then redraws all
                                                            // rows, since the removed position is not tracked.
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
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no playlists, prompts to create one. Otherwise shows a picker of all playlist names
     * that adds this single song to the chosen one.
     */
    private void showAddToPlaylistDialog(final Song song) {
        final ArrayList<String> playlistNames = AppHelper.getPlaylistNames(activity);
        if(playlistNames.size() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setIcon(R.drawable.ic_add_to_playlist_menu_song);
            builder.setTitle("0 Playlist");
            builder.setMessage("Do you want to create a Playlise?");
            builder.setNegativeButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent addNewPlaylistActivity = new Intent(activity, AddNewPlaylistActivity.class);
                    activity.startActivity(addNewPlaylistActivity);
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

                for (int i = 0; i < playlistNames.size(); i++) {
                    names[i] = playlistNames.get(i);
                    icons[i] = R.drawable.ic_playlist_add_check;
                }
                new BottomSheet.Builder(activity)
                        .setTitle("Select a Playlist")
                        .setTitleTextColor(activity.getResources().getColor(R.color.blue))
                        .setDimming(false)
                        .setFullWidth(true)
                        .setDividers(true)
                        .setBackgroundColor(activity.getResources().getColor(R.color.mau_nen_2))
                        .setItemBackgroundColor(activity.getResources().getColor(R.color.mau_nen_2))
                        .setItems(names, icons, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    // names[i] is the chosen playlist. One TrackInfo is inserted,
                                    // stamped with System.currentTimeMillis(), through a
                                    // PlaylistDbHelper created for this tap.
                                    TrackInfo track = new TrackInfo(names[i], System.currentTimeMillis(), song.getTitle(), song.getArtist(), song.getPath());
                                    PlaylistDbHelper playlistDbHelper = new PlaylistDbHelper(activity);
                                    playlistDbHelper.insertSong(track);

                                    // The success toast and the update_playlist broadcast are
                                    // reached only when the insert did not throw; the sheet is
                                    // dismissed either way.
                                    Toast.makeText(activity, R.string.app_success, Toast.LENGTH_SHORT).show();

                                    Intent broadcastPlaylist = new Intent("chicken.egg.music.mp3.update_playlist");
                                    activity.sendBroadcast(broadcastPlaylist);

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
     * Attaches the embedded cover, then routes the song. A live PlayService gets a
     * play_song_when_service_live broadcast; otherwise the service is started and PlayBackActivity
     * opened. The playback screen opens only in the second case.
     */
    private void playSong(Song song) {
        try {
            // A failure while extracting the cover is printed and ignored, so the song still plays
            // without image bytes.
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(song.getPath());
            byte[] art = mediaMetadataRetriever.getEmbeddedPicture();
            mediaMetadataRetriever.release();
            song.setImage(art);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        if(PlayService.isRunning) {
            Intent intent = new Intent("chicken.egg.music.mp3.play_song_when_service_live");
            intent.putExtra("chicken.egg.music.mp3.play_song_when_service_live", song);
            activity.sendBroadcast(intent);
        }
        else {
            try {
                Intent intent = new Intent(activity, PlayService.class);
                intent.putExtra("id_song", song);

                // tell the service which list to play from, based on the current main tab
                if (MainActivity.selectedTab != 2) {
                    if (MainActivity.selectedTab == 0) {
                        intent.putExtra("mode_play_from_artist", song.getArtist());
                    } else if (MainActivity.selectedTab == 3) {
                        intent.putExtra("mode_play_from_favotire", "");
                    } else if (MainActivity.selectedTab == 4) {
                        intent.putExtra("mode_play_from_album", song.getAlbum());
                    } else if (MainActivity.selectedTab == 5) {
                        intent.putExtra("mode_play_from_playlist", song.getGenre());
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    activity.startForegroundService(intent);
                } else {
                    activity.startService(intent);
                }


                // The activity launch has its own try, so a failure here does not affect the
                // service already started. The transition is animated with side_in_top and
                // side_in_bottom.
                try {
                    Intent playbackIntent = new Intent(activity, PlayBackActivity.class);
                    playbackIntent.putExtra("id_song", song);
                    activity.startActivity(playbackIntent);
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
        // Reads the live list size, so it reflects removals made by the delete action.
        return songs.size();
    }

    /**
     * Holds the row views, found once per inflated row.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        private ImageView moreButton;
        private TextView sizeText;

        private TextView titleText;
        private TextView artistText;
        private LinearLayout container;

        public SongViewHolder(View view) {
            super(view);

            thumbnail = view.findViewById(R.id.imgImageItemSong);
            moreButton = view.findViewById(R.id.imgMoreItemSong);
            sizeText = view.findViewById(R.id.tvTimeItemSong);

            titleText = view.findViewById(R.id.tvNameMusicItemSong);
            artistText = view.findViewById(R.id.tvArtistItemSong);
            container = view.findViewById(R.id.lnItemSong);

            // The size view is hidden when the holder is created and this adapter never shows it,
            // so the text set while binding stays invisible.
            sizeText.setVisibility(View.GONE);
        }
    }
}
