/*
 * Supplies a CategoryDataController, produced by DatabaseProvider.provideUpdatesDataController
 * from a ShortliveData. get() resolves the database lazily through dbProvider and delegates to the
 * static helper, which rejects a null result.
 */
package com.quadelor.main.common.dependencyinjection;

import com.quadelor.main.repository.databases.ShortliveData;
import com.quadelor.main.repository.databases.dao.CategoryDataController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseProvider_ProvideUpdatesDataControllerFactory
    implements Factory<CategoryDataController> {
  private final DatabaseProvider module;

  /**
   * Asked for a database on every get() call, never at construction.
   */
  private final Provider<ShortliveData> dbProvider;

  public DatabaseProvider_ProvideUpdatesDataControllerFactory(
      DatabaseProvider module, Provider<ShortliveData> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public CategoryDataController get() {
    // The helper name follows the module method provideUpdatesDataController, but the type
    // supplied is CategoryDataController.
    return provideUpdatesDataController(module, dbProvider.get());
  }

  public static DatabaseProvider_ProvideUpdatesDataControllerFactory create(
      DatabaseProvider module, Provider<ShortliveData> dbProvider) {
    return new DatabaseProvider_ProvideUpdatesDataControllerFactory(module, dbProvider);
  }

  public static CategoryDataController provideUpdatesDataController(
      DatabaseProvider instance, ShortliveData db) {
    return Preconditions.checkNotNull(
        instance.provideUpdatesDataController(db),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
