/*
 * Offers a subscription purchase and sends the user onward when the screen is closed. onCreate
 * reads an optional "id" extra into sourceId, creates the billing object from the BASE64 string
 * resource with this activity as its c.b argument, calls c() on it, then wires two buttons. The
 * start button calls billingProcessor.a with the subscription id only after e_() has set
 * subscribed; otherwise it shows a toast. The close button and back press follow the same rule:
 * sourceId 1 just finishes, any other value opens MainActivity, calls
 * SplashScreenActivity.showInterstitial, then finishes. onDestroy dismisses a showing progress
 * dialog and calls d() on the billing object.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.activityvv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.a.a.a.a.c;
import com.a.a.a.a.h;
import com.google.firebase.analytics.FirebaseAnalytics;

import zendatra.style.musicopo.playemp3.musicplay.f9.R;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppSettings;

public class MusicTrial extends Activity implements c.b
{
    Button startTrialButton;
    ImageView closeButton;
    ProgressDialog progressDialog;

    private c billingProcessor;
    /**
     * Starts false and is set true only in e_(); the start button checks it before calling
     * billingProcessor.a. The stored subscription state lives separately in AppSettings.
     */
    private boolean subscribed = false;
    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_trial);

        AppHelper.setStatusBarColor(this, R.color.status_bar);

        startTrialButton = findViewById(R.id.bt_start_free_trial);
        closeButton = findViewById(R.id.bt_close_free_trial);

        try
        {
            // Without an "id" extra, sourceId keeps its default 0, which takes the MainActivity
            // path on close.
            if (getIntent().hasExtra("id"))
            {
                sourceId = getIntent().getIntExtra("id", 0);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Initialize the Firebase.
        analytics = FirebaseAnalytics.getInstance(this);
        // Initialize the billing processor.
        billingProcessor = c.a(this, getString(R.string.BASE64), this);
        billingProcessor.c();

        startTrialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (subscribed) {
                    billingProcessor.a(MusicTrial.this, getString(R.string.SUBSCRIPTION_ID));
                } else {
                    Toast.makeText(getApplicationContext(), "Unable to initiate purchase", Toast.LENGTH_SHORT).show();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sourceId == 1)
                {
                    finish();
                }
                else
                {
                    showProgress();
                    startActivity(new Intent(getApplicationContext() , MainActivity.class));
                    SplashScreenActivity.showInterstitial();
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result reaches the superclass only when billingProcessor.a returns false for it.
        if (!billingProcessor.a(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Read in the close listener and in onBackPressed. The value 1 closes in place; any other
     * value routes to MainActivity.
     */
    int sourceId = 0;
    /**
     * Each call builds and shows a new ProgressDialog and overwrites the field. Failures are
     * printed, so closing still goes ahead without a dialog.
     */
    private void showProgress()
    {
        try
        {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIcon(R.drawable.icon);
            progressDialog.setTitle("Loading data...");
            progressDialog.setMessage("Please wait");
            progressDialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try
        {
            // Only a dialog that is still showing is dismissed. d() on the billing object runs
            // even if dismissing threw, and super.onDestroy() runs last.
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
                progressDialog.cancel();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (billingProcessor != null) {
            billingProcessor.d();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        if (sourceId == 1)
        {
            finish();
        }
        else
        {
            showProgress();
            startActivity(new Intent(getApplicationContext() , MainActivity.class));
            SplashScreenActivity.showInterstitial();
            finish();
        }
    }

    // Purchase completed.
    @Override
    public void a(@NonNull String productId, @Nullable h details) {
        // The analytics event, logged with an empty bundle, has its own try so a logging failure
        // cannot stop the stored flag and navigation below.
        try {
            Bundle bs = new Bundle();
            analytics.logEvent("subscription", bs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Toast.makeText(MusicTrial.this, "Thanks for your Purchased!", Toast.LENGTH_SHORT).show();

            // The subscribed flag is set only here, and d_ clears it.
            AppSettings.setSubscribed(this, true);

            finish();
            startActivity(new Intent(getApplicationContext() , MainActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void d_() {
        // Stores subscribed as false, the only place in this class that clears it.
        AppSettings.setSubscribed(this, false);
    }

    // Billing error.
    @Override
    public void a(int errorCode, @Nullable Throwable error) {
        // Every error code gets the same toast; errorCode and error are not shown or logged.
        Toast.makeText(this, "Unable to process billing", Toast.LENGTH_SHORT).show();
    }

    // Billing is ready; purchases may be started.
    @Override
    public void e_() {
        subscribed = true;
    }

}
