// Stand-in for the Facebook Audience Network's AdError: why an ad did not load.
package com.facebook.ads;

public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
