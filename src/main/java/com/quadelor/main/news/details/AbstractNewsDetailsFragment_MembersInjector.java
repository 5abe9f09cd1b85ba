/*
 * Dagger injector that fills the view field of an AbstractNewsDetailsFragment. create wraps a
 * provider, injectMembers asks that provider for a value and passes it to the static injectView,
 * and injectView only assigns the field.
 */
package com.quadelor.main.news.details;

import com.quadelor.main.news.views.AbstractNewsDetailsView;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbstractNewsDetailsFragment_MembersInjector implements MembersInjector<AbstractNewsDetailsFragment> {
  private final Provider<AbstractNewsDetailsView> viewProvider;

  public AbstractNewsDetailsFragment_MembersInjector(Provider<AbstractNewsDetailsView> viewProvider) {
    this.viewProvider = viewProvider;
  }

  public static MembersInjector<AbstractNewsDetailsFragment> create(
      Provider<AbstractNewsDetailsView> viewProvider) {
    return new AbstractNewsDetailsFragment_MembersInjector(viewProvider);
  }

  @Override
  public void injectMembers(AbstractNewsDetailsFragment instance) {
    // The provider is asked again on each call, so whether two fragments share one view depends on
    // how that provider is scoped.
    injectView(instance, viewProvider.get());
  }

  public static void injectView(AbstractNewsDetailsFragment instance,
      AbstractNewsDetailsView view) {
    instance.view = view;
  }
}
