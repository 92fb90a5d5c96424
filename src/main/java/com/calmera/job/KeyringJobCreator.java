/*
 * Turns a job tag into a Job by looking up that tag's Provider in the injected jobs map and asking
 * it for an instance; a tag not in the map yields null.
 */
package com.calmera.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

public class KeyringJobCreator implements JobCreator {

    /**
     * Null until injected after construction, so create must not run before then.
     */
    @Inject Map<String, Provider<Job>> jobs;

    @Inject KeyringJobCreator() {}

    @Override public Job create(String tag) {

        Provider<Job> jobProvider = jobs.get(tag);

        if (jobProvider != null) {
            return jobProvider.get();
        } else {
            return null;
        }
    }
}
