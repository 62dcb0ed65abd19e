// Stand-in for Glide under its obfuscated name: a(activity) and b(context) are with(context).
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;

public class c extends Glide {

    public static RequestManager a(Activity activity) {
        return with(activity);
    }

    public static RequestManager b(Context context) {
        return with(context);
    }
}
