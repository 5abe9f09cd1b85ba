/*
 * Dagger members injector for an events fragment. It holds a provider, and for each fragment
 * passed to injectMembers it asks the provider for a CategoryDataController and writes it to the
 * fragment's field. The static injector method lets callers set that field directly with an
 * instance they already have.
 */
package com.quadelor.main.events;

import com.quadelor.main.repository.databases.dao.CategoryDataController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EventsBaseFragment_MembersInjector implements MembersInjector<EventsBaseFragment> {
  private final Provider<CategoryDataController> eventsDataControllerProvider;

  public EventsBaseFragment_MembersInjector(
      Provider<CategoryDataController> eventsDataControllerProvider) {
    this.eventsDataControllerProvider = eventsDataControllerProvider;
  }

  public static MembersInjector<EventsBaseFragment> create(
      Provider<CategoryDataController> eventsDataControllerProvider) {
    return new EventsBaseFragment_MembersInjector(eventsDataControllerProvider);
  }

  @Override
  public void injectMembers(EventsBaseFragment instance) {
    // Calls get() fresh on each injection, so whether fragments share one controller depends on
    // the provider's scope.
    injectEventsDataController(instance, eventsDataControllerProvider.get());
  }

  public static void injectEventsDataController(EventsBaseFragment instance,
      CategoryDataController eventsDataController) {
    instance.eventsDataController = eventsDataController;
  }
}
