/*
 * Stores playlist entries in one SQLite table, one row per track, grouped by the value in the name
 * column. insertSong writes a TrackInfo's fields into a row by position. Both read methods rebuild
 * TrackInfo objects from the same column indices and drop any whose stored file path no longer
 * exists on disk. deleteByName and renameByName act on every row that shares a name, so a playlist
 * exists only as the set of rows carrying that name.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;

import zendatra.style.musicopo.playemp3.musicplay.f9.model.TrackInfo;

public class PlaylistDbHelper extends SQLiteOpenHelper {

    public PlaylistDbHelper(Context context) {
        // Opens the database file playlist.db at schema version 1; raising the version runs
        // onUpgrade, which discards every stored row.
        super(context, "playlist.db",null,1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters because the readers fetch by index: id 0, name 1, time_create 2,
        // title_song 3, artist_song 4, path_song 5.
        String query ="create table playlist" +
                "(id integer primary key autoincrement, " +
                "name text," +
                "time_create long," +
                "title_song text," +
                "artist_song text," +
                "path_song text)";

        db.execSQL(query);
    }

    /**
     * Fields go in by position: title into name, duration into time_create, artist into
     * title_song, album into artist_song, and author into path_song. The readers reverse this
     * mapping, so author comes back as the file path checked on read. Each value passes through
     * String.valueOf, so a null text field is stored as the text "null". Failures are printed and
     * swallowed.
     */
    public void insertSong(TrackInfo track){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("insert into playlist(name,time_create,title_song,artist_song,path_song)" +
                    " values (?,?,?,?,?)", new Object[]{
                    String.valueOf(track.getTitle()),
                    String.valueOf(track.getDuration()),
                    String.valueOf(track.getArtist()),
                    String.valueOf(track.getAlbum()),
                    String.valueOf(track.getAuthor())});
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the tracks whose name column equals name, in the order SQLite yields them, skipping
     * rows whose stored path is missing on disk. The list is empty when nothing matches or the
     * query fails.
     */
    public ArrayList<TrackInfo> getSongsByName(String name){
        ArrayList<TrackInfo> songs = new ArrayList<>();
        try {
            SQLiteDatabase database = this.getReadableDatabase();
            Cursor cursor = database.rawQuery("select * from playlist where name=?",
                    new String[]{String.valueOf(name)});
            // moveToFirst is false on an empty result, so the do-while body runs only when at
            // least one row exists.
            if (cursor.moveToFirst()){
                do {
                    TrackInfo playlist = new TrackInfo();
                    playlist.setId(cursor.getInt(0));
                    playlist.setTitle(cursor.getString(1));
                    playlist.setDuration(cursor.getLong(2));
                    playlist.setArtist(cursor.getString(3));
                    playlist.setAlbum(cursor.getString(4));
                    playlist.setAuthor(cursor.getString(5));
                    // skip entries whose file no longer exists
                    File file = new File(playlist.getAuthor());
                    if (file.exists()){
                        songs.add(playlist);
                    }
                }
                while (cursor.moveToNext());
            }
            // Closing the database here means the next call reopens it through getReadableDatabase
            // or getWritableDatabase.
            cursor.close();
            database.close();

        }
        catch (Exception e){
            e.printStackTrace();
        }
        return songs;
    }

    /**
     * Uses the same row-to-TrackInfo mapping and file check as getSongsByName, but across every
     * name, so a track stored under several names appears once per row.
     */
    public ArrayList<TrackInfo> getAllSongs(){
        ArrayList<TrackInfo> songs = new ArrayList<TrackInfo>();
        try {
            SQLiteDatabase database = this.getReadableDatabase();
            Cursor cursor = database.rawQuery("select * from playlist",null);
            if (cursor.moveToFirst()){
                do {
                    TrackInfo playlist = new TrackInfo();
                    playlist.setId(cursor.getInt(0));
                    playlist.setTitle(cursor.getString(1));
                    playlist.setDuration(cursor.getLong(2));
                    playlist.setArtist(cursor.getString(3));
                    playlist.setAlbum(cursor.getString(4));
                    playlist.setAuthor(cursor.getString(5));
                    // skip entries whose file no longer exists
                    File file = new File(playlist.getAuthor());
                    if (file.exists()){
                        songs.add(playlist);
                    }
                }
                while (cursor.moveToNext());
            }
            cursor.close();
            database.close();

        }
        catch (Exception e){
            e.printStackTrace();
        }
        return songs;
    }

    /**
     * Deletes every row carrying this name, which removes the whole playlist; nothing changes when
     * no row matches.
     */
    public void deleteByName(String name){
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            database.execSQL("delete from playlist where name = ?", new Object[]{String.valueOf(name)});
            database.close();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Moves every row from oldName to newName; if newName is already in use, both sets of rows end
     * up under one name.
     */
    public void renameByName(String oldName,String newName){
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            database.execSQL("update playlist set name=? " +
                    "where name=?", new Object[]{String.valueOf(newName), String.valueOf(oldName)});
            database.close();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table with its data before recreating it, so an upgrade loses all playlists.
        db.execSQL("DROP TABLE IF EXISTS playlist");
        onCreate(db);
    }
}
