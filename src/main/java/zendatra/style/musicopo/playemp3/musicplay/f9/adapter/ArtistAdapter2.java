/*
 * Shows one row per playlist name and runs every action on that playlist from the row.
 * onCreateViewHolder inflates item_artist into an ArtistViewHolder, and bindItem fills it with a
 * default image, the name and a song count looked up through AppHelper.getPlaylistSongs on each
 * bind. A row tap opens ArtistDetailActivity with the name, and the more icon opens a bottom sheet
 * whose four menu indexes play or queue the songs, open AddNewPlaylistActivity for editing,
 * rename, or delete. Rename and delete change PlaylistDbHelper by name and then send the
 * update_playlist broadcast; this adapter never changes its own name list, so new names appear
 * only after its owner supplies a new list.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import zendatra.style.musicopo.playemp3.musicplay.f9.R;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.AddNewPlaylistActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.ArtistDetailActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.MainActivity;
import zendatra.style.musicopo.playemp3.musicplay.f9.controllervv.PlayService;
import zendatra.style.musicopo.playemp3.musicplay.f9.database.PlaylistDbHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.Song;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppHelper;

import org.michaelbel.bottomsheet.BottomSheet;

/**
 * Lists playlist names. It counts, plays, queues, edits,
 * renames and deletes the playlist of that name.
 */
