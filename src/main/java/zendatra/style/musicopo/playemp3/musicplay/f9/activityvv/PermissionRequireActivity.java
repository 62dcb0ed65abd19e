/*
 * Checks three runtime permissions and, once all are granted, hands over to the next screen and
 * closes. onCreate checks first and asks only when something is missing. Every answer from the
 * system dialog comes back to onRequestPermissionsResult, which checks all three again instead of
 * reading the result arrays, so grants spread over several dialogs still count. A denial leaves
 * the activity open, and the button starts the same request again.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.activityvv;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import zendatra.style.musicopo.playemp3.musicplay.f9.R;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppSettings;

/**
 * Opened by the splash when one of its three permissions is missing. Asks for them and, once all
 * are granted, routes the way the splash does (MainActivity or MusicTrial). Until then the screen
 * stays with its explanation and a button to ask again.
 */
public class PermissionRequireActivity extends Activity {
    /**
     * The same array is both requested and checked, so adding a permission here also makes it
     * required for leaving the screen.
     */
    String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    Button allowButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_require);

        allowButton = findViewById(R.id.btAllowPermission);
        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAll();
            }
        });

        // A grant given during the splash wait is seen here, so the user goes on at once.
        if (allGranted()) {
            openNext();
        } else {
            requestAll();
        }
    }

    private void requestAll() {
        // Below Android M permissions are granted at install, so allGranted already held and there
        // is nothing to ask; requestPermissions exists only from M on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request code 1 is never read back, because the result handler ignores it.
            requestPermissions(permissions, 1);
        }
    }

    private boolean allGranted() {
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grants are read afresh rather than from grantResults, so the outcome is the same
        // whichever permissions this dialog covered.
        if (allGranted()) {
            openNext();
        }
    }

    /**
     * The same choice the splash makes once the permissions are there.
     */
    private void openNext() {
        if (AppSettings.isTrialCompleted(PermissionRequireActivity.this)) {
            startActivity(new Intent(PermissionRequireActivity.this, MainActivity.class));
        } else {
            startActivity(new Intent(PermissionRequireActivity.this, MusicTrial.class));
        }
        // finish takes this screen off the back stack, so Back from the next screen does not
        // return here.
        finish();
    }
}
