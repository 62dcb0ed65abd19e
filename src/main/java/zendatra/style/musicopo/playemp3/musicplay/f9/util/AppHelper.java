/*
 * Static helpers for the rest of the app, sharing no state. Song lists come from the media store
 * through querySongs, which joins each audio row with its album art from one earlier albums query.
 * Album and artist lists are then grouped from those songs in memory, while playlists and
 * favourites are read from the app's own database helpers. The remaining helpers format times and
 * sizes, convert seek progress, build outgoing intents for sharing, mail, the store and ringtones,
 * and apply theme backgrounds by index.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import zendatra.style.musicopo.playemp3.musicplay.f9.R;
import zendatra.style.musicopo.playemp3.musicplay.f9.database.PlaylistDbHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.database.RecentDbHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.AlbumInfo;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.Artwork;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.Song;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.TrackInfo;

/**
 * Song lists from the device's media store and playlist.db, formatting, and the app's outgoing
 * intents.
 */
public class AppHelper {

    // Theme index (AppSettings) -> background
    private static final int[] BACKGROUNDS = {R.drawable.background_0, R.drawable.background_1,
            R.drawable.background_2, R.drawable.background_3, R.drawable.background_4,
            R.drawable.background_5, R.drawable.background_6, R.drawable.background_7,
            R.drawable.background_8, R.drawable.background_9, R.drawable.background_10};

    /**
     * Songs of the media store matching the selection, each with its album art path when the
     * store knows one.
     */
    private static ArrayList<Song> querySongs(Context context, String selection, String[] args, String sortOrder) {
        // Any failure, such as a missing storage permission or a null cursor, is only logged; the
        // caller gets the songs read so far, possibly none.
        ArrayList<Song> songs = new ArrayList<>();
        try {
            // Art paths are loaded once for all albums before the song query, so each row costs a
            // map lookup instead of a second query.
            HashMap<Long, String> arts = getAlbumArts(context);
            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
                            MediaStore.Audio.Media.ALBUM_ID},
                    selection, args, sortOrder);
            // The getString indices 0 to 4 follow the projection order above, so changing one
            // means changing the other.
            while (cursor.moveToNext()) {
                Song song = new Song();
                song.setPath(cursor.getString(0));
                song.setTitle(cursor.getString(1));
                song.setArtist(cursor.getString(2));
                song.setAlbum(cursor.getString(3));
                // An album missing from the map, or one with no art, leaves the path null.
                song.setAlbumArtPath(arts.get(cursor.getLong(4)));
                songs.add(song);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return songs;
    }

    // album id -> album art path, empty when the store keeps no album art
    private static HashMap<Long, String> getAlbumArts(Context context) {
        HashMap<Long, String> arts = new HashMap<>();
        try {
            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM_ART},
                    null, null, null);
            while (cursor.moveToNext()) {
                // The ALBUM_ART column can be null, and put then stores null as the value.
                arts.put(cursor.getLong(0), cursor.getString(1));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arts;
    }

    public static ArrayList<Song> getAllSongs(Context context) {
        return querySongs(context, null, null, MediaStore.Audio.Media.TITLE + " ASC");
    }

    public static ArrayList<Song> getAlbumSongs(Context context, String album) {
        // Exact match on the album name, so two albums sharing a name come back as one list.
        return querySongs(context, MediaStore.Audio.Media.ALBUM + "=?", new String[]{album},
                MediaStore.Audio.Media.TITLE + " ASC");
    }

    public static ArrayList<Song> getArtistSongs(Context context, String artist) {
        // Same exact match on the artist string, so a song credited to several artists in one
        // string matches only that full string.
        return querySongs(context, MediaStore.Audio.Media.ARTIST + "=?", new String[]{artist},
                MediaStore.Audio.Media.TITLE + " ASC");
    }

    /**
     * The songs stored in playlist.db under this name; the playlist name rides in the genre.
     */
    public static ArrayList<Song> getPlaylistSongs(Context context, String name) {
        ArrayList<Song> songs = new ArrayList<>();
        // Rows come back in PlaylistDbHelper's order, one song per row, and only genre, title,
        // artist and path are set.
        ArrayList<TrackInfo> rows = new PlaylistDbHelper(context).getSongsByName(name);
        for (int i = 0; i < rows.size(); i++) {
            // PlaylistDbHelper columns: name, time, song title, song artist, song path
            Song song = new Song();
            // TrackInfo's getters are reused for the table columns: getTitle holds the name,
            // getArtist the song title, getAlbum the artist and getAuthor the path. The time
            // column is not read.
            song.setGenre(rows.get(i).getTitle());
            song.setTitle(rows.get(i).getArtist());
            song.setArtist(rows.get(i).getAlbum());
            song.setPath(rows.get(i).getAuthor());
            songs.add(song);
        }
        return songs;
    }

