/*
 * Produces a FavoriteNewsDataController from a LongliveData, whereas the cloud-message and
 * common-news factories use ShortliveData. get() asks dbProvider for the database and passes it,
 * with the stored module, into provideFavoriteNewsDataController. That helper delegates to the
 * module and rejects null.
 */
package com.quadelor.main.common.dependencyinjection;

import com.quadelor.main.repository.databases.LongliveData;
import com.quadelor.main.repository.databases.dao.FavoriteNewsDataController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseProvider_ProvideFavoriteNewsDataControllerFactory
    implements Factory<FavoriteNewsDataController> {
  private final DatabaseProvider module;

  /**
   * Typed to LongliveData, so this controller depends on a different database binding than the
   * ShortliveData-based controllers in this package.
   */
  private final Provider<LongliveData> dbProvider;

  public DatabaseProvider_ProvideFavoriteNewsDataControllerFactory(
      DatabaseProvider module, Provider<LongliveData> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public FavoriteNewsDataController get() {
    return provideFavoriteNewsDataController(module, dbProvider.get());
  }

  public static DatabaseProvider_ProvideFavoriteNewsDataControllerFactory create(
      DatabaseProvider module, Provider<LongliveData> dbProvider) {
    return new DatabaseProvider_ProvideFavoriteNewsDataControllerFactory(module, dbProvider);
  }

  public static FavoriteNewsDataController provideFavoriteNewsDataController(
      DatabaseProvider instance, LongliveData db) {
    return Preconditions.checkNotNull(
        instance.provideFavoriteNewsDataController(db),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
