// Stand-in for the support library's ActivityCompat (obfuscated `a`): a(activity) finishes the
// activity and the ones below it in its task (finishAffinity), as the close-app path needs.
package android.support.v4.app;

import android.app.Activity;

public class a {

    public static void a(Activity activity) {
        activity.finishAffinity();
    }
}
