// Device stand-in (not app code): the device's media store, authority "media", for Robolectric. It lists the .mp3 files
// of a folder (-Dmusic.dir, default the Music folder) as MediaStore.Audio.Media rows, title/artist/album/duration from their ID3 tags.
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Audio.Media;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.Mp3File;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class MediaStoreProvider extends ContentProvider {
    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, artist TEXT, album TEXT, album_id INTEGER,"
                + " artist_id INTEGER, duration INTEGER, _size INTEGER, date_added INTEGER, mime_type TEXT, is_music INTEGER, _display_name TEXT)");
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, artist, NULL AS album_art, COUNT(*) AS numsongs FROM audio GROUP BY album_id");
        File[] files = new File(System.getProperty("music.dir", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getPath())).listFiles();
        if (files == null) {
            return true;
        }
        Arrays.sort(files);
        HashMap<String, Integer> albums = new HashMap<>();
        HashMap<String, Integer> artists = new HashMap<>();
        for (File f : files) {
            String name = f.getName();
            if (!name.toLowerCase().endsWith(".mp3")) {
                continue;
            }
            try {
                Mp3File mp3 = new Mp3File(f);
                ID3v1 tag = mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : mp3.getId3v1Tag();
                String title = tag == null || tag.getTitle() == null ? name.substring(0, name.length() - 4) : tag.getTitle();
                String artist = tag == null || tag.getArtist() == null ? "<unknown>" : tag.getArtist();
                String album = tag == null || tag.getAlbum() == null ? "<unknown>" : tag.getAlbum();
                albums.putIfAbsent(album, albums.size() + 1);
                artists.putIfAbsent(artist, artists.size() + 1);
                ContentValues v = new ContentValues();
                v.put(Media.DATA, f.getPath());
                v.put(Media.TITLE, title);
                v.put(Media.ARTIST, artist);
                v.put(Media.ALBUM, album);
                v.put(Media.ALBUM_ID, albums.get(album));
                v.put(Media.ARTIST_ID, artists.get(artist));
                v.put(Media.DURATION, mp3.getLengthInMilliseconds());
                v.put(Media.SIZE, f.length());
                v.put(Media.DATE_ADDED, f.lastModified() / 1000);
                v.put(Media.MIME_TYPE, "audio/mpeg");
                v.put(Media.IS_MUSIC, 1);
                v.put(Media.DISPLAY_NAME, name);
                db.insert("audio", null, v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    // content://media/external/audio/media[/<id>] and content://media/external/audio/albums[/<id>]
    private String table(Uri uri) {
        return "albums".equals(uri.getPathSegments().get(2)) ? "albums" : "audio";
    }

    private String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 4) {
            return selection;
        }
        return selection == null ? "_id = ?" : "(" + selection + ") AND _id = ?";
    }

    private String[] args(Uri uri, String[] selectionArgs) {
        if (uri.getPathSegments().size() < 4) {
            return selectionArgs;
        }
        ArrayList<String> all = new ArrayList<>();
        if (selectionArgs != null) {
            all.addAll(Arrays.asList(selectionArgs));
        }
        all.add(uri.getLastPathSegment());
        return all.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("audio", where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("audio", values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
