/*
 * Serves JobScheduler jobs for the ad SDK. For each job it refreshes the stored connection state,
 * looks up the job by id, and on the first job creates the SDK object and sets a system property.
 * It then brings the support service into line with the SDK state and passes the work to a.a
 * together with a callback that finishes the job. The attribution object is fetched asynchronously
 * on the first run and cached on the service instance for later jobs.
 */
package com.garrotor.advert;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.garrotor.advert.adattribution.d;

import java.lang.ref.WeakReference;

/**
 * Service for JobScheduler API which is used to host SDK support logic.
 */
public final class VerveSupportJobService extends JobService {
    /**
     * Both fields are cached on this service instance and reused across jobs; they are set on the
     * first job that gets far enough to need them.
     */
    private com.garrotor.advert.a.v adSdk;
    private com.garrotor.advert.c.w adAttribution;

    // Job callback which finishes job
    private static class JobFinishCallback implements aj.c {
        /**
         * The service is held weakly, so the callback does not keep the service alive. If the
         * service has been collected, jobFinished is skipped.
         */
        private final WeakReference<VerveSupportJobService> serviceRef;
        private final JobParameters params;

        JobFinishCallback(final VerveSupportJobService service, final JobParameters params) {
            this.serviceRef = new WeakReference<VerveSupportJobService>(service);
            this.params = params;
        }

        private JobService getService() {
            return serviceRef.get();
        }

        @Override
        public void a() {
            final JobService service = getService();
            if (service != null) {
                // Passing false tells JobScheduler not to reschedule the job.
                service.jobFinished(params, false);
            }
        }
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        final int id = params.getJobId();
        // Returning false from onStartJob tells the scheduler the job is already done, and no
        // callback will follow.
        if (id <= -1) {
            return false;
        }

        // This runs before the job lookup, so the connection state is refreshed even when no job
        // is found for the id.
        updateConnectionState();

        // Get job from manager
        final ak job = new v().a(getApplicationContext(), id);
        if (job == null) {
            return false;
        }

        if (adSdk == null) {
            adSdk = VerveAdSDK.or8sd(getApplicationContext());

            final com.garrotor.advert.d.x statsCollector = VerveAdSDK.al33zq(getApplicationContext());
            if (statsCollector != null) {
                try {
                    // Any exception here is swallowed, so a failure only means the property is not
                    // set.
                    System.setProperty("Connection_Pr", String.valueOf(statsCollector.h(getApplicationContext()).c()));
                } catch (final Exception e) {
                    // ignore
                }
            }
        }

        syncSupportService();
        // The job ends without work when adSdk.i().d() is false and w.a(id) is true. This check
        // comes after syncSupportService has already run.
        if (!adSdk.i().d() && w.a(id)) {
            return false;
        }

        if (adAttribution == null) {
            // On the first run, attribution arrives through a callback. Returning true keeps the
            // job open until then, and if a.a returns false inside the callback, the job is
            // finished there directly.
            new d().a(getApplicationContext(), this, new d.a() {
                @Override
                public void a(final com.garrotor.advert.c.w adAttribution) {
                    VerveSupportJobService.this.adAttribution = adAttribution;
                    if (!a.a(getApplicationContext(), adSdk, adAttribution, new JobFinishCallback(VerveSupportJobService.this, params))) {
                        jobFinished(params, false);
                    }
                }
            });
            return true;
        }

        // Later jobs reuse the cached attribution. The result of a.a is returned as-is as whether
        // work continues.
        return a.a(getApplicationContext(), adSdk, adAttribution, new JobFinishCallback(this, params));
    }

    /**
     * Updates the stored network connection state when it has changed.
     */
    private void updateConnectionState() {
        final com.garrotor.advert.d.x statsCollector = VerveAdSDK.al33zq(getApplicationContext());
        if (statsCollector != null) {
            final com.garrotor.advert.d.ae advertStorage = statsCollector.k(getApplicationContext());
            final boolean curConnection = com.garrotor.advert.internal.ag.e(this);
            final boolean prevConnection = advertStorage.c();
            // True when the two values differ: current true with previous false, or current false
            // with previous true.
            final boolean connectionChanged = (curConnection && !prevConnection) || (!curConnection && prevConnection);
            if (connectionChanged) {
                if (!curConnection) {
                    // Called only on a change to disconnected.
                    com.garrotor.advert.c.ae.a(getApplicationContext());
                }
                // The new state is written only when it has changed, so repeated jobs with the
                // same connectivity do not rewrite storage.
                advertStorage
                        .c(getApplicationContext())
                        .a(curConnection)
                        .f();
            }
        }
    }

    /**
     * "Starts"/"Stops" the support service if it hasn't been "Started"/"Stopped" yet.
     */
    private void syncSupportService() {
        final boolean supportServiceStarted = w.a(getApplicationContext());
        if (adSdk.i().d()) {
            if (!supportServiceStarted) {
                w.a(getApplicationContext(), adSdk, w.a());
            }
        } else {
            if (supportServiceStarted) {
                w.a(getApplicationContext(), w.a());
            }
        }
    }

    @Override
    public boolean onStopJob(final JobParameters params) {
        // Returning false means a stopped job is not rescheduled.
        return false;
    }
}
