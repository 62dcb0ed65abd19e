/*
 * Shows a settings screen with five on/off switches (pause, resume, pause on call, resume on call
 * and notification), each backed by a stored flag in AppSettings. onCreate lays out the screen and
 * tries to load a banner ad. It then calls initViews to find the toolbar and switches, and
 * loadSwitchStates to copy each stored flag into its switch and attach a listener that writes
 * every later toggle straight back. The Up arrow closes the screen.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.activityvv;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CompoundButton;

import zendatra.style.musicopo.playemp3.musicplay.f9.R;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AdsHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppHelper;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppSettings;

public class SettingActivity extends AppCompatActivity {
    Toolbar toolbar;
    /**
     * Assigned in initViews and dereferenced in loadSwitchStates, so initViews must run first.
     */
    SwitchCompat resumeSwitch, pauseSwitch, notificationSwitch, pauseCallSwitch, resumeCallSwitch ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_setting);
        AppHelper.setStatusBarColor(this, R.color.status_bar);


        // A banner failure is only printed, so the switches below are still set up.
        try {
            AdsHelper.loadBanner(getString(R.string.BANNER_A), findViewById(R.id.lnNative1), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
        loadSwitchStates();
    }

    private void initViews(){
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.action_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        resumeSwitch = findViewById(R.id.swResumeSetting);
        pauseSwitch = findViewById(R.id.swPauseSetting);
        resumeCallSwitch = findViewById(R.id.swResumeCallSetting);
        pauseCallSwitch = findViewById(R.id.swPauseCallSetting);
        notificationSwitch = findViewById(R.id.swNotificationSetting);
    }

    /**
     * Copies each stored flag into its switch first and only then registers the listeners. Since
     * setChecked fires an attached listener, this order keeps the initial load from writing the
     * same values back to AppSettings.
     */
    private void loadSwitchStates(){
        // For example, if isPauseEnabled returns false, pauseSwitch is shown unchecked. The same
        // if/else repeats for the other four flags.
        if(AppSettings.isPauseEnabled(this)){
            pauseSwitch.setChecked(true);
        }
        else {
            pauseSwitch.setChecked(false);
        }
        if(AppSettings.isResumeEnabled(this)){
            resumeSwitch.setChecked(true);
        }
        else {
            resumeSwitch.setChecked(false);
        }
        if(AppSettings.isPauseCallEnabled(this)){
            pauseCallSwitch.setChecked(true);
        }
        else {
            pauseCallSwitch.setChecked(false);
        }
        if(AppSettings.isResumeCallEnabled(this)){
            resumeCallSwitch.setChecked(true);
        }
        else {
            resumeCallSwitch.setChecked(false);
        }
        if(AppSettings.isNotificationEnabled(this)){
            notificationSwitch.setChecked(true);
        }
        else {
            notificationSwitch.setChecked(false);
        }

        // From here on each toggle is saved at once, with no separate save step. The new isChecked
        // value is passed through unchanged.
        pauseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AppSettings.setPauseEnabled(SettingActivity.this, isChecked);
            }
        });

        resumeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AppSettings.setResumeEnabled(SettingActivity.this, isChecked);
            }
        });

        pauseCallSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AppSettings.setPauseCallEnabled(SettingActivity.this, isChecked);
            }
        });

        resumeCallSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AppSettings.setResumeCallEnabled(SettingActivity.this, isChecked);
            }
        });

        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AppSettings.setNotificationEnabled(SettingActivity.this, isChecked);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
            // The Up arrow enabled in initViews arrives as android.R.id.home and closes the
            // screen. Every item, this one included, still goes on to the superclass.
            if(id==android.R.id.home) {
                finish();
            }
        return super.onOptionsItemSelected(item);
    }

}
