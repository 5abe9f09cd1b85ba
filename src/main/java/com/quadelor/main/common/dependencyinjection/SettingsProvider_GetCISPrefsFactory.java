/*
 * Supplies CISPrefs by calling SettingsProvider.getCISPrefs with an Android Context fetched from
 * contextProvider when get() runs. The AppSettings and UserSettings factories in this package each
 * take a Provider<CISPrefs>, so they read the type this class produces.
 */
package com.quadelor.main.common.dependencyinjection;

import android.content.Context;

import com.quadelor.main.repository.preferences.CISPrefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingsProvider_GetCISPrefsFactory implements Factory<CISPrefs> {
  private final SettingsProvider module;

  private final Provider<Context> contextProvider;

  public SettingsProvider_GetCISPrefsFactory(
      SettingsProvider module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public CISPrefs get() {
    return getCISPrefs(module, contextProvider.get());
  }

  public static SettingsProvider_GetCISPrefsFactory create(
      SettingsProvider module, Provider<Context> contextProvider) {
    return new SettingsProvider_GetCISPrefsFactory(module, contextProvider);
  }

  public static CISPrefs getCISPrefs(SettingsProvider instance, Context context) {
    // As in the other factories, the module must return an object, otherwise a
    // NullPointerException is thrown.
    return Preconditions.checkNotNull(
        instance.getCISPrefs(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
