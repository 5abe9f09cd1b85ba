/*
 * Creates the LongliveData database from an Android Context via
 * DatabaseProvider.provideLongliveData. The FavoriteNewsDataController and ReferenceDataController
 * factories in this package consume a Provider<LongliveData>, which is the type this factory
 * supplies.
 */
package com.quadelor.main.common.dependencyinjection;

import android.content.Context;

import com.quadelor.main.repository.databases.LongliveData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseProvider_ProvideLongliveDataFactory
    implements Factory<LongliveData> {
  private final DatabaseProvider module;

  private final Provider<Context> contextProvider;

  public DatabaseProvider_ProvideLongliveDataFactory(
      DatabaseProvider module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LongliveData get() {
    // Each call invokes the module again with a fresh context lookup. Whether this yields one
    // shared database is decided by the module or by scoping outside this class.
    return provideLongliveData(module, contextProvider.get());
  }

  public static DatabaseProvider_ProvideLongliveDataFactory create(
      DatabaseProvider module, Provider<Context> contextProvider) {
    return new DatabaseProvider_ProvideLongliveDataFactory(module, contextProvider);
  }

  public static LongliveData provideLongliveData(DatabaseProvider instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideLongliveData(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
