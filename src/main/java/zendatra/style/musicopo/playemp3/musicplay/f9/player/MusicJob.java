/*
 * Runs as a job-dispatcher JobService whose only work is to start the player service through
 * PlayerHelper. Any failure is swallowed, so the job still reports done.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.player;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/**
 * The job the splash schedules on Android O and later: it starts the player service.
 */
public class MusicJob extends JobService {

    /**
     * Returns false: the work is done when this returns.
     */
    @Override
    public boolean onStartJob(JobParameters job) {
        try {
            PlayerHelper.startPlayerService(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // Returning false asks the dispatcher not to retry the job when it is stopped.
        return false;
    }
}
