package zendatra.style.musicopo.playemp3.musicplay.f9.player;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import zendatra.style.musicopo.playemp3.musicplay.f9.controllervv.PlayService;

/**
 * Starts the player service from places that may run in the background (splash exit, MusicJob).
 */
public class PlayerHelper {

    /**
     * Does nothing while PlayService is running (its static isRunning flag). Android O and later
     * refuse a plain startService from the background, so there it is a foreground start.
     */
    public static void startPlayerService(Context context) {
        if (!PlayService.isRunning) {
            Intent intent = new Intent(context, PlayService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }
}
