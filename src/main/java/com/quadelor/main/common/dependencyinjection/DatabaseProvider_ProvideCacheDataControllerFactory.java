/*
 * Produces a CacheDataController by handing the ShortliveData from dbProvider to
 * DatabaseProvider.provideCacheDataController. The instance get() and the static helper share that
 * path, and a null result is refused.
 */
package com.quadelor.main.common.dependencyinjection;

import com.quadelor.main.repository.databases.ShortliveData;
import com.quadelor.main.repository.databases.dao.CacheDataController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseProvider_ProvideCacheDataControllerFactory implements Factory<CacheDataController> {
  private final DatabaseProvider module;

  private final Provider<ShortliveData> dbProvider;

  public DatabaseProvider_ProvideCacheDataControllerFactory(DatabaseProvider module,
      Provider<ShortliveData> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public CacheDataController get() {
    // Fetches ShortliveData on every call; results are shared only if the caller wraps this
    // factory, as DaggerDInjector does with DoubleCheck.
    return provideCacheDataController(module, dbProvider.get());
  }

  public static DatabaseProvider_ProvideCacheDataControllerFactory create(DatabaseProvider module,
      Provider<ShortliveData> dbProvider) {
    return new DatabaseProvider_ProvideCacheDataControllerFactory(module, dbProvider);
  }

  public static CacheDataController provideCacheDataController(DatabaseProvider instance,
      ShortliveData db) {
    // A null from the module throws NullPointerException with this message instead of reaching an
    // injected field.
    return Preconditions.checkNotNull(instance.provideCacheDataController(db), "Cannot return null from a non-@Nullable @Provides method");
  }
}
