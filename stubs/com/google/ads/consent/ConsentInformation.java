// Stand-in for the Consent SDK's ConsentInformation. There is no network to ask, so an update
// request fails (its failure callback, on the main looper) and the user's location stays unknown
// (e() true); the status is what the app last set (UNKNOWN at first), kept in SharedPreferences.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    SharedPreferences preferences;

    ConsentInformation(Context context) {
        preferences = context.getSharedPreferences("consent_information", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public static ConsentInformation a(Context context) {
        return getInstance(context);
    }

    public void a(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a("No network to reach the consent server");
            }
        });
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences.getString("consent_status", ConsentStatus.UNKNOWN.name()));
    }

    public ConsentStatus f() {
        return getConsentStatus();
    }

    public void a(ConsentStatus consentStatus) {
        preferences.edit().putString("consent_status", consentStatus.name()).apply();
    }

    // Whether the user is in the EEA or where they are is unknown: unknown here.
    public boolean e() {
        return true;
    }
}
