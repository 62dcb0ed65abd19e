/*
 * Holds one static entry point that starts PlayService unless its running flag is already set; it
 * keeps no state of its own.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.player;

import android.content.Context;
import android.content.Intent;

import zendatra.style.musicopo.playemp3.musicplay.f9.controllervv.PlayService;

/**
 * Starts the player service from places that may run in the background (splash exit, MusicJob).
 */
public class PlayerHelper {

    /**
     * Does nothing while PlayService is running (its static isRunning flag). A plain startService:
     * PlayService calls startForeground only once a song plays, so Android O and later would stop a
     * foreground start. They allow this one while the app is in the foreground (the splash); from
     * the background they refuse it, and the caller's catch takes that.
     */
    public static void startPlayerService(Context context) {
        if (!PlayService.isRunning) {
            // Calling startService on a running service would only deliver another onStartCommand;
            // the flag check skips even that.
            context.startService(new Intent(context, PlayService.class));
        }
    }
}
