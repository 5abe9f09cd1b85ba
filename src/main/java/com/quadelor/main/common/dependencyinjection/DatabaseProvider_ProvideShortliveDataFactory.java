/*
 * Creates the ShortliveData database from an Android Context through
 * DatabaseProvider.provideShortliveData. The cloud-message, common-news, updates and
 * encrypted-storage factories in this package request this type through their
 * Provider<ShortliveData> arguments.
 */
package com.quadelor.main.common.dependencyinjection;

import android.content.Context;

import com.quadelor.main.repository.databases.ShortliveData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseProvider_ProvideShortliveDataFactory
    implements Factory<ShortliveData> {
  private final DatabaseProvider module;

  private final Provider<Context> contextProvider;

  public DatabaseProvider_ProvideShortliveDataFactory(
      DatabaseProvider module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ShortliveData get() {
    return provideShortliveData(module, contextProvider.get());
  }

  public static DatabaseProvider_ProvideShortliveDataFactory create(
      DatabaseProvider module, Provider<Context> contextProvider) {
    return new DatabaseProvider_ProvideShortliveDataFactory(module, contextProvider);
  }

  /**
   * Static, so the module call and the null check can be used with a context that is already
   * resolved, without a provider. A null result throws.
   */
  public static ShortliveData provideShortliveData(DatabaseProvider instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideShortliveData(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
