/*
 * Supplies a CloudMessageDataController to the injection graph. It pulls a ShortliveData from
 * dbProvider and hands it to DatabaseProvider.provideCloudMessagesDataController. The dependency
 * is resolved only when get() runs, and the static helper guarantees that the module never yields
 * null.
 */
package com.quadelor.main.common.dependencyinjection;

import com.quadelor.main.repository.databases.ShortliveData;
import com.quadelor.main.repository.databases.dao.CloudMessageDataController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseProvider_ProvideCloudMessagesDataControllerFactory
    implements Factory<CloudMessageDataController> {
  private final DatabaseProvider module;

  private final Provider<ShortliveData> dbProvider;

  public DatabaseProvider_ProvideCloudMessagesDataControllerFactory(
      DatabaseProvider module, Provider<ShortliveData> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public CloudMessageDataController get() {
    // Nothing is cached here, so each call fetches the database again and calls the module method
    // again. Any single-instance behaviour must come from the provider or from scoping outside
    // this class.
    return provideCloudMessagesDataController(module, dbProvider.get());
  }

  public static DatabaseProvider_ProvideCloudMessagesDataControllerFactory create(
      DatabaseProvider module, Provider<ShortliveData> dbProvider) {
    return new DatabaseProvider_ProvideCloudMessagesDataControllerFactory(module, dbProvider);
  }

  public static CloudMessageDataController provideCloudMessagesDataController(
      DatabaseProvider instance, ShortliveData db) {
    return Preconditions.checkNotNull(
        instance.provideCloudMessagesDataController(db),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
