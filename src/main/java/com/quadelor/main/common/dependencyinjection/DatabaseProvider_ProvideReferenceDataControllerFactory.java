/*
 * Supplies a ReferenceDataController from a LongliveData resolved through dbProvider and passed to
 * DatabaseProvider.provideReferenceDataController. create() and the constructor just capture the
 * module and the provider. get() resolves the database and delegates to the static method, which
 * keeps the non-null guarantee.
 */
package com.quadelor.main.common.dependencyinjection;

import com.quadelor.main.repository.databases.LongliveData;
import com.quadelor.main.repository.databases.dao.ReferenceDataController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseProvider_ProvideReferenceDataControllerFactory
    implements Factory<ReferenceDataController> {
  private final DatabaseProvider module;

  private final Provider<LongliveData> dbProvider;

  public DatabaseProvider_ProvideReferenceDataControllerFactory(
      DatabaseProvider module, Provider<LongliveData> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public ReferenceDataController get() {
    return provideReferenceDataController(module, dbProvider.get());
  }

  public static DatabaseProvider_ProvideReferenceDataControllerFactory create(
      DatabaseProvider module, Provider<LongliveData> dbProvider) {
    return new DatabaseProvider_ProvideReferenceDataControllerFactory(module, dbProvider);
  }

  public static ReferenceDataController provideReferenceDataController(
      DatabaseProvider instance, LongliveData db) {
    // A null returned by the module is turned into a NullPointerException carrying this message at
    // injection time.
    return Preconditions.checkNotNull(
        instance.provideReferenceDataController(db),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
