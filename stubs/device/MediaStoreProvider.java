// Device stand-in (not app code): the device's media store, authority "media", for Robolectric. It lists the .mp3 files
// of a folder (-Dmusic.dir, default the Music folder) as MediaStore.Audio.Media rows, title/artist/album from their ID3 tags,
// duration from their frame headers.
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
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class MediaStoreProvider extends ContentProvider {
    // Layer III bitrates in kbit/s by header index: MPEG-1, then MPEG-2 and 2.5
    static final int[] MPEG1_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    static final int[] MPEG2_KBPS = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    // MPEG-1 sample rates by header index; halved for MPEG-2, quartered for MPEG-2.5
    static final int[] MPEG1_RATES = {44100, 48000, 32000};
    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // An in-memory database filled only in onCreate, so files added to the folder later never
        // appear, unlike the device's store, which indexes new media as it is scanned.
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
                v.put(Media.DURATION, lengthInMilliseconds(f, mp3.getStartOffset()));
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

    // Walks the Layer III frames from the first one (mp3agic 0.9.1 sizes MPEG-2 and 2.5 frames as MPEG-1 ones, so its
    // length is wrong for them). A frame holds 1152 samples (MPEG-1) or 576 (MPEG-2, 2.5); the walk ends at the first
    // bytes that are no frame header (end of file, ID3v1 tag).
    static long lengthInMilliseconds(File f, int start) throws IOException {
        byte[] data = Files.readAllBytes(f.toPath());
        double ms = 0;
        int pos = start;
        while (pos + 4 <= data.length && (data[pos] & 0xFF) == 0xFF && (data[pos + 1] & 0xE6) == 0xE2) {
            int version = (data[pos + 1] >> 3) & 3; // 3: MPEG-1, 2: MPEG-2, 0: MPEG-2.5, 1: reserved
            int bitrateIndex = (data[pos + 2] >> 4) & 15;
            int rateIndex = (data[pos + 2] >> 2) & 3;
            if (version == 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                break;
            }
            int bitrate = (version == 3 ? MPEG1_KBPS : MPEG2_KBPS)[bitrateIndex] * 1000;
            int rate = MPEG1_RATES[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
            int samples = version == 3 ? 1152 : 576;
            ms += samples * 1000.0 / rate;
            pos += samples / 8 * bitrate / rate + ((data[pos + 2] >> 1) & 1);
        }
        return Math.round(ms);
    }

    // content://media/external/audio/media[/<id>] and content://media/external/audio/albums[/<id>]
    private String table(Uri uri) {
        // Only the third segment is read, so the volume name is ignored and any path but albums,
        // such as artists, gives the audio rows, where the device's store keeps separate tables.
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
        // Nothing is stored and null is returned; the device's store adds the row and returns its
        // Uri.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Null for every Uri, where the device's store gives the MIME type of the rows.
        return null;
    }
}
