// Stand-in for the job dispatcher: scheduling a job runs it once on the main looper at the start
// of its execution window: its JobService is made, given the driver's context, and started.
package com.firebase.jobdispatcher;

import android.os.Handler;
import android.os.Looper;

public class FirebaseJobDispatcher {
    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void schedule(final Job job) {
        // Runs at windowStart and ignores windowEnd, while the real dispatcher lets Google Play
        // services pick the time within the window.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    JobService service = job.service.getDeclaredConstructor().newInstance();
                    service.attach(driver.context);
                    service.onStartJob(job);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, job.trigger.windowStart * 1000L);
    }
}
