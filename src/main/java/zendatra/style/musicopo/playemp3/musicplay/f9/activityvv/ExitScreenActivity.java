/*
 * Shows a brief full-screen goodbye screen that reuses the splash layout and closes itself after
 * about one second. onCreate sets up the window and background, starts a one-shot timer whose only
 * work is finish(), and replaces the layout's loading text. Back presses are ignored, so the timer
 * is the only way the screen closes.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.activityvv;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import zendatra.style.musicopo.playemp3.musicplay.f9.R;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppHelper;

public class ExitScreenActivity extends AppCompatActivity
{
    CountDownTimer exitTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activit_splash_screen);

        AppHelper.setStatusBarColor(this, R.color.status_bar);
        AppHelper.applyBackground(findViewById(R.id.lnBackground) , this);

        // Total time and interval are both 1000 ms, so onTick has nothing to do and onFinish runs
        // once, after one second.
        exitTimer = new CountDownTimer(1_000, 1_000)
        {
            public void onTick(long millisUntilFinished) { }

            public void onFinish()
            {
                finish();
            }
        }.start();

        TextView tvLoadingAds = findViewById(R.id.tvLoadingAds);
        tvLoadingAds.setText("Goodbye! See you again");
    }

    /**
     * The empty override stops the back key from finishing the screen before the timer does.
     */
    @Override
    public void onBackPressed()
    {

    }

}
