/*
 * Serializable track description with title, duration, artist, album and author. It can be built
 * empty or with all five at once, and its id has only a setter.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.model;

import java.io.Serializable;

public class TrackInfo implements Serializable {
    private int id;
    private String title;
    /**
     * A long, unlike Song's int time field; this class states no unit for it.
     */
    private long duration;
    private String artist;
    private String album;
    private String author;

    /**
     * Leaves every field at its default: null strings, and 0 for id and duration.
     */
    public TrackInfo() {
    }

    /**
     * Takes no id, so the id stays 0 until setId is called.
     */
    public TrackInfo(String title, long duration, String artist, String album, String author) {
        this.title = title;
        this.duration = duration;
        this.artist = artist;
        this.album = album;
        this.author = author;
    }

    /**
     * There is no getId, so the id cannot be read back through this class.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