    public static ArrayList<Song> getFavoriteSongs(Context context) {
        return new RecentDbHelper(context).getFavoriteSongs();
    }

    // Playlist names in playlist.db, each once
    public static ArrayList<String> getPlaylistNames(Context context) {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<TrackInfo> rows = new PlaylistDbHelper(context).getAllSongs();
        for (int i = 0; i < rows.size(); i++) {
            // contains scans the whole list for each row, and names keep the order of their first
            // row, so rows named a, b, a, c give [a, b, c].
            if (!names.contains(rows.get(i).getTitle())) {
                names.add(rows.get(i).getTitle());
            }
        }
        return names;
    }

    public static ArrayList<AlbumInfo> getAlbums(Context context) {
        // Sorting by album makes the grouped result alphabetical, because getAlbumsFromSongs keeps
        // first-met order.
        return getAlbumsFromSongs(context, querySongs(context, null, null, MediaStore.Audio.Media.ALBUM + " ASC"));
    }

    // The albums of these songs, in the order first met, with artist, song count and art path
    public static ArrayList<AlbumInfo> getAlbumsFromSongs(Context context, ArrayList<Song> songs) {
        LinkedHashMap<String, AlbumInfo> albums = new LinkedHashMap<>();
        for (int i = 0; i < songs.size(); i++) {
            Song song = songs.get(i);
            // Albums are keyed by name alone, and artist and art come from the first song met.
            // Songs A (album X), B (Y) and C (X) give X with 2 songs, then Y with 1.
            AlbumInfo album = albums.get(song.getAlbum());
            if (album == null) {
                album = new AlbumInfo();
                album.setAlbumName(song.getAlbum());
                album.setArtistName(song.getArtist());
                album.setArtPath(song.getAlbumArtPath());
                albums.put(song.getAlbum(), album);
            }
            album.setSongCount(album.getSongCount() + 1);
        }
        return new ArrayList<>(albums.values());
    }

    /**
     * Artists as ArtistAdapter reads them: name in path, picture path in title, song count in id.
     */
    public static ArrayList<Artwork> getArtists(Context context) {
        LinkedHashMap<String, Artwork> artists = new LinkedHashMap<>();
        ArrayList<Song> songs = querySongs(context, null, null, MediaStore.Audio.Media.ARTIST + " ASC");
        for (int i = 0; i < songs.size(); i++) {
            Song song = songs.get(i);
            // Grouping is by the exact artist string, and the first-met order follows the ARTIST
            // sort of the query.
            Artwork artist = artists.get(song.getArtist());
            if (artist == null) {
                artist = new Artwork();
                artist.setPath(song.getArtist());
                artists.put(song.getArtist(), artist);
            }
            // The picture is the art of the first song of this artist whose album has any, so if
            // the first song has none a later one can still set it.
            if (artist.getTitle() == null) {
                artist.setTitle(song.getAlbumArtPath());
            }
            // id counts the artist's songs, one per loop pass.
            artist.setId(artist.getId() + 1);
        }
        return new ArrayList<>(artists.values());
    }

