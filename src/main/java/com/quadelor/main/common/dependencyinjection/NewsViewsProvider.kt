package com.quadelor.main.common.dependencyinjection

import android.content.Context

import com.quadelor.main.common.extensions.isTablet
import com.quadelor.main.news.views.AbstractNewsDetailsView
import com.quadelor.main.news.views.NewsDetailsPhoneView
import com.quadelor.main.news.views.TabletNewsDetailsView

import dagger.Module
import dagger.Provides

/**
 * Chooses the news details view for the device: the phone view when Context.isTablet() is false,
 * and the tablet view otherwise.
 */
@Module
class NewsViewsProvider {

    /**
     * Unscoped, so each injection gets a fresh view and the tablet check runs each time.
     */
    @Provides
    fun providesNewsView(context: Context): AbstractNewsDetailsView {
        return if (!context.isTablet()) {
            NewsDetailsPhoneView()
        } else {
            TabletNewsDetailsView()
        }
    }
}
