/*
 * Creates KeyringJobCreator instances for injection. Each get() constructs a new creator and then
 * sets its jobs map from the provider, because the class receives the map through field injection,
 * not through its constructor.
 */
package com.calmera.job;

import com.evernote.android.job.Job;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class KeyringJobCreator_Factory implements Factory<KeyringJobCreator> {
  private final Provider<Map<String, Provider<Job>>> jobsProvider;

  public KeyringJobCreator_Factory(Provider<Map<String, Provider<Job>>> jobsProvider) {
    this.jobsProvider = jobsProvider;
  }

  @Override
  public KeyringJobCreator get() {
    return provideInstance(jobsProvider);
  }

  public static KeyringJobCreator provideInstance(
      Provider<Map<String, Provider<Job>>> jobsProvider) {
    KeyringJobCreator instance = new KeyringJobCreator();
    KeyringJobCreator_MembersInjector.injectJobs(instance, jobsProvider.get());
    return instance;
  }

  public static KeyringJobCreator_Factory create(
      Provider<Map<String, Provider<Job>>> jobsProvider) {
    return new KeyringJobCreator_Factory(jobsProvider);
  }

  /**
   * Returns a creator whose jobs map is still unset; the map must be injected before create is
   * called.
   */
  public static KeyringJobCreator newKeyringJobCreator() {
    return new KeyringJobCreator();
  }
}
