/*
 * Supplies an FAManager built by OtherProvider.provideFAManager from an Android Context. get()
 * resolves the context only when called. The static helper turns a null from the module into a
 * NullPointerException. The AuthSettings factory in this package takes a Provider<FAManager>, the
 * type bound here.
 */
package com.quadelor.main.common.dependencyinjection;

import android.content.Context;

import com.quadelor.main.common.utils.FAManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OtherProvider_ProvideFAManagerFactory implements Factory<FAManager> {
  private final OtherProvider module;

  private final Provider<Context> contextProvider;

  public OtherProvider_ProvideFAManagerFactory(
      OtherProvider module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FAManager get() {
    return provideFAManager(module, contextProvider.get());
  }

  public static OtherProvider_ProvideFAManagerFactory create(
      OtherProvider module, Provider<Context> contextProvider) {
    return new OtherProvider_ProvideFAManagerFactory(module, contextProvider);
  }

  public static FAManager provideFAManager(OtherProvider instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideFAManager(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
