/*
 * A scheduled job that reads and writes nothing in its injected database. After checking that the
 * database was injected, it only tests whether Joda-Time's DateTime.now() can run. An
 * IncompatibleClassChangeError is sent to Crashlytics and the log, and the job returns FAILURE;
 * otherwise it returns SUCCESS.
 */
package com.calmera.syncer;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.common.base.Preconditions;
import com.calmera.db.KeyRingDatabase;

import javax.inject.Inject;

import org.joda.time.DateTime;

@Deprecated
public class DatabaseSweeperJob extends Job {
  public final static String TAG = "DatabaseSweeperJob";

  @Inject
  KeyRingDatabase keyRingDatabase;

  /**
   * Uses the same network, window and backoff settings as ClientRetailersSyncJob. Setting
   * update-current replaces a pending sweeper request.
   */
  public static void scheduleJob() {
    new JobRequest.Builder(TAG)
        .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
        .setRequirementsEnforced(true)
        .setUpdateCurrent(true)
        .setExecutionWindow(50, 1000)
        .setBackoffCriteria(2000, JobRequest.BackoffPolicy.EXPONENTIAL)
        .build()
        .schedule();
  }

  @Inject
  public DatabaseSweeperJob() {}

  @Override
  protected Job.Result onRunJob(Params params) {
    Preconditions.checkNotNull(keyRingDatabase);

    // Detect potential Samsung device issue
    try {
      // The call makes Joda-Time classes load and link. An IncompatibleClassChangeError, which is
      // an Error rather than an Exception, means a class found at runtime does not match what the
      // code was built against.
      DateTime.now();
    } catch (IncompatibleClassChangeError e) {
      Crashlytics.log("Samsung devices are throwing this error.");
      Crashlytics.logException(e);
      Log.e(TAG, "Samsung devices are throwing this error.", e);
      return Result.FAILURE;
    }

    return Result.SUCCESS;
  }
}
