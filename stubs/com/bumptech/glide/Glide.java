// Stand-in for Glide's entry point: with(context) starts a request that decodes a picture with
// BitmapFactory into an ImageView, on the calling thread.
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