    // 83000 -> "1:23", 3723000 -> "1:02:03"
    public static String formatTime(long millis) {
        // Integer division drops the remainder: 83999 ms is 83 seconds, still "1:23".
        long seconds = millis / 1000;
        // From one hour on, hours get their own field, and minutes take seconds / 60 % 60 so they
        // stay below 60.
        if (seconds >= 3600) {
            return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    // 3355443 -> "3.2 MB"
    public static String formatFileSize(long bytes) {
        // Units are powers of 1024: 1023 stays "1023 B" and 1536 becomes "1.5 KB"; the decimal
        // separator follows the default locale.
        if (bytes < 1024) {
            return bytes + " B";
        } else if (bytes < 1024 * 1024) {
            return String.format("%.1f KB", bytes / 1024f);
        }
        return String.format("%.1f MB", bytes / (1024f * 1024f));
    }

    // Seek bar progress (0..100) from the position in the song
    public static int getProgressPercent(long position, long duration) {
        // A zero or negative duration would divide by zero or give a negative percentage, so 0 is
        // returned instead.
        if (duration <= 0) {
            return 0;
        }
        // 45000 of 180000 ms gives 25; multiplying before dividing keeps the precision that
        // integer division would otherwise lose.
        return (int) (position * 100 / duration);
    }

    public static int progressToPosition(int progress, int duration) {
        // The long cast keeps progress * duration from overflowing int: 100 times a duration of
        // 30,000,000 ms is 3,000,000,000. For example, 25 of 180000 gives 45000.
        return (int) ((long) progress * duration / 100);
    }

    private static Uri getMediaUri(Context context, String path) {
        try {
            // Looks up the content URI of the store row whose DATA is this path; with no row, or
            // on failure, a file URI for the same path is returned.
            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + "=?",
                    new String[]{path}, null);
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                // Closed here because the return skips the close below.
                cursor.close();
                return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Uri.fromFile(new File(path));
    }

    public static void shareSong(Context context, String path) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("audio/*");
            intent.putExtra(Intent.EXTRA_STREAM, getMediaUri(context, path));
            // Lets the receiving app read the content URI it is handed.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, "Share song"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareApp(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
            // The store link is built from this app's package name, so it follows the installed
            // package.
            intent.putExtra(Intent.EXTRA_TEXT,
                    "https://play.google.com/store/apps/details?id=" + context.getPackageName());
            context.startActivity(Intent.createChooser(intent, "Share app"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // A mail to the developer about the app
    public static void sendFeedback(Context context) {
        try {
            // ACTION_SENDTO with a mailto URI offers only mail apps; the address comes from a
            // string resource.
            Intent intent = new Intent(Intent.ACTION_SENDTO,
                    Uri.parse("mailto:" + context.getString(R.string.EMAIL_FEEDBACK)));
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + context.getString(R.string.app_name));
            // With no mail app, the ActivityNotFoundException is caught and only logged.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The store page of the package; the web page when no store app is there
    public static void openAppInStore(Context context, String packageName) {
        try {
            // Only ActivityNotFoundException is caught; if the web fallback finds no handler
            // either, its exception reaches the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void openDeveloperPage(Context context, String developerName) {
        try {
            // developerName serves both as the publisher search term and as the id of the web
            // page.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + developerName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=" + developerName)));
        }
    }

    // Writing the default ringtone needs the "modify system settings" grant, asked for first
    public static void setAsRingtone(Context context, String path) {
        try {
            // Without the grant, the user is sent to this app's settings page and nothing is set;
            // the call has to be made again after granting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
                return;
            }
            // The ringtone is stored as the media store URI when the file is indexed, otherwise as
            // a file URI, as getMediaUri decides.
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE,
                    getMediaUri(context, path));
            Toast.makeText(context, "Set as ringtone", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Drops the row of a deleted file from the media store
    public static void removeFromMediaStore(Context context, String path) {
        try {
            // Only the index row matching the path is removed; the file on disk is not touched
            // here.
            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Audio.Media.DATA + "=?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Receives the app's own broadcasts only (closed to other apps from Android 13), like PlayService's receivers
    public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        try {
            // The window must draw system bar backgrounds for setStatusBarColor to show.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Paints the chosen theme background
    public static void applyBackground(LinearLayout layout, Context context) {
        // getThemeIndex must return 0 to 10, the eleven entries of BACKGROUNDS; any other value
        // throws ArrayIndexOutOfBoundsException here.
        layout.setBackgroundResource(BACKGROUNDS[AppSettings.getThemeIndex(context)]);
    }

    // Paints the chosen theme background on the drawer header
    public static void applyNavigationTheme(NavigationView navigationView, Context context) {
        // Needs a header at index 0, which the drawer layout has to declare.
        navigationView.getHeaderView(0).setBackgroundResource(BACKGROUNDS[AppSettings.getThemeIndex(context)]);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network; isConnected then tells a connected
        // network from one still connecting.
        return info != null && info.isConnected();
    }

    // Ads may show unless the remove-ads product is bought
    public static boolean canShowAds(Context context) {
        // Reads the same flag that loadAd in AdsHelper checks before any request.
        return !AppSettings.isAdsRemoved(context);
    }
}
