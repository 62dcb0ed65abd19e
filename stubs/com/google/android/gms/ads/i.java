// Stand-in for the Mobile Ads entry point under its obfuscated name i: a(context) gives the
// rewarded video ad object.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.c;

public class i {

    public static c a(Context context) {
        return new c();
    }
}
