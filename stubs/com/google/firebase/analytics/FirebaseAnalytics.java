// Stand-in for Firebase Analytics: logged events are kept in memory (one instance per application).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final Context application;
    public final List<String> loggedEvents = new ArrayList<>();

    private FirebaseAnalytics(Context application) {
        this.application = application;
    }

    public static FirebaseAnalytics getInstance(Context context) {
        // A new instance whenever the application context differs; Firebase keeps one.
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The params are dropped and only the name is kept; nothing is sent.
     */
    public void logEvent(String name, Bundle params) {
        loggedEvents.add(name);
    }
}
