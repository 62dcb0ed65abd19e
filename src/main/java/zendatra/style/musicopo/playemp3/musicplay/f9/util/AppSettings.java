/*
 * Keeps the app's settings in one private SharedPreferences file named app_settings, with a static
 * getter and setter pair for each key. Every call opens the file from the given Context, so this
 * class holds no state of its own. Getters fall back to a fixed default when the key was never
 * written. Setters store the value with apply(), which updates the in-memory copy at once and
 * writes to disk in the background, so a get right after a set already sees the new value.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored choices, one SharedPreferences key each.
 */
public class AppSettings {

    /**
     * Looked up on every call; the platform returns the same cached instance for the same name
     * within the process, so the many small reads stay cheap.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    // Modes: 0 normal, 1 shuffle, 2 repeat all, 3 repeat one
    public static int getPlayMode(Context context) {
        // Neither side checks the range: any int saved is returned as is, and 0 comes back until a
        // mode has been saved.
        return prefs(context).getInt("play_mode", 0);
    }

    public static void savePlayMode(Context context, int mode) {
        prefs(context).edit().putInt("play_mode", mode).apply();
    }

    // Stars given on the rating screens, 0 = not rated yet
    public static int getRating(Context context) {
        return prefs(context).getInt("rating", 0);
    }

    public static void setRating(Context context, int rating) {
        prefs(context).edit().putInt("rating", rating).apply();
    }

    // "path:::::::position:::::::list type:::::::list name" saved when the task is removed, "" when none
    public static String getResumeState(Context context) {
        return prefs(context).getString("resume_state", "");
    }

    public static void setResumeState(Context context, String state) {
        prefs(context).edit().putString("resume_state", state).apply();
    }

    // Index of the chosen background, 0..10
    public static int getThemeIndex(Context context) {
        // The 0..10 range is not enforced here, so callers must keep the index inside it; 0 is
        // returned until an index is saved.
        return prefs(context).getInt("theme_index", 0);
    }

    public static void saveThemeIndex(Context context, int index) {
        prefs(context).edit().putInt("theme_index", index).apply();
    }

    // Pause when the headset is unplugged
    public static boolean isPauseEnabled(Context context) {
        // The switches have different defaults: pause on unplug and both call options start on,
        // while resume on plug starts off. A fresh install therefore pauses when the headset is
        // pulled but does not resume when it is plugged back in.
        return prefs(context).getBoolean("pause_on_unplug", true);
    }

    public static void setPauseEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("pause_on_unplug", enabled).apply();
    }

    // Resume when the headset is plugged in
    public static boolean isResumeEnabled(Context context) {
        return prefs(context).getBoolean("resume_on_plug", false);
    }

    public static void setResumeEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("resume_on_plug", enabled).apply();
    }

    // Pause when a call rings or is taken
    public static boolean isPauseCallEnabled(Context context) {
        return prefs(context).getBoolean("pause_on_call", true);
    }

    public static void setPauseCallEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("pause_on_call", enabled).apply();
    }

    // Resume when the call has ended
    public static boolean isResumeCallEnabled(Context context) {
        return prefs(context).getBoolean("resume_after_call", true);
    }

    public static void setResumeCallEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("resume_after_call", enabled).apply();
    }

    // Playback notification with controls
    public static boolean isNotificationEnabled(Context context) {
        return prefs(context).getBoolean("notification", true);
    }

    public static void setNotificationEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("notification", enabled).apply();
    }

    // The remove-ads product is bought
    public static boolean isAdsRemoved(Context context) {
        // False until set, so ads show until the purchase flag is written.
        return prefs(context).getBoolean("ads_removed", false);
    }

    public static void setAdsRemoved(Context context, boolean removed) {
        prefs(context).edit().putBoolean("ads_removed", removed).apply();
    }

    // The subscription is bought; only billing's purchase callback sets it
    public static boolean isTrialCompleted(Context context) {
        // Returns the flag that setSubscribed writes under the subscribed key; it is false until
        // that call.
        return prefs(context).getBoolean("subscribed", false);
    }

    public static void setSubscribed(Context context, boolean subscribed) {
        prefs(context).edit().putBoolean("subscribed", subscribed).apply();
    }

    // Nothing in the app hides the gift card, so it always shows
    public static boolean isGiftCardHidden(Context context) {
        // Ignores the context and reads no key.
        return false;
    }
}
