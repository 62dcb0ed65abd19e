/*
 * Serializable holder for one album's name, artist, song count and art path. Each field has a
 * plain getter and setter, with no checks.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.model;

import java.io.Serializable;

public class AlbumInfo implements Serializable {
    private String albumName, artistName;

    /**
     * Stays 0 until set; nothing here derives it from a song list.
     */
    private int songCount;

    /**
     * A file path string, not image bytes; it is null until set.
     */
    private String artPath;

    public String getArtPath() {
        return artPath;
    }

    public void setArtPath(String artPath) {
        this.artPath = artPath;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public int getSongCount() {
        return songCount;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }


}
