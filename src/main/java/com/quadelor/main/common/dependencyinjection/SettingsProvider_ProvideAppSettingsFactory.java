/*
 * Builds AppSettings from CISPrefs using SettingsProvider.provideAppSettings. This class does not
 * hold the preferences. prefsProvider is asked on every get(), so the CISPrefs binding is resolved
 * before the module method runs.
 */
package com.quadelor.main.common.dependencyinjection;

import com.quadelor.main.repository.AppSettings;
import com.quadelor.main.repository.preferences.CISPrefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingsProvider_ProvideAppSettingsFactory
    implements Factory<AppSettings> {
  private final SettingsProvider module;

  private final Provider<CISPrefs> prefsProvider;

  public SettingsProvider_ProvideAppSettingsFactory(
      SettingsProvider module, Provider<CISPrefs> prefsProvider) {
    this.module = module;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public AppSettings get() {
    return provideAppSettings(module, prefsProvider.get());
  }

  public static SettingsProvider_ProvideAppSettingsFactory create(
      SettingsProvider module, Provider<CISPrefs> prefsProvider) {
    return new SettingsProvider_ProvideAppSettingsFactory(module, prefsProvider);
  }

  public static AppSettings provideAppSettings(SettingsProvider instance, CISPrefs prefs) {
    // Throws a NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(
        instance.provideAppSettings(prefs),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
