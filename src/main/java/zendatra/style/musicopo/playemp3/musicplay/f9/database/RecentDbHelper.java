/*
 * Keeps two lists in one SQLite table, told apart by the mode column: rows with mode 0 are
 * recently played songs and rows with mode 1 are favourites. addRecent stores the song's index as
 * the mode. Before inserting, it removes mode-0 rows with the same path, so a replayed song moves
 * to the top. getRecentSongs returns the newest nine mode-0 rows and deletes older ones as a side
 * effect. The favourite methods read, test and delete mode-1 rows by path, and newest-first order
 * comes from the autoincrement id.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import zendatra.style.musicopo.playemp3.musicplay.f9.model.Song;

public class RecentDbHelper extends SQLiteOpenHelper {

    public RecentDbHelper(Context context) {
        super(context,"recently.db",null,1);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Rows are read by position: id 0, title 1, artist 2, path 3, mode 4.
        String query ="create table recently" +
                "(id integer primary key autoincrement, " +
                "title text," +
                "artist long," +
                "path text," +
                "mode integer)";
        db.execSQL(query);
    }

    /**
     * The mode value comes from song.getIndex(), so the caller decides whether the row joins the
     * recent list (0) or the favourites (1).
     */
    public void addRecent(Song song){
        try {
            // getRecentSongs lists only mode-0 rows and also trims the recent list to nine, so
            // this lookup can delete old rows before the insert happens.
            ArrayList<Song> list = getRecentSongs();
            for (int i=0;i<list.size();i++){
                // removeRecentByPath deletes every mode-0 row with that path and leaves favourites
                // with the same path alone.
                if (song.getPath().equals(list.get(i).getPath())){
                    removeRecentByPath(list.get(i).getPath());
                }
            }
            SQLiteDatabase database = this.getWritableDatabase();

            // The new row gets the highest id, which puts it first in the newest-first reads.
            database.execSQL("insert into recently(title,artist,path,mode) values (?,?,?,?)",
                    new Object[]{
                            String.valueOf(song.getTitle()),
                            String.valueOf(song.getArtist()),
                            String.valueOf(song.getPath()),
                            String.valueOf(song.getIndex())});
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads mode-0 rows newest first. The mode column is not copied into the Song, so returned
     * songs keep their default index.
     */
    public ArrayList<Song> getRecentSongs(){
        ArrayList<Song> songs = new ArrayList<Song>();
        try {
            SQLiteDatabase database = this.getReadableDatabase();
            Cursor cursor =database.rawQuery("select distinct * from recently where mode='0' order by id desc",null);
            if (cursor.moveToFirst()){
                do {
                    Song song = new Song();

                    song.setTitle(cursor.getString(1));
                    song.setArtist(cursor.getString(2));
                    song.setPath(cursor.getString(3));
                    songs.add(song);
                }
                while (cursor.moveToNext());
            }
            cursor.close();
            database.close();
            // keep only the nine newest entries, deleting older ones from the table
            if (songs.size()!=0){
                // Walking from the end keeps indices below i stable while items are removed. With
                // twelve rows, indices 11, 10 and 9 are deleted, leaving nine.
                for (int i=songs.size()-1;i>=0;i--){
                    if (i>=9){
                        removeRecentByPath(songs.get(i).getPath());
                        songs.remove(i);
                    }
                }
            }


        }
        catch (Exception e){
            e.printStackTrace();
        }
        return songs;
    }

    /**
     * Reads mode-1 rows newest first. Unlike getRecentSongs, it copies the mode value into each
     * Song's index and never trims the list.
     */
    public ArrayList<Song> getFavoriteSongs(){
        ArrayList<Song> songs = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery("select distinct * from recently where mode ='1' order by id desc",null);
            if (cursor.moveToFirst()){
                do {
                    Song song = new Song();
                    song.setTitle(cursor.getString(1));
                    song.setArtist(cursor.getString(2));
                    song.setPath(cursor.getString(3));
                    song.setIndex(cursor.getInt(4));
                    songs.add(song);
                }
                while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return songs;
    }

    /**
     * Matches by path against a fresh read of the favourites, so every call queries the table. A
     * null path on the argument throws, which is caught and yields false.
     */
    public boolean isFavorite(Song song){
        try {
            ArrayList<Song> songs = getFavoriteSongs();
            if (songs!=null && songs.size()!=0){
                for (int i=0;i<songs.size();i++){
                    if (song.getPath().equals(songs.get(i).getPath())){
                        return true;
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes every favourite row with this path; recent rows with the same path stay.
     */
    public void removeFavorite(Song song){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from recently where path = ? and mode ='1'",
                    new Object[]{String.valueOf(song.getPath())});
            db.close();
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    public void removeRecentByPath(String path){
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            database.execSQL("delete from recently where path = ? and mode='0'",
                    new Object[]{String.valueOf(path)});
            database.close();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Dropping the table discards both the recent and the favourite lists.
        db.execSQL("DROP TABLE IF EXISTS recently");
        onCreate(db);
    }
}
