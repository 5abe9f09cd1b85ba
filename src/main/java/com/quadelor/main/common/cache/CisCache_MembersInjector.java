/*
 * Sets the cacheDataController field of a CisCache, either from the Provider this injector holds,
 * through injectMembers, or from a value handed to the static injectCacheDataController, which
 * DaggerDInjector calls directly.
 */
package com.quadelor.main.common.cache;

import com.quadelor.main.repository.databases.dao.CacheDataController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CisCache_MembersInjector implements MembersInjector<CisCache> {
  private final Provider<CacheDataController> cacheDataControllerProvider;

  public CisCache_MembersInjector(Provider<CacheDataController> cacheDataControllerProvider) {
    this.cacheDataControllerProvider = cacheDataControllerProvider;
  }

  public static MembersInjector<CisCache> create(
      Provider<CacheDataController> cacheDataControllerProvider) {
    return new CisCache_MembersInjector(cacheDataControllerProvider);
  }

  @Override
  public void injectMembers(CisCache instance) {
    // Calls get() on every injection, so whether instances share one controller depends on the
    // Provider given to the constructor.
    injectCacheDataController(instance, cacheDataControllerProvider.get());
  }

  public static void injectCacheDataController(CisCache instance,
      CacheDataController cacheDataController) {
    // Writes the field directly; the value is not checked for null here.
    instance.cacheDataController = cacheDataController;
  }
}
