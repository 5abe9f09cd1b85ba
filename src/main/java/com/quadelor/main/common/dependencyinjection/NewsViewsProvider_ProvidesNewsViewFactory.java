/*
 * Yields an AbstractNewsDetailsView from NewsViewsProvider.providesNewsView, given an Android
 * Context resolved at get() time. The declared type is abstract, so the module chooses which
 * concrete view to return. This class only forwards the context and rejects null.
 */
package com.quadelor.main.common.dependencyinjection;

import android.content.Context;

import com.quadelor.main.news.views.AbstractNewsDetailsView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NewsViewsProvider_ProvidesNewsViewFactory
    implements Factory<AbstractNewsDetailsView> {
  private final NewsViewsProvider module;

  private final Provider<Context> contextProvider;

  public NewsViewsProvider_ProvidesNewsViewFactory(
      NewsViewsProvider module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AbstractNewsDetailsView get() {
    // No view is kept between calls, so each get() asks the module again.
    return providesNewsView(module, contextProvider.get());
  }

  public static NewsViewsProvider_ProvidesNewsViewFactory create(
      NewsViewsProvider module, Provider<Context> contextProvider) {
    return new NewsViewsProvider_ProvidesNewsViewFactory(module, contextProvider);
  }

  public static AbstractNewsDetailsView providesNewsView(
      NewsViewsProvider instance, Context context) {
    return Preconditions.checkNotNull(
        instance.providesNewsView(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
