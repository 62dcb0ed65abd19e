// Stand-in for the job dispatcher's JobService: a Service whose onStartJob runs the job.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public IBinder onBind(Intent intent) {
        // The real JobService returns its binder here.
        return null;
    }

    void attach(Context context) {
        attachBaseContext(context);
    }
}
