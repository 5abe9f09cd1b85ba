/*
 * Injects a CategoryDataController into a filter fragment. create or the constructor captures a
 * provider, injectMembers fetches one instance from it per call, and the static helper assigns it
 * to the fragment's field, which must be accessible from this package.
 */
package com.quadelor.main.events;

import com.quadelor.main.repository.databases.dao.CategoryDataController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EventsFilterFragment_MembersInjector implements MembersInjector<EventsFilterFragment> {
  private final Provider<CategoryDataController> mEventsDataControllerProvider;

  public EventsFilterFragment_MembersInjector(
      Provider<CategoryDataController> mEventsDataControllerProvider) {
    this.mEventsDataControllerProvider = mEventsDataControllerProvider;
  }

  public static MembersInjector<EventsFilterFragment> create(
      Provider<CategoryDataController> mEventsDataControllerProvider) {
    return new EventsFilterFragment_MembersInjector(mEventsDataControllerProvider);
  }

  @Override
  public void injectMembers(EventsFilterFragment instance) {
    injectMEventsDataController(instance, mEventsDataControllerProvider.get());
  }

  public static void injectMEventsDataController(EventsFilterFragment instance,
      CategoryDataController mEventsDataController) {
    // This is a plain assignment, so a null controller is stored as is and any earlier value is
    // replaced.
    instance.mEventsDataController = mEventsDataController;
  }
}
