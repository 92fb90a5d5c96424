/*
 * Dagger member injector that fills AddCardFlowActivity's keyRingDatabase field. injectMembers
 * takes an instance from the provider on each call and hands it to the static
 * injectKeyRingDatabase, which can also be called directly.
 */
package com.calmera.add_card;

import com.calmera.db.KeyRingDatabase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddCardFlowActivity_MembersInjector implements MembersInjector<AddCardFlowActivity> {
  private final Provider<KeyRingDatabase> keyRingDatabaseProvider;

  public AddCardFlowActivity_MembersInjector(Provider<KeyRingDatabase> keyRingDatabaseProvider) {
    this.keyRingDatabaseProvider = keyRingDatabaseProvider;
  }

  public static MembersInjector<AddCardFlowActivity> create(
      Provider<KeyRingDatabase> keyRingDatabaseProvider) {
    return new AddCardFlowActivity_MembersInjector(keyRingDatabaseProvider);
  }

  @Override
  public void injectMembers(AddCardFlowActivity instance) {
    injectKeyRingDatabase(instance, keyRingDatabaseProvider.get());
  }

  public static void injectKeyRingDatabase(AddCardFlowActivity instance,
      KeyRingDatabase keyRingDatabase) {
    // A plain field write; it has to happen before the activity's onCreate checks the field.
    instance.keyRingDatabase = keyRingDatabase;
  }
}
