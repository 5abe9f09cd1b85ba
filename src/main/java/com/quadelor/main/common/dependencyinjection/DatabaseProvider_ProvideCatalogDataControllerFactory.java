/*
 * Produces a CatalogDataController by handing the LongliveData from dbProvider to
 * DatabaseProvider.provideCatalogDataController. The instance get() and the static helper share
 * that path, and a null result is refused.
 */
package com.quadelor.main.common.dependencyinjection;

import com.quadelor.main.repository.databases.LongliveData;
import com.quadelor.main.repository.databases.dao.CatalogDataController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseProvider_ProvideCatalogDataControllerFactory implements Factory<CatalogDataController> {
  private final DatabaseProvider module;

  private final Provider<LongliveData> dbProvider;

  public DatabaseProvider_ProvideCatalogDataControllerFactory(DatabaseProvider module,
      Provider<LongliveData> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public CatalogDataController get() {
    // Fetches LongliveData on every call; results are shared only if the caller wraps this
    // factory, as DaggerDInjector does with DoubleCheck.
    return provideCatalogDataController(module, dbProvider.get());
  }

  public static DatabaseProvider_ProvideCatalogDataControllerFactory create(DatabaseProvider module,
      Provider<LongliveData> dbProvider) {
    return new DatabaseProvider_ProvideCatalogDataControllerFactory(module, dbProvider);
  }

  public static CatalogDataController provideCatalogDataController(DatabaseProvider instance,
      LongliveData db) {
    // A null from the module throws NullPointerException with this message instead of reaching an
    // injected field.
    return Preconditions.checkNotNull(instance.provideCatalogDataController(db), "Cannot return null from a non-@Nullable @Provides method");
  }
}
