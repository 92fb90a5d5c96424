/*
 * Keeps the local programs database and followable retailers current by running one of three
 * actions. The static start methods decide whether work is due and call scheduleJob with SYNC,
 * IMPORT or DELETE, which travels in the job's extras under ACTION. onRunJob reads the action back
 * and dispatches it. Outcomes go out on the main thread as a ProgramsSyncEvent or a
 * ProgramsImportEvent. The version and last-sync timestamp in ProgramsDatabaseManager change only
 * on success, and startActionSyncPrograms uses that timestamp to decide when to sync again.
 */
package com.calmera.syncer;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.calmera.api.ProgramsApi;
import com.calmera.api.models.FollowableRetailers;
import com.calmera.bus.ApplicationBus;
import com.calmera.bus.events.ProgramsImportEvent;
import com.calmera.bus.events.ProgramsSyncEvent;
import com.calmera.db.ProgramsDatabaseManager;
import com.calmera.db.ProgramsDatabaseReader;
import com.calmera.syncer.syncers.FollowableRetailerSyncer;

import java.util.Date;

import javax.inject.Inject;

public class ProgramsSyncJob extends Job {
  /**
   * Interval for sync in milliseconds
   * Default to 5 minutes
   */
  private static final long INTERVAL = 60000 * 5;
  public static final String TAG = "ProgramsSyncJob";

  /**
   * Extra key under which scheduleJob stores the action and onRunJob reads it back. Its value is
   * one of the three constants below.
   */
  private static final String ACTION = "ACTION";

  private static final String SYNC = "SYNC";
  private static final String IMPORT = "IMPORT";
  private static final String DELETE = "DELETE";

  /**
   * Schedules a programs sync once the sync interval has passed
   */
  public static void startActionSyncPrograms(Context context) {
    long currentTimestamp = new Date().getTime();
    long lastSyncTimestamp = ProgramsDatabaseManager.getLastSyncTimestamp(context);
    Long interval = INTERVAL;

    // A sync is scheduled once the interval has fully passed. For example, with last=1,000,000 and
    // an interval of 300,000, a sync is scheduled at current 1,300,000 or later; at 1,200,000 the
    // method only logs.
    if (lastSyncTimestamp + interval <= currentTimestamp) {
      Log.i(TAG, String.format("Syncing (last=%s, current=%s, interval=%s)", lastSyncTimestamp, currentTimestamp, interval));
      scheduleJob(SYNC);
    } else {
      Log.i(TAG, String.format("Not syncing programs because it's not time yet (last=%s, current=%s, interval=%s)", lastSyncTimestamp, currentTimestamp, interval));
    }
  }

  /**
   * Schedules an import when the packaged programs database is newer
   * than the installed one.
   */
  public static void startActionImportPrograms(Context context) {
    long currentDbVersion = ProgramsDatabaseManager.getVersion(context);
    long packagedDbVersion = ProgramsDatabaseManager.getPackagedDatabaseVersion();

    // The comparison is strict, so equal versions schedule nothing.
    if (packagedDbVersion > currentDbVersion) {
      scheduleJob(IMPORT);
    }
  }

  /**
   * Schedules removal of deleted programs
   */
  public static void startActionClearDeletedPrograms() {
    scheduleJob(DELETE);
  }

  /**
   * All actions share TAG and set update-current, so a newly scheduled action replaces any pending
   * one together with its extras. For example, scheduling IMPORT and then SYNC before either runs
   * leaves only SYNC.
   */
  public static void scheduleJob(String action) {
    PersistableBundleCompat extras = new PersistableBundleCompat();
    extras.putString(ACTION, action);

    new JobRequest.Builder(TAG)
        .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
        .setRequirementsEnforced(true)
        .setUpdateCurrent(true)
        .setExecutionWindow(50, 1000)
        .setBackoffCriteria(2000, JobRequest.BackoffPolicy.EXPONENTIAL)
        .setExtras(extras)
        .build()
        .schedule();
  }

  @Inject
  public ProgramsSyncJob() {}

