/*
 * Assembles AuthSettings from three dependencies: an Android Context, an FAManager and an
 * EncryptedStorage, each resolved from its own provider at get() time.
 * SettingsProvider.provideAuthSettings does the construction. This class gathers the inputs in a
 * fixed order and rejects a null result. If the EncryptedStorage binding is the DatabaseProvider
 * factory in this package, resolving it also needs a ShortliveData and a Context, so one get() can
 * reach several other factories.
 */
package com.quadelor.main.common.dependencyinjection;

import android.content.Context;

import com.quadelor.main.common.utils.FAManager;
import com.quadelor.main.repository.AuthSettings;
import com.quadelor.main.repository.EncryptedStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingsProvider_ProvideAuthSettingsFactory
    implements Factory<AuthSettings> {
  private final SettingsProvider module;

  private final Provider<Context> contextProvider;

  private final Provider<FAManager> analyticsManagerProvider;

  private final Provider<EncryptedStorage> encryptedStorageProvider;

  public SettingsProvider_ProvideAuthSettingsFactory(
      SettingsProvider module,
      Provider<Context> contextProvider,
      Provider<FAManager> analyticsManagerProvider,
      Provider<EncryptedStorage> encryptedStorageProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.encryptedStorageProvider = encryptedStorageProvider;
  }

  @Override
  public AuthSettings get() {
    // Providers are called left to right: context, then analytics manager, then encrypted storage.
    // An exception from one stops the later ones and skips the module call.
    return provideAuthSettings(
        module, contextProvider.get(), analyticsManagerProvider.get(), encryptedStorageProvider.get());
  }

  public static SettingsProvider_ProvideAuthSettingsFactory create(
      SettingsProvider module,
      Provider<Context> contextProvider,
      Provider<FAManager> analyticsManagerProvider,
      Provider<EncryptedStorage> encryptedStorageProvider) {
    return new SettingsProvider_ProvideAuthSettingsFactory(
        module, contextProvider, analyticsManagerProvider, encryptedStorageProvider);
  }

  public static AuthSettings provideAuthSettings(
      SettingsProvider instance,
      Context context,
      FAManager analyticsManager,
      EncryptedStorage encryptedStorage) {
    return Preconditions.checkNotNull(
        instance.provideAuthSettings(context, analyticsManager, encryptedStorage),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
