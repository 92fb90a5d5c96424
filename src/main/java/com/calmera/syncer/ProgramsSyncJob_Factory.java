/*
 * Supplies ProgramsSyncJob instances for Dagger. The job has no injected fields, so get,
 * provideInstance and newProgramsSyncJob all just construct it, and create returns one shared
 * stateless factory.
 */
package com.calmera.syncer;

import dagger.internal.Factory;

public final class ProgramsSyncJob_Factory implements Factory<ProgramsSyncJob> {
  private static final ProgramsSyncJob_Factory INSTANCE = new ProgramsSyncJob_Factory();

  @Override
  public ProgramsSyncJob get() {
    return provideInstance();
  }

  public static ProgramsSyncJob provideInstance() {
    return new ProgramsSyncJob();
  }

  public static ProgramsSyncJob_Factory create() {
    return INSTANCE;
  }

  public static ProgramsSyncJob newProgramsSyncJob() {
    return new ProgramsSyncJob();
  }
}