  @Override
  protected Job.Result onRunJob(final Params params) {
    // Returns null when no ACTION extra was stored. Values written by scheduleJob match the case
    // labels below.
    String action = params.getExtras().getString(ACTION, null);
    switch (action) {
      case DELETE:
        handleActionDeletePrograms();
        break;
      // Programs are imported before followable retailers. The followable retailer result is only
      // logged and does not change the job result.
      case IMPORT:
        handleActionImportPrograms();
        handleActionImportFollowableRetailers();
        break;
      case SYNC:
        handleActionSyncPrograms();
        break;
      default:
        Log.i(TAG, "Unknown action requested.");
        return Result.FAILURE;
    }
    // Every known action returns SUCCESS even when its syncer reported failure. That outcome
    // reaches the app only through the posted event and Crashlytics.
    return Result.SUCCESS;
  }

  private void handleActionSyncPrograms() {
    Log.d(TAG, "handleActionSyncPrograms");
    long currentDbVersion = ProgramsDatabaseManager.getVersion(getContext());
    long newDbVersion = ProgramsSyncer.sync(getContext(), currentDbVersion);
    Log.d(TAG, "handleActionSyncPrograms currentVersion=" + currentDbVersion + ", newVersion=" + newDbVersion);

    // SYNC_FAILED is the sentinel for failure. The version and timestamp stay unchanged, so the
    // next startActionSyncPrograms call finds the interval still elapsed and schedules again.
    if (ProgramsSyncer.SYNC_FAILED == newDbVersion) {
      Crashlytics.logException(new Exception("Programs sync failed"));
      postProgramsSyncEvent(false);
    } else {
      // Stamping the timestamp restarts the five-minute interval checked by
      // startActionSyncPrograms.
      ProgramsDatabaseManager.setVersion(getContext(), newDbVersion);
      ProgramsDatabaseManager.setLastSyncTimestamp(getContext());
      postProgramsSyncEvent(true);
    }
  }

  private void postProgramsSyncEvent(boolean success) {
    ApplicationBus.postOnMainThread(new ProgramsSyncEvent(success));
  }

  private void handleActionImportPrograms() {
    ProgramsApi.Programs packagedPrograms = ProgramsDatabaseReader.getPackagedPrograms(getContext(), "programs.json");
    // Import also stamps the last-sync timestamp, so a sync requested within five minutes of a
    // successful import is not scheduled.
    long newDbVersion = ProgramsSyncer.syncProgramsData(getContext(), packagedPrograms);

    if (ProgramsSyncer.SYNC_FAILED == newDbVersion) {
      Crashlytics.logException(new Exception("Programs sync failed"));
      postProgramsImportEvent(false);
    } else {
      ProgramsDatabaseManager.setVersion(getContext(), newDbVersion);
      ProgramsDatabaseManager.setLastSyncTimestamp(getContext());
      postProgramsImportEvent(true);
    }
  }

  private void handleActionDeletePrograms() {
    ProgramsApi.DeletedPrograms deletedPrograms = ProgramsDatabaseReader.getDeletedPrograms(getContext(), "deleted_programs.json");
    ProgramsSyncer.deleteProgramsData(getContext(), deletedPrograms);
    // A sync event reporting success is posted every time, because deleteProgramsData returns
    // nothing here to check.
    postProgramsSyncEvent(true);
  }

  private void postProgramsImportEvent(boolean success) {
    ApplicationBus.postOnMainThread(new ProgramsImportEvent(success));
  }

  private void handleActionImportFollowableRetailers() {
    FollowableRetailers newData = ProgramsDatabaseReader.getPackagedFollowableRetailers(getContext(), "followable_retailers.json");
    // The version returned by FollowableRetailerSyncer is compared with its SYNC_FAILED sentinel
    // and then discarded; it is not stored anywhere.
    long newDbVersion = FollowableRetailerSyncer.syncFollowableRetailerData(getContext(), newData);
    if (FollowableRetailerSyncer.SYNC_FAILED == newDbVersion) {
      Crashlytics.logException(new Exception("FollowableRetailer sync failed"));
      Log.d(TAG, "fail");
    } else {
      Log.d(TAG, "success");
    }
  }
}
