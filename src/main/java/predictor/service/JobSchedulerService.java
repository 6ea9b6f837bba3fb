/*
 * JobService target of the periodic job built in Alarm.jobScheduler; each run only starts
 * CheckService, ignoring any exception.
 */
package predictor.service;

import android.annotation.SuppressLint;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

@SuppressLint("NewApi")
public class JobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        //开始工作
        try {
            startService(new Intent(this, CheckService.class));
        } catch (Exception e) {
        }
        // False marks the job as finished at once, so jobFinished is never needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
