/*
 * Serializable record of a path, a title, a numeric id and raw image bytes.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.model;

import java.io.Serializable;

public class Artwork implements Serializable {

    private String path;
    private String title;
    private byte[] data;
    private int id;

    public String getTitle() {
        return (title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return (path);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getId() {
        return (id);
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The bytes have a setter but no getter, so they are write-only through this class. The array
     * reference is stored as passed.
     */
    public void setData(byte[] data) {
        this.data = data;
    }
}
