/*
 * Sends four app-wide broadcasts for playback commands or state. Each one uses a fixed action
 * string and, where needed, one extra.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.controllervv;

import android.content.Context;
import android.content.Intent;

import zendatra.style.musicopo.playemp3.musicplay.f9.model.Song;

public class PlaybackBroadcasts {
    /**
     * The Song goes in as a Serializable extra. Any exception, such as a null context, is printed,
     * and nothing is sent.
     */
    public static void sendPlaySong(Context context, Song song) {
        try {
            Intent intent = new Intent("chicken.egg.music.mp3.play_song");
            intent.putExtra("id_song", song);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike sendPlaySong, this method does not catch anything, so exceptions reach the caller.
     */
    public static void sendPlayButtonState(Context context, boolean state) {
        Intent intent = new Intent("chicken.egg.music.mp3.change_state_button_play");
        intent.putExtra("id_state_button", state);
        context.sendBroadcast(intent);
    }

    /**
     * Carries no extras, so receivers can act only on the action itself.
     */
    public static void sendStopSong(Context context) {
        context.sendBroadcast(new Intent("chicken.egg.music.mp3.stop_song"));
    }

    public static void sendInitPlayback(Context context) {
        context.sendBroadcast(new Intent("chicken.egg.music.mp3.init_playback"));
    }
}
