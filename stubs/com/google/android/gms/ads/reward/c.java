// Stand-in for the Mobile Ads rewarded video ad (obfuscated c): it never loads an ad. a(unit,
// request) reports "no fill" (error code 3) to the listener on the main looper; a() (is loaded) is
// false; b() (show) and a(context) do nothing.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class c {
    d listener;

    public void a(d listener) {
        this.listener = listener;
    }

    public void a(String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(3);
                }
            }
        });
    }

    public boolean a() {
        return false;
    }

    public void b() {
    }

    public void a(Context context) {
    }
}
