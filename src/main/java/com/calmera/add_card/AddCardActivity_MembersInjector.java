/*
 * Fills the injected field of one AddCardActivity: injectMembers takes a KeyRingDatabase from the
 * provider and passes it to the static injectKeyRingDatabase, which a caller already holding a
 * database can also call directly.
 */
package com.calmera.add_card;

import com.calmera.db.KeyRingDatabase;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets keyRingDatabase on AddCardActivity. The field must stay non-private for the direct
 * assignment below.
 */
public final class AddCardActivity_MembersInjector implements MembersInjector<AddCardActivity> {
  private final Provider<KeyRingDatabase> keyRingDatabaseProvider;

  public AddCardActivity_MembersInjector(Provider<KeyRingDatabase> keyRingDatabaseProvider) {
    this.keyRingDatabaseProvider = keyRingDatabaseProvider;
  }

  public static MembersInjector<AddCardActivity> create(
      Provider<KeyRingDatabase> keyRingDatabaseProvider) {
    return new AddCardActivity_MembersInjector(keyRingDatabaseProvider);
  }

  @Override
  public void injectMembers(AddCardActivity instance) {
    // The provider is asked on every call, so whether two activities get the same database depends
    // on how that binding is scoped.
    injectKeyRingDatabase(instance, keyRingDatabaseProvider.get());
  }

  public static void injectKeyRingDatabase(AddCardActivity instance,
      KeyRingDatabase keyRingDatabase) {
    instance.keyRingDatabase = keyRingDatabase;
  }
}
