/*
 * Dagger injector that gives a NewsFavoritesController its FavoriteNewsDataController.
 * injectMembers takes one value from the provider held since construction and hands it to the
 * static setter, which writes the controller's field.
 */
package com.quadelor.main.news.utils;

import com.quadelor.main.repository.databases.dao.FavoriteNewsDataController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewsFavoritesController_MembersInjector implements MembersInjector<NewsFavoritesController> {
    private final Provider<FavoriteNewsDataController> newsDataControllerProvider;

    public NewsFavoritesController_MembersInjector(Provider<FavoriteNewsDataController> newsDataControllerProvider) {
        this.newsDataControllerProvider = newsDataControllerProvider;
    }

    public static MembersInjector<NewsFavoritesController> create(Provider<FavoriteNewsDataController> newsDataControllerProvider) {
        return new NewsFavoritesController_MembersInjector(newsDataControllerProvider);
    }

    @Override
    public void injectMembers(NewsFavoritesController instance) {
        // Works on an instance that already exists, so the field is set after construction, not
        // inside the controller's constructor.
        injectNewsDataController(instance, newsDataControllerProvider.get());
    }

    /**
     * Static, so other injection code can assign the field from a value it already holds without
     * going through the provider.
     */
    public static void injectNewsDataController(NewsFavoritesController instance, FavoriteNewsDataController newsDataController) {
        instance.newsDataController = newsDataController;
    }
}
