/*
 * Builds an EncryptedStorage from two inputs, a ShortliveData database and an Android Context,
 * both resolved from providers only when get() runs. DatabaseProvider.provideEncryptedStorage does
 * the actual construction. This class wires the inputs and rejects a null result.
 */
package com.quadelor.main.common.dependencyinjection;

import android.content.Context;

import com.quadelor.main.repository.EncryptedStorage;
import com.quadelor.main.repository.databases.ShortliveData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseProvider_ProvideEncryptedStorageFactory
    implements Factory<EncryptedStorage> {
  private final DatabaseProvider module;

  private final Provider<ShortliveData> dbProvider;

  private final Provider<Context> contextProvider;

  public DatabaseProvider_ProvideEncryptedStorageFactory(
      DatabaseProvider module,
      Provider<ShortliveData> dbProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public EncryptedStorage get() {
    // The database provider is resolved before the context provider, following argument order. If
    // either provider throws, the module method is never called.
    return provideEncryptedStorage(module, dbProvider.get(), contextProvider.get());
  }

  public static DatabaseProvider_ProvideEncryptedStorageFactory create(
      DatabaseProvider module,
      Provider<ShortliveData> dbProvider,
      Provider<Context> contextProvider) {
    return new DatabaseProvider_ProvideEncryptedStorageFactory(
        module, dbProvider, contextProvider);
  }

  public static EncryptedStorage provideEncryptedStorage(
      DatabaseProvider instance, ShortliveData db, Context context) {
    // A null from the module becomes a NullPointerException here.
    return Preconditions.checkNotNull(
        instance.provideEncryptedStorage(db, context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
