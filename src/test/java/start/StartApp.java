/*
 * Drives the whole app from its launcher intent, as a user and the system would, screen by screen,
 * and records each screen it reaches. start() loops: it idles the main looper, grants any new
 * permission request, delivers started services through followServices, picks the next own
 * activity through nextActivity and brings it up with launch, which calls show to print and save
 * that screen. The fields are shared across these calls: the service controllers, so each service
 * is created once, and counters for screen numbers and start ids. mediaInfo is handed to
 * ShadowMediaPlayer, so any song found in the media store plays with its stored duration.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;

import device.MediaStoreProvider;
import zendatra.style.musicopo.playemp3.musicplay.f9.R;
import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.MusicTrial;

/**
 * Starts the app from its launcher under Robolectric and does the host's part: the media store (songs of -Dmusic.dir),
 * the player's media info, a user who allows the permissions, and the system following started activities and services.
 * Prints each screen reached with its visible texts and saves it as target/screens/N-Activity.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * One controller per service class, so a second start of the same service reaches the instance
     * already created through onStartCommand, as on a device.
     */
    HashMap<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    int screens = 0;
    /**
     * Grows by one for each delivered start command, so no start id is repeated, even across
     * different services.
     */
    int startId = 0;

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowMediaPlayer.setMediaInfoProvider(this::mediaInfo);
        ActivityController<? extends Activity> top = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Close is tapped at most once, so a trial screen that comes back does not keep the loop
        // going.
        boolean closedTrial = false;
        // getLastRequestedPermission keeps returning the same request on later steps; comparing it
        // with the one already answered stops it from being granted and delivered twice.
        ShadowActivity.PermissionsRequest answered = null;
        // At most ten screen changes, so an app that keeps starting screens still lets the test
        // end.
        for (int step = 0; step < 10; step++) {
            // Four seconds of looper time lets delayed work run, such as the splash, which routes
            // on only after about three seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            Activity a = top.get();
            ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
            if (request != null && request != answered) {
                System.out.println("   user allows " + Arrays.toString(request.requestedPermissions));
                // The shadow only records the request, so the grant is made in the application
                // first; this keeps permission checks in line with the all-granted results handed
                // to the activity next.
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                answered = request;
                a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            followServices();
            Intent next = nextActivity();
            // When the trial screen has started nothing on its own, the user taps close once to
            // move on.
            if (next == null && a instanceof MusicTrial && !closedTrial) {
                System.out.println("   user taps close");
                a.findViewById(R.id.bt_close_free_trial).performClick();
                closedTrial = true;
                next = nextActivity();
            }
            if (next == null) {
                break;
            }
            // Same order as the system: pause the old screen, bring up the new one, then stop the
            // old one and destroy it only if it called finish.
            top.pause();
            ActivityController<? extends Activity> previous = top;
            top = launch(next);
            previous.stop();
            if (previous.get().isFinishing()) {
                previous.destroy();
            }
            // Starting or stopping screens may start services, so these are delivered again before
            // the next step.
            followServices();
        }
    }

    ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        // Needs an explicit component; nextActivity returns only such intents, and the launcher
        // intent has one.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        // Ten rounds of 100 ms of looper time plus a short real sleep let work on background
        // threads post back to the main thread before the screen is captured.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        show(c.get());
        return c;
    }

    // The latest intent for one of the app's activities goes on top (Robolectric hands them out newest first);
    // intents for other apps are only reported.
    Intent nextActivity() {
        Intent intent, top = null;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            // The top == null check keeps only the first match, so older intents for the app's own
            // screens are reported like the others.
            if (top == null && intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                top = intent;
            } else {
                System.out.println("   also started, not followed: " + intent);
            }
        }
        return top;
    }

    void followServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                // An intent with no component, or one naming a class that is not a Service, throws
                // here; the catch prints it and goes on with the next intent.
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                System.out.println("   service started: " + cls.getSimpleName());
                if (!services.containsKey(cls)) {
                    // create() runs once per class; later intents for that class reuse the same
                    // controller.
                    services.put(cls, Robolectric.buildService(cls, intent).create());
                }
                // Each delivery gets flags 0 and a fresh start id.
                services.get(cls).withIntent(intent).startCommand(0, ++startId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs what the service posted before the next intent is taken.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    ShadowMediaPlayer.MediaInfo mediaInfo(DataSource ds) {
        // Columns are read by position below: 0 is _id, 1 is _data and 2 is duration.
        Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "duration"}, null, null, null);
        try {
            while (c.moveToNext()) {
                // A player source matches a row either by its file path or by EXTERNAL_CONTENT_URI
                // with the row's _id appended, so both ways the app may set a source are found.
                if (ds.equals(DataSource.toDataSource(c.getString(1)))
                        || ds.equals(DataSource.toDataSource(app, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(c.getString(0)).build()))) {
                    // The duration in milliseconds comes from the row, with no preparation delay.
                    return new ShadowMediaPlayer.MediaInfo(c.getInt(2), 0);
                }
            }
            // When no row matches, null is handed back to ShadowMediaPlayer.
            return null;
        } finally {
            c.close();
        }
    }

    void show(Activity a) throws Exception {
        View decor = a.getWindow().getDecorView();
        // The counter grows before it is used, so the first screen is saved as 1-<Activity>.png.
        File png = new File("target/screens/" + (++screens) + "-" + a.getClass().getSimpleName() + ".png");
        System.out.println("== screen " + screens + ": " + a.getClass().getName() + "  (" + png + ")");
        printTexts(decor);
        png.getParentFile().mkdirs();
        // createBitmap throws on a zero width or height, so a decor view that has not been laid
        // out still gives a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    void printTexts(View v) {
        // Prints only shown, non-empty texts; children are visited depth-first, so texts come out
        // in layout order.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            System.out.println("   \"" + ((TextView) v).getText() + "\"");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
