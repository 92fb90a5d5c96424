/*
 * Downloads the user's retailer list and writes it into the local key ring database, first
 * migrating legacy records once if needed. onRunJob calls performLegacyUpgradeIfNecessary, which
 * acts only while the stored last-sync time is zero. It then reads the active client-retailer ids
 * and card ids from the database, sends them to the retailers API, and passes any non-null
 * response to sync. Both the migration path and the network path end in sync, which runs
 * MyRetailerSyncer, stamps the sync time in settings and posts a ClientRetailerSyncEvent on the
 * main thread. Both injected fields must be set before the job runs.
 */
package com.calmera.syncer;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.common.base.Preconditions;
import com.calmera.api.KeyRingApiException;
import com.calmera.api.ProgramsApi;
import com.calmera.api.RetailersApi;
import com.calmera.api.models.MyRetailers;
import com.calmera.bus.ApplicationBus;
import com.calmera.bus.events.ClientRetailerSyncEvent;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.ProgramsDatabaseReader;
import com.calmera.db.legacy.CCRecordMgmt;
import com.calmera.db.legacy.LegacyMigrator;
import com.calmera.settings.KeyRingSettings;
import com.calmera.syncer.syncers.MyRetailerSyncer;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import retrofit.RetrofitError;

public class ClientRetailersSyncJob extends Job {
  public final static String TAG = "ClientRetailersSyncJob";

  /**
   * Supplies the active ids sent to the API and receives the retailers written by
   * MyRetailerSyncer.
   */
  @Inject
  KeyRingDatabase keyRingDatabase;
  /**
   * Holds the time of the last completed sync; zero means none has completed yet, which is what
   * triggers the legacy migration.
   */
  @Inject
  KeyRingSettings keyRingSettings;

  @Inject
  public ClientRetailersSyncJob() {}

  /**
   * Requests one run under TAG on a connected network. The window is 50 to 1000 ms and backoff
   * starts at 2000 ms, growing exponentially. setUpdateCurrent(true) replaces a pending request
   * with the same tag instead of adding a second one.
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

  @Override
  protected Job.Result onRunJob(Params params) {
    Preconditions.checkNotNull(keyRingDatabase);
    Preconditions.checkNotNull(keyRingSettings);

    // Migration runs before the ids are read, so any retailers it writes are included in the ids
    // sent to the API.
    performLegacyUpgradeIfNecessary();
    MyRetailers myRetailers;
    List<Long> activeMyRetailerClientRetailerIds = keyRingDatabase.getActiveMyRetailerClientRetailerIds();
    List<Long> activeKeyRingCardIds = keyRingDatabase.getAllActiveCardIds();
    RetailersApi.Client client = new RetailersApi.Client(getContext());

    try {
      // execute() runs the request synchronously on the job's thread. body() can be null, which is
      // checked below.
      myRetailers = client.getMyRetailers(activeMyRetailerClientRetailerIds, activeKeyRingCardIds).execute().body();
    } catch (IOException e) {
      Crashlytics.logException(e);
      return Result.FAILURE;
    } catch (KeyRingApiException e) {
      Crashlytics.logException(e);
      e.printStackTrace();
      RetrofitError retrofitError = e.getRetrofitError();
      Crashlytics.logException(retrofitError);
      retrofitError.printStackTrace();
      // Every failure path returns before sync, so neither the database nor the last-sync time
      // changes.
      return Result.FAILURE;
    }
    if (null == myRetailers) {
      return Result.FAILURE;
    }
    sync(myRetailers);
    return Result.SUCCESS;
  }

  private void sync(MyRetailers myRetailers) {
    MyRetailerSyncer syncer = new MyRetailerSyncer(keyRingDatabase);
    syncer.sync(myRetailers);

    // The time is stamped only after the syncer returns, so if the syncer throws, the time stays
    // as it was.
    keyRingSettings.setTimeOfLastMyRetailersSync(new Date().getTime());
    ApplicationBus.postOnMainThread(new ClientRetailerSyncEvent());
  }

  private void performLegacyUpgradeIfNecessary() {
    long timeOfLastMyRetailersSync = keyRingSettings.getTimeOfLastMyRetailersSync();

    // Any non-zero time means a sync has already completed, so migration is attempted only until
    // the first sync stamps the time.
    if (0 != timeOfLastMyRetailersSync) {
      return;
    }

    Log.d("MIGRATE", "Attempting migration:");

    MyRetailers myRetailers = buildMigratedMyRetailers();
    // A null result skips migration. The network sync that follows still stamps the time when it
    // succeeds, and after that migration is not attempted again.
    if (null == myRetailers) {
      return;
    }
    sync(myRetailers);
  }

  private MyRetailers buildMigratedMyRetailers() {
    // The legacy migrator needs the packaged programs read from programs.json; without them it
    // cannot build retailers.
    ProgramsApi.Programs programs = ProgramsDatabaseReader.getPackagedPrograms(getContext(), "programs.json");

    if (null == programs) {
      Log.e(TAG, "Can't migrate because can't load programs");
      return null;
    }

    return (new LegacyMigrator(getContext(), new CCRecordMgmt(), programs)).buildMyRetailers();
  }
}
