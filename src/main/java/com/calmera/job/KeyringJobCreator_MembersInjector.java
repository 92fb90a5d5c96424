/*
 * Sets the jobs map on an existing KeyringJobCreator. injectMembers fetches the map from its
 * provider on each call and passes it to the static injectJobs, which writes the package-private
 * field directly and is also used by KeyringJobCreator_Factory.
 */
package com.calmera.job;

import com.evernote.android.job.Job;

import dagger.MembersInjector;

import java.util.Map;

import javax.inject.Provider;

public final class KeyringJobCreator_MembersInjector implements MembersInjector<KeyringJobCreator> {
  private final Provider<Map<String, Provider<Job>>> jobsProvider;

  public KeyringJobCreator_MembersInjector(Provider<Map<String, Provider<Job>>> jobsProvider) {
    this.jobsProvider = jobsProvider;
  }

  public static MembersInjector<KeyringJobCreator> create(
      Provider<Map<String, Provider<Job>>> jobsProvider) {
    return new KeyringJobCreator_MembersInjector(jobsProvider);
  }

  @Override
  public void injectMembers(KeyringJobCreator instance) {
    injectJobs(instance, jobsProvider.get());
  }

  public static void injectJobs(
      KeyringJobCreator instance, Map<String, Provider<Job>> jobs) {
    // Replaces any map set earlier.
    instance.jobs = jobs;
  }
}
