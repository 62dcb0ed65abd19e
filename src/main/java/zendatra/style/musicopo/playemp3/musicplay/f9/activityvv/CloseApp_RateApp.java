/*
 * Shows a five-star rating screen whose stars reflect the stored rating, and on a tap stores a new
 * rating, sends the user on and may close. onCreate reads the "close_app" int extra, makes the
 * dialog layout visible through showRateDialog, then wires the stars through setupRating. An
 * exception in any of these steps is printed, and the screen stays as far as it got. AppSettings
 * holds the rating: setupRating reads it to draw the stars, and each star's listener writes it.
 * The close type captured by the listeners decides after each tap whether the task, only this
 * screen, or nothing is finished.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.activityvv;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import zendatra.style.musicopo.playemp3.musicplay.f9.R;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppSettings;

public class CloseApp_RateApp extends AppCompatActivity
{
    /**
     * The rate dialog container, looked up and made visible by showRateDialog.
     */
    LinearLayout dialogLayout;
    /**
     * Close mode taken from the "close_app" extra, passed on to setupRating, where only 1 and 2
     * cause any closing.
     */
    int closeAction;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_close_app__rate_app);

        AppHelper.setStatusBarColor(this, R.color.translucent_3);

        try
        {
            // A missing extra yields 0, which no star listener acts on, so the screen stays open
            // after a tap.
            closeAction = getIntent().getIntExtra("close_app" , 0);
            showRateDialog(closeAction);
            setupRating(closeAction);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * closeType is final so the anonymous star listeners below can capture it.
     */
    private void setupRating(final int closeType)
    {
        ImageView img1 = findViewById(R.id.imgStar1Rate);
        ImageView img2 = findViewById(R.id.imgStar2Rate);
        ImageView img3 = findViewById(R.id.imgStar3Rate);
        ImageView img4 = findViewById(R.id.imgStar4Rate);
        ImageView img5 = findViewById(R.id.imgStar5Rate);

        // A stored rating n fills the first n stars; for example, 3 selects stars 1 to 3 and
        // leaves 4 and 5 unselected. A value outside 0 to 5 matches no branch, so the images from
        // the layout stay. getRating is called again for each test.
        if (AppSettings.getRating(this) == 0)
        {
            img1.setImageResource(R.drawable.ic_star_un_selected_v);
            img2.setImageResource(R.drawable.ic_star_un_selected_v);
            img3.setImageResource(R.drawable.ic_star_un_selected_v);
            img4.setImageResource(R.drawable.ic_star_un_selected_v);
            img5.setImageResource(R.drawable.ic_star_un_selected_v);
        }
        else if (AppSettings.getRating(this) == 1)
        {
            img1.setImageResource(R.drawable.ic_star_selected_v);
            img2.setImageResource(R.drawable.ic_star_un_selected_v);
            img3.setImageResource(R.drawable.ic_star_un_selected_v);
            img4.setImageResource(R.drawable.ic_star_un_selected_v);
            img5.setImageResource(R.drawable.ic_star_un_selected_v);
        }
        else if (AppSettings.getRating(this) == 2)
        {
            img1.setImageResource(R.drawable.ic_star_selected_v);
            img2.setImageResource(R.drawable.ic_star_selected_v);
            img3.setImageResource(R.drawable.ic_star_un_selected_v);
            img4.setImageResource(R.drawable.ic_star_un_selected_v);
            img5.setImageResource(R.drawable.ic_star_un_selected_v);
        }
        else if (AppSettings.getRating(this) == 3)
        {
            img1.setImageResource(R.drawable.ic_star_selected_v);
            img2.setImageResource(R.drawable.ic_star_selected_v);
            img3.setImageResource(R.drawable.ic_star_selected_v);
            img4.setImageResource(R.drawable.ic_star_un_selected_v);
            img5.setImageResource(R.drawable.ic_star_un_selected_v);
        }
        else if (AppSettings.getRating(this) == 4)
        {
            img1.setImageResource(R.drawable.ic_star_selected_v);
            img2.setImageResource(R.drawable.ic_star_selected_v);
            img3.setImageResource(R.drawable.ic_star_selected_v);
            img4.setImageResource(R.drawable.ic_star_selected_v);
            img5.setImageResource(R.drawable.ic_star_un_selected_v);
        }
        else if (AppSettings.getRating(this) == 5)
        {
            img1.setImageResource(R.drawable.ic_star_selected_v);
            img2.setImageResource(R.drawable.ic_star_selected_v);
            img3.setImageResource(R.drawable.ic_star_selected_v);
            img4.setImageResource(R.drawable.ic_star_selected_v);
            img5.setImageResource(R.drawable.ic_star_selected_v);
        }

        // Each star stores its rating first, then routes the user. Stars 1–3 go to sendFeedback
        // and stars 4–5 go to openAppInStore with this package name. The images are not redrawn on tap.
        img1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The rating is written before any navigation, so it is stored even when the
                // activity finishes right after.
                AppSettings.setRating(CloseApp_RateApp.this , 1);
                AppHelper.sendFeedback(CloseApp_RateApp.this);

                // closeType 1 calls ActivityCompat.finishAffinity and closeType 2 calls finish(). Any
                // other value leaves the activity running.
                if (closeType == 1)
                {
                    // finishAffinity finishes this activity and the activities below it in the
                    // current task that share its affinity.
                    ActivityCompat.finishAffinity(CloseApp_RateApp.this);
                }
                else if (closeType == 2)
                {
                    // finish() closes only this screen, so the activity beneath it is shown again.
                    finish();
                }
            }
        });

        img2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AppSettings.setRating(CloseApp_RateApp.this , 2);
                AppHelper.sendFeedback(CloseApp_RateApp.this);

                if (closeType == 1)
                {
                    ActivityCompat.finishAffinity(CloseApp_RateApp.this);
                }
                else if (closeType == 2)
                {
                    finish();
                }
            }
        });

        img3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AppSettings.setRating(CloseApp_RateApp.this , 3);
                AppHelper.sendFeedback(CloseApp_RateApp.this);

                if (closeType == 1)
                {
                    ActivityCompat.finishAffinity(CloseApp_RateApp.this);
                }
                else if (closeType == 2)
                {
                    finish();
                }
            }
        });

        img4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AppSettings.setRating(CloseApp_RateApp.this , 4);
                // Stars 4 and 5 pass this app's own package name from getPackageName(), so the
                // store opens on this app's listing.
                AppHelper.openAppInStore(CloseApp_RateApp.this, getPackageName());

                if (closeType == 1)
                {
                    ActivityCompat.finishAffinity(CloseApp_RateApp.this);
                }
                else if (closeType == 2)
                {
                    finish();
                }
            }
        });

        img5.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AppSettings.setRating(CloseApp_RateApp.this , 5);
                AppHelper.openAppInStore(CloseApp_RateApp.this, getPackageName());

                if (closeType == 1)
                {
                    ActivityCompat.finishAffinity(CloseApp_RateApp.this);
                }
                else if (closeType == 2)
                {
                    finish();
                }
            }
        });
    }

    /**
     * Stores the container in dialogLayout and sets it VISIBLE, whatever visibility the layout
     * declares.
     */
    private void showRateDialog(int value)
    {
        dialogLayout = findViewById(R.id.lnDialogRateApp);

        dialogLayout.setVisibility(View.VISIBLE);
    }
}
