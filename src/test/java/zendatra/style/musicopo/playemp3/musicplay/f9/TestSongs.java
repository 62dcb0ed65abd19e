/*
 * Writes a buffer of identical silent frames to a temporary file in dir, then saves one tagged
 * copy per {title, artist, album} row and returns the files in row order.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9;

import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.Mp3File;

import java.io.File;
import java.nio.file.Files;

/** Test helper: writes small tagged mp3 files (about one second of silent MPEG-1 Layer III frames each). */
public class TestSongs {

    /** song1.mp3, song2.mp3, ... in dir, tagged with {title, artist, album} each. */
    public static File[] make(File dir, String[][] titleArtistAlbum) throws Exception {
        dir.mkdirs();
        // One 128 kbit/s 44.1 kHz frame: 4-byte header, then zeros to 417 bytes (silence); 40 frames are about 1045 ms.
        byte[] frames = new byte[417 * 40];
        for (int i = 0; i < frames.length; i += 417) {
            frames[i] = (byte) 0xFF;
            frames[i + 1] = (byte) 0xFB;
            frames[i + 2] = (byte) 0x90;
            frames[i + 3] = (byte) 0x64;
        }
        File raw = new File(dir, "frames.tmp");
        Files.write(raw.toPath(), frames);
        File[] files = new File[titleArtistAlbum.length];
        for (int i = 0; i < files.length; i++) {
            // Each row reads the untagged frames afresh, so every song carries only its own
            // ID3v2.4 tag; each row needs at least three entries.
            Mp3File mp3 = new Mp3File(raw);
            ID3v24Tag tag = new ID3v24Tag();
            tag.setTitle(titleArtistAlbum[i][0]);
            tag.setArtist(titleArtistAlbum[i][1]);
            tag.setAlbum(titleArtistAlbum[i][2]);
            mp3.setId3v2Tag(tag);
            // Row index 0 becomes song1.mp3; an empty titleArtistAlbum gives no files.
            files[i] = new File(dir, "song" + (i + 1) + ".mp3");
            mp3.save(files[i].getPath());
        }
        raw.delete();
        return files;
    }
}
