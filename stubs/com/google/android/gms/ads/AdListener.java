// Stand-in for the Mobile Ads AdListener: callbacks of an ad, all empty by default.
// onAdFailedToLoad gets the error code; a, b, c are the other ad events under obfuscated names.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
