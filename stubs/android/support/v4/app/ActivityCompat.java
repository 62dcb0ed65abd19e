// Stand-in for the support library's ActivityCompat: finishAffinity(activity) finishes the
// activity and the ones below it in its task, as the close-app path needs.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    public static void finishAffinity(Activity activity) {
        // This always makes the platform call, which exists from API 16; the library falls back to
        // finish() below that.
        activity.finishAffinity();
    }
}
