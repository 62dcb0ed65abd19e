/*
 * Serializable description of one audio file, passed whole as an Intent extra to the broadcast and
 * service code. It holds the path, text tags, optional embedded image bytes, a selection flag and
 * an index. Nine of its eleven fields have a plain getter and setter. time and author have
 * neither, and only toString reads them.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.model;

import java.io.Serializable;
import java.util.Arrays;

public class Song implements Serializable {

    private String path;
    private String title;
    private String album;
    private String artist;
    /**
     * Raw embedded picture bytes, null until set. SongListFragment fills this from the file's
     * metadata before starting playback, so the image travels with the serialized song.
     */
    private byte[] image;
    /**
     * No accessor here; only toString reads it.
     */
    private int time;
    private String author;
    private boolean selected;
    private String albumArtPath;
    private String genre;
    private int index = 0;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getAlbumArtPath() {
        return albumArtPath;
    }

    public void setAlbumArtPath(String albumArtPath) {
        this.albumArtPath = albumArtPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public byte[] getImage() {
        return (image);
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public String getPath() {
        return (path);
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        // Prints every image byte through Arrays.toString, so a song with artwork produces a very
        // long string. genre and index are left out.
        return "Song{" +
                "title='" + title + '\'' +
                ", artist='" + artist + '\'' +
                ", image=" + Arrays.toString(image) +
                ", path='" + path + '\'' +
                ", time=" + time +
                ", album='" + album + '\'' +
                ", author='" + author + '\'' +
                ", isSelected=" + selected +
                ", albumArtPath='" + albumArtPath + '\'' +
                '}';
    }
}
