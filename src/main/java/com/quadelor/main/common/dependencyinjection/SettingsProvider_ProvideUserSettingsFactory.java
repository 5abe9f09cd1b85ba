/*
 * Builds UserSettings from CISPrefs via SettingsProvider.provideUserSettings, in parallel with the
 * AppSettings factory, which uses the same preferences type. get() resolves prefsProvider on each
 * call and passes the result, with the stored module, to the static helper. That helper throws if
 * the module returns null.
 */
package com.quadelor.main.common.dependencyinjection;

import com.quadelor.main.repository.UserSettings;
import com.quadelor.main.repository.preferences.CISPrefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingsProvider_ProvideUserSettingsFactory
    implements Factory<UserSettings> {
  private final SettingsProvider module;

  /**
   * Shares its dependency type with SettingsProvider_ProvideAppSettingsFactory. Whether both
   * receive the same CISPrefs object depends on how that binding is scoped.
   */
  private final Provider<CISPrefs> prefsProvider;

  public SettingsProvider_ProvideUserSettingsFactory(
      SettingsProvider module, Provider<CISPrefs> prefsProvider) {
    this.module = module;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public UserSettings get() {
    return provideUserSettings(module, prefsProvider.get());
  }

  public static SettingsProvider_ProvideUserSettingsFactory create(
      SettingsProvider module, Provider<CISPrefs> prefsProvider) {
    return new SettingsProvider_ProvideUserSettingsFactory(module, prefsProvider);
  }

  public static UserSettings provideUserSettings(SettingsProvider instance, CISPrefs prefs) {
    return Preconditions.checkNotNull(
        instance.provideUserSettings(prefs),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
