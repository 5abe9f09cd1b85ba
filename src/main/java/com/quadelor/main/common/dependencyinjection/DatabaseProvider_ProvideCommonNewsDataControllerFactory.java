/*
 * Hands out a CommonNewsDataController built by DatabaseProvider from a ShortliveData that
 * dbProvider resolves. The constructor only stores the module and the provider, and the work
 * happens in get(). get() delegates to the static method, so callers that already hold a database
 * can reuse the same null check.
 */
package com.quadelor.main.common.dependencyinjection;

import com.quadelor.main.repository.databases.ShortliveData;
import com.quadelor.main.repository.databases.dao.CommonNewsDataController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseProvider_ProvideCommonNewsDataControllerFactory
    implements Factory<CommonNewsDataController> {
  private final DatabaseProvider module;

  private final Provider<ShortliveData> dbProvider;

  public DatabaseProvider_ProvideCommonNewsDataControllerFactory(
      DatabaseProvider module, Provider<ShortliveData> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public CommonNewsDataController get() {
    return provideCommonNewsDataController(module, dbProvider.get());
  }

  public static DatabaseProvider_ProvideCommonNewsDataControllerFactory create(
      DatabaseProvider module, Provider<ShortliveData> dbProvider) {
    return new DatabaseProvider_ProvideCommonNewsDataControllerFactory(module, dbProvider);
  }

  public static CommonNewsDataController provideCommonNewsDataController(
      DatabaseProvider instance, ShortliveData db) {
    // If the module method returns null, this throws a NullPointerException with the given message
    // instead of letting null reach injected fields.
    return Preconditions.checkNotNull(
        instance.provideCommonNewsDataController(db),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