public class ArtistAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each row is keyed by its name alone, so the count, play, edit, rename and delete actions all
     * look the playlist up by this string. The list is stored as passed in, not copied, so changes
     * made by the owner show up on the next bind.
     */
    private ArrayList<String> playlistNames;
    /**
     * Used to start activities and the service, send broadcasts, read resources and build the
     * bottom sheet and AlertDialogs, so it must be a context able to show dialogs.
     */
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder always comes from onCreateViewHolder(), which only builds ArtistViewHolder, so
        // this cast holds.
        bindItem((ArtistViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    public ArtistAdapter2(ArrayList<String> playlistNames, Context context) {
        this.playlistNames = playlistNames;
        this.context = context;
    }

    /**
     * The inflater comes from the parent's context, and attachToRoot is false because RecyclerView
     * attaches the row itself.
     */
    public ArtistViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_artist, parent, false);
        return new ArtistViewHolder(view);
    }

    /**
     * All binding sits in one try, so a failure in the count lookup leaves the row partly filled
     * and without click listeners instead of ending the bind with an exception.
     */
    public void bindItem(ArtistViewHolder holder, int position) {
        final String playlistName = playlistNames.get(position);

        try {
            holder.artistImage.setImageResource(R.drawable.ic_album_default_v);
            // Show the name and the number of its songs
            holder.nameText.setText(playlistName);
            // The count costs one playlist song query per bind; with 12 songs and main_track
            // resolving to "tracks", the row shows "12 tracks".
            holder.songCountText.setText(AppHelper.getPlaylistSongs(context, playlistName).size() + " " + context.getString(R.string.main_track));

            // Open ArtistDetailActivity when an item is clicked
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The TYPE value 2 and the name under object_extra are the only data
                        // handed to ArtistDetailActivity.
                        int type = 2;
                        Intent intent = new Intent(context, ArtistDetailActivity.class);
                        intent.putExtra("TYPE", type);
                        intent.putExtra("object_extra", playlistName); // Pass playlist name to the detail activity
                        context.startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // On more button clicked
            holder.moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The title repeats the name and count, queried again at click time, so it
                    // reflects songs added since the row was bound.
                    new BottomSheet.Builder(context)
                            .setTitle(playlistName + "\n" + AppHelper.getPlaylistSongs(context, playlistName).size() + " " + context.getString(R.string.main_track))
                            .setDarkTheme(true)
                            .setTitleTextColor(context.getResources().getColor(R.color.blue))
                            .setDimming(false)
                            .setFullWidth(true)
                            .setDividers(true)
                            .setBackgroundColor(context.getResources().getColor(R.color.mau_nen_2))
                            .setItemBackgroundColor(context.getResources().getColor(R.color.mau_nen_2))
                            .setMenu(R.menu.menu_playlist, new DialogInterface.OnClickListener() {
                                // which is the zero-based index of the tapped item in
                                // menu_playlist, so the branches depend on that menu's item order:
                                // 0 play, 1 edit, 2 rename, 3 delete.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Play
                                    if (which == 0) {
                                        // Fetched again at tap time; a null or empty list makes
                                        // Play do nothing except close the sheet.
                                        final ArrayList<Song> songList = AppHelper.getPlaylistSongs(context, playlistName);
                                        if (songList != null && songList.size() > 0) {

                                            // Add songs to current queue
                                            if (PlayService.isRunning) {
                                                // One add_queue_song broadcast per song, in playlist
                                                // order, each carrying the Song object as its extra;
                                                // a 5-song playlist sends 5 broadcasts followed by a
                                                // single toast.
                                                for (int i = 0; i < songList.size(); i++) {
                                                    Intent intentInsertService = new Intent("chicken.egg.music.mp3.add_queue_song");
                                                    intentInsertService.putExtra("chicken.egg.music.mp3.add_queue_song", songList.get(i));
                                                    context.sendBroadcast(intentInsertService);
                                                }
                                                Toast.makeText(context, "Added to Queue", Toast.LENGTH_SHORT).show();
                                            }

                                            // Create new queue
                                            else {
                                                // With no running service, playPlaylist starts it with
                                                // the playlist's first song.
                                                playPlaylist(playlistName);
                                            }

                                        }
                                    }

                                    // Open AddNewPlaylistActivity with this name
                                    else if (which == 1) {
                                        // The name comes straight from the list, so this only
                                        // guards against a null entry.
                                        if (playlistName != null) {
                                            Intent intentAddNewPlaylist = new Intent(context, AddNewPlaylistActivity.class);
                                            // The edit_play_list extra carries the playlist name
                                            // to AddNewPlaylistActivity.
                                            intentAddNewPlaylist.putExtra("edit_play_list", playlistName);
                                            context.startActivity(intentAddNewPlaylist);
                                        }
                                    }

                                    // Rename playlist
                                    else if (which == 2) {
                                        // Renames the stored playlist whose name equals this
                                        // playlist name.
                                        showRenameDialog(playlistName);
                                    }

                                    // Delete playlist
                                    else if (which == 3) {
                                        // Nothing is deleted until the user confirms in this
                                        // dialog.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                        builder.setTitle("Delete Playlist");
                                        builder.setMessage("Are you sure want to delete this playlist?");

                                        // The delete is bound to the negative-button slot, which
                                        // carries the app_ok label, while the positive slot
                                        // carries app_cancel; keep each label paired with its
                                        // action if these are moved.
                                        builder.setNegativeButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    // Deletes by name through PlaylistDbHelper, then
                                                    // broadcasts update_playlist so screens holding
                                                    // playlist names can reload; this adapter's own list
                                                    // still holds the name until then.
                                                    PlaylistDbHelper playlistDb = new PlaylistDbHelper(context);
                                                    playlistDb.deleteByName(playlistName);

                                                    Intent intentSendService = new Intent("chicken.egg.music.mp3.update_playlist");
                                                    context.sendBroadcast(intentSendService);

                                                    dialog.dismiss();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                        builder.setPositiveButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });

                                        builder.show();
                                    }
                                    // Closes the sheet after every choice, including indexes
                                    // beyond 3; the rename and delete dialogs opened above are
                                    // separate windows and stay up.
                                    dialog.dismiss();

                                }
                            })
                            .show();

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks for a new name in a code-built EditText and, on OK, renames the playlist matched by
     * nameOld through PlaylistDbHelper. The extra inner braces only open a nested block.
     */
    private void showRenameDialog(String nameOld) {
        {
            try {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("Edit Playlist name");
                dialog.setMessage("Input new name");

                final EditText input = new EditText(context);
                input.setTextColor(context.getResources().getColor(R.color.black));
                input.setHintTextColor(context.getResources().getColor(R.color.gray));
                // The old name is only a hint, not prefilled text, so pressing OK on an untouched
                // field reads an empty string and is refused below.
                input.setHint(nameOld);
                input.setTextSize(18f);
                dialog.setView(input);

                dialog.setNegativeButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Update database with new name
                        String nameNew = input.getText().toString().trim();
                        // The check runs on trimmed text, so "   " counts as empty and only shows
                        // the toast, while "Road Trip " is saved as "Road Trip".
                        if (nameNew.equals("")) {
                            Toast.makeText(context, "Playlist name is not empty", Toast.LENGTH_SHORT).show();
                        } else {
                            PlaylistDbHelper db = new PlaylistDbHelper(context);
                            // Nothing here compares nameNew with other playlist names; any
                            // handling of a duplicate is left to PlaylistDbHelper.
                            db.renameByName(nameOld, nameNew);

                            // Same broadcast as after a delete, so listeners reload the names; the
                            // adapter's list keeps nameOld until its owner replaces it.
                            Intent intent = new Intent("chicken.egg.music.mp3.update_playlist");
                            context.sendBroadcast(intent);

                            dialog.dismiss();
                        }

                    }
                });

                dialog.setPositiveButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Create new queue when play new playlist
     */

    private void playPlaylist(String playlistName) {
        // Loads the songs again by name and starts PlayService with only the first song; the rest
        // of the playlist is not put in the intent.
        final ArrayList<Song> songList = AppHelper.getPlaylistSongs(context, playlistName);
        if (songList != null && songList.size() > 0) {
            Song song = songList.get(0);
            try {
                // Reads the embedded picture so the Song carries its cover into the service
                // intent; if the read fails the Song keeps its earlier image and the service is
                // still started.
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(song.getPath());
                song.setImage(mediaMetadataRetriever.getEmbeddedPicture());
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Start PlayService with this song
            try {
                Intent intent = new Intent(context, PlayService.class);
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
        // The row count is just the number of names; each row's songs are loaded separately when
        // it binds.
        return playlistNames.size();
    }


    /**
     * Holds the five views of item_artist, looked up once per inflated row so every later bind
     * reuses them.
     */
    public class ArtistViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private TextView nameText, songCountText;
        private ImageView artistImage, moreIcon;

        public ArtistViewHolder(View itemView) {
            super(itemView);
            artistImage = itemView.findViewById(R.id.imgImageItemArtist);
            moreIcon = itemView.findViewById(R.id.imgMoreItemArtist);
            nameText = itemView.findViewById(R.id.tvNameItemArtist);
            songCountText = itemView.findViewById(R.id.tvNumberSongItemArtist);
            itemLayout = itemView.findViewById(R.id.lnItemArtist);
        }
    }
}
