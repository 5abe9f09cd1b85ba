/*
 * Builds and serves the app's DInjector graph: Builder takes the Application and creates the four
 * modules, and the constructor wires them into provider fields. Every provider field except
 * applicationProvider is wrapped in DoubleCheck, so each setting, storage and data controller is
 * built on its first get() and then shared by later requests on this injector. Each non-empty
 * inject method passes its target to a private helper that sets fields through that class's
 * MembersInjector static setter; the other inject methods leave their argument unchanged.
 */
package com.quadelor.main.common.dependencyinjection;

import android.app.Application;
import android.content.Context;

import com.quadelor.main.MainActivity;
import com.quadelor.main.about.AboutActivity;
import com.quadelor.main.board.BoardAdditionFragment;
import com.quadelor.main.board.BoardBaseFragment;
import com.quadelor.main.board.BoardBaseFragment_MembersInjector;
import com.quadelor.main.board.FullBoardBaseFragment;
import com.quadelor.main.board.FullBoardBaseFragment_MembersInjector;
import com.quadelor.main.catalog.CatalogFavoritesFragment;
import com.quadelor.main.catalog.CatalogFavoritesFragment_MembersInjector;
import com.quadelor.main.catalog.categories.CategoriesListFragment;
import com.quadelor.main.catalog.categories.CategoriesListFragment_MembersInjector;
import com.quadelor.main.catalog.categories.SubCategoriesListFragment;
import com.quadelor.main.catalog.categories.SubCategoriesListFragment_MembersInjector;
import com.quadelor.main.catalog.details.CatalogDetailsActivity;
import com.quadelor.main.catalog.utils.CatalogFavoritesController;
import com.quadelor.main.catalog.utils.CatalogFavoritesController_MembersInjector;
import com.quadelor.main.cloudmessages.CloudMessagesService;
import com.quadelor.main.cloudmessages.CloudMessagesService_MembersInjector;
import com.quadelor.main.comments.CommentsListActivity;
import com.quadelor.main.comments.CommentsSmallFragment;
import com.quadelor.main.comments.CommentsSmallView;
import com.quadelor.main.comments.adapters.CommentsAdapter;
import com.quadelor.main.common.cache.CisCache;
import com.quadelor.main.common.cache.CisCache_MembersInjector;
import com.quadelor.main.common.utils.CISNotificationManager;
import com.quadelor.main.common.utils.FAManager;
import com.quadelor.main.events.EventsBaseFragment;
import com.quadelor.main.events.EventsBaseFragment_MembersInjector;
import com.quadelor.main.events.EventsFilterFragment;
import com.quadelor.main.events.EventsFilterFragment_MembersInjector;
import com.quadelor.main.faq.FAQFragment;
import com.quadelor.main.faq.FAQFragment_MembersInjector;
import com.quadelor.main.feedback.FeedbackSmallFragment;
import com.quadelor.main.feedback.viewholders.CommentViewHolder;
import com.quadelor.main.job.JobBaseFragment;
import com.quadelor.main.job.JobBaseFragment_MembersInjector;
import com.quadelor.main.main.MainFragment;
import com.quadelor.main.news.NewsFragment;
import com.quadelor.main.news.NewsFragment_MembersInjector;
import com.quadelor.main.news.adapter.NewsDetailsAdapter;
import com.quadelor.main.news.details.AbstractNewsDetailsFragment;
import com.quadelor.main.news.details.AbstractNewsDetailsFragment_MembersInjector;
import com.quadelor.main.news.utils.NewsFavoritesController;
import com.quadelor.main.news.utils.NewsFavoritesController_MembersInjector;
import com.quadelor.main.news.views.AbstractNewsDetailsView;
import com.quadelor.main.news.views.NewsDetailsPhoneView;
import com.quadelor.main.news.views.TabletNewsDetailsView;
import com.quadelor.main.reference.ReferenceFavoritesFragment;
import com.quadelor.main.reference.ReferenceFavoritesFragment_MembersInjector;
import com.quadelor.main.reference.ReferenceFragment;
import com.quadelor.main.reference.ReferenceFragment_MembersInjector;
import com.quadelor.main.reference.utils.ReferenceFavoritesController;
import com.quadelor.main.reference.utils.ReferenceFavoritesController_MembersInjector;
import com.quadelor.main.repository.AppSettings;
import com.quadelor.main.repository.AuthSettings;
import com.quadelor.main.repository.EncryptedStorage;
import com.quadelor.main.repository.UserSettings;
import com.quadelor.main.repository.databases.LongliveData;
import com.quadelor.main.repository.databases.ShortliveData;
import com.quadelor.main.repository.databases.dao.CacheDataController;
import com.quadelor.main.repository.databases.dao.CatalogDataController;
import com.quadelor.main.repository.databases.dao.CategoryDataController;
import com.quadelor.main.repository.databases.dao.CloudMessageDataController;
import com.quadelor.main.repository.databases.dao.CommonNewsDataController;
import com.quadelor.main.repository.databases.dao.FavoriteNewsDataController;
import com.quadelor.main.repository.databases.dao.ReferenceDataController;
import com.quadelor.main.repository.preferences.CISPrefs;
import com.quadelor.main.settings.SettingsActivity;
import com.quadelor.main.splash.CitySelectionActivity;
import com.quadelor.main.splash.CitySelectionActivity_MembersInjector;
import com.quadelor.main.splash.SplashActivity;
import com.quadelor.main.splash.SplashActivity_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerDInjector implements DInjector {
  /**
   * Cached UserSettings, built from the shared CISPrefs held in getCISPrefsProvider.
   */
  private Provider<UserSettings> provideUserSettingsProvider;

  /**
   * One CISPrefs, built from the application context and shared by UserSettings and AppSettings.
   */
  private Provider<CISPrefs> getCISPrefsProvider;

  /**
   * The Application served as a Context; the same object reaches the preference, analytics,
   * storage, database and news-view factories.
   */
  private Provider<Context> contextProvider;

  /**
   * Returns the exact Application given to the Builder; it is the only provider field not wrapped
   * in DoubleCheck.
   */
  private Provider<Application> applicationProvider;

  private Provider<AppSettings> provideAppSettingsProvider;

  private Provider<FAManager> provideFAManagerProvider;

  /**
   * EncryptedStorage built from ShortliveData and the context; AuthSettings depends on it.
   */
  private Provider<EncryptedStorage> provideEncryptedStorageProvider;

  /**
   * Single ShortliveData shared by EncryptedStorage and the category, common-news, cache and
   * cloud-message controller providers.
   */
  private Provider<ShortliveData> provideShortliveDataProvider;

  private Provider<AuthSettings> provideAuthSettingsProvider;

  /**
   * Yields this injector's one CategoryDataController; the helpers below write it into fields
   * named for updates, events, FAQ, jobs and categories.
   */
  private Provider<CategoryDataController> provideUpdatesDataControllerProvider;

  private Provider<CommonNewsDataController> provideCommonNewsDataControllerProvider;

  /**
   * Single LongliveData shared by the catalog, favorite-news and reference controller providers.
   */
  private Provider<LongliveData> provideLongliveDataProvider;

  private Provider<CatalogDataController> provideCatalogDataControllerProvider;

  private Provider<FavoriteNewsDataController> provideFavoriteNewsDataControllerProvider;

  private Provider<ReferenceDataController> provideReferenceDataControllerProvider;

  private Provider<CacheDataController> provideCacheDataControllerProvider;

  private Provider<CloudMessageDataController> provideCloudMessagesDataControllerProvider;

  /**
   * Kept as a field because the news-details view is not cached: each injection of
   * AbstractNewsDetailsFragment asks this module again.
   */
  private final NewsViewsProvider newsViewsProvider;

  /**
   * Private so that instances come only from Builder.build(); the module is saved first because
   * getAbstractNewsDetailsView reads it later.
   */
  private DaggerDInjector(DatabaseProvider databaseProviderParam,
      SettingsProvider settingsProviderParam, NewsViewsProvider newsViewsProviderParam,
      OtherProvider otherProviderParam, Application applicationParam) {
    this.newsViewsProvider = newsViewsProviderParam;
    // Must complete before any getter or inject call, since those read the provider fields it
    // fills.
    initialize(databaseProviderParam, settingsProviderParam, newsViewsProviderParam,otherProviderParam, applicationParam);
  }

  /**
   * Set application(...) and then call build(); each build returns a separate graph with its own
   * cached objects.
   */
  public static DInjector.Builder builder() {
    return new Builder();
  }

  /**
   * Not cached: every call asks the module for a view, passing the cached application context.
   */
  private AbstractNewsDetailsView getAbstractNewsDetailsView() {
    return NewsViewsProvider_ProvidesNewsViewFactory.providesNewsView(newsViewsProvider, contextProvider.get());
  }

  // Shared scoped providers are created inline where they are first needed and reused afterwards.
  private void initialize(final DatabaseProvider databaseProviderParam,
      final SettingsProvider settingsProviderParam, final NewsViewsProvider newsViewsProviderParam,
      final OtherProvider otherProviderParam, final Application applicationParam) {
    // Nested assignments fill fields as side effects, innermost first: applicationProvider, then
    // contextProvider wrapping it (cast to a raw Provider so the Application can serve as a
    // Context), then getCISPrefsProvider, then the user settings. Statement order matters because
    // later lines read fields filled here; moving this line below the next would hand a null
    // CISPrefs provider to the AppSettings factory.
    this.provideUserSettingsProvider = DoubleCheck.provider(SettingsProvider_ProvideUserSettingsFactory.create(settingsProviderParam, getCISPrefsProvider=DoubleCheck.provider(SettingsProvider_GetCISPrefsFactory.create(settingsProviderParam, contextProvider=DoubleCheck.provider((Provider)(applicationProvider = InstanceFactory.create(applicationParam)))))));
    // Reuses the CISPrefs provider from the line above, so UserSettings and AppSettings read one
    // CISPrefs object.
    this.provideAppSettingsProvider = DoubleCheck.provider(SettingsProvider_ProvideAppSettingsFactory.create(settingsProviderParam, getCISPrefsProvider));
    this.provideFAManagerProvider = DoubleCheck.provider(OtherProvider_ProvideFAManagerFactory.create(otherProviderParam, contextProvider));
    // Also fills provideShortliveDataProvider inline, which the data-controller providers below
    // need, so this statement must stay ahead of them.
    this.provideEncryptedStorageProvider = DoubleCheck.provider(DatabaseProvider_ProvideEncryptedStorageFactory.create(databaseProviderParam, provideShortliveDataProvider=DoubleCheck.provider(DatabaseProvider_ProvideShortliveDataFactory.create(databaseProviderParam, contextProvider)), contextProvider));
    // Needs the analytics manager and encrypted storage providers, so it must follow the two
    // statements that create them.
    this.provideAuthSettingsProvider = DoubleCheck.provider(SettingsProvider_ProvideAuthSettingsFactory.create(settingsProviderParam, contextProvider, provideFAManagerProvider, provideEncryptedStorageProvider));
    // Example: SplashActivity and BoardBaseFragment injected from one injector receive the same
    // CategoryDataController, because DoubleCheck keeps the first result.
    this.provideUpdatesDataControllerProvider = DoubleCheck.provider(DatabaseProvider_ProvideUpdatesDataControllerFactory.create(databaseProviderParam, provideShortliveDataProvider));
    this.provideCommonNewsDataControllerProvider = DoubleCheck.provider(DatabaseProvider_ProvideCommonNewsDataControllerFactory.create(databaseProviderParam, provideShortliveDataProvider));
    // Creates provideLongliveDataProvider inline; the favorite-news and reference providers reuse
    // that field, so they must stay below.
    this.provideCatalogDataControllerProvider = DoubleCheck.provider(DatabaseProvider_ProvideCatalogDataControllerFactory.create(databaseProviderParam, provideLongliveDataProvider=DoubleCheck.provider(DatabaseProvider_ProvideLongliveDataFactory.create(databaseProviderParam, contextProvider))));
    this.provideFavoriteNewsDataControllerProvider = DoubleCheck.provider(DatabaseProvider_ProvideFavoriteNewsDataControllerFactory.create(databaseProviderParam, provideLongliveDataProvider));
    this.provideReferenceDataControllerProvider = DoubleCheck.provider(DatabaseProvider_ProvideReferenceDataControllerFactory.create(databaseProviderParam, provideLongliveDataProvider));
    // The cache and cloud-message controllers rest on the same ShortliveData as the category and
    // common-news controllers.
    this.provideCacheDataControllerProvider = DoubleCheck.provider(DatabaseProvider_ProvideCacheDataControllerFactory.create(databaseProviderParam, provideShortliveDataProvider));
    this.provideCloudMessagesDataControllerProvider = DoubleCheck.provider(DatabaseProvider_ProvideCloudMessagesDataControllerFactory.create(databaseProviderParam, provideShortliveDataProvider));
  }

  @Override
  public UserSettings getUserSettings() {
    // Returns the cached object; the first call also builds any dependency not yet built, such as
    // CISPrefs and the context here.
    return provideUserSettingsProvider.get();
  }

  @Override
  public AppSettings getAppSettings() {
    return provideAppSettingsProvider.get();
  }

  @Override
  public AuthSettings getAuthSettings() {
    return provideAuthSettingsProvider.get();
  }

  @Override
  public FAManager getAnalyticsManager() {
    return provideFAManagerProvider.get();
  }

  @Override
  public void inject(SplashActivity splashActivity) {
    injectSplashActivity(splashActivity);
  }

  @Override
  public void inject(MainActivity mainActivity) {
  }

  @Override
  public void inject(CitySelectionActivity citySelectionActivity) {
    injectCitySelectionActivity(citySelectionActivity);
  }

  @Override
  public void inject(AboutActivity aboutActivity) {
  }

  @Override
  public void inject(BoardBaseFragment boardBaseFragment) {
    injectBoardBaseFragment(boardBaseFragment);
  }

  @Override
  public void inject(BoardAdditionFragment boardAdditionFragment) {
  }

  @Override
  public void inject(FullBoardBaseFragment fullBoardBaseFragment) {
    injectFullBoardBaseFragment(fullBoardBaseFragment);
  }

  @Override
  public void inject(CatalogDetailsActivity catalogDetailsActivity) {
  }

  @Override
  public void inject(CatalogFavoritesFragment catalogFavoritesFragment) {
    injectCatalogFavoritesFragment(catalogFavoritesFragment);
  }

  @Override
  public void inject(CategoriesListFragment categoriesListFragment) {
    injectCategoriesListFragment(categoriesListFragment);
  }

  @Override
  public void inject(SubCategoriesListFragment subCategoriesListFragment) {
    injectSubCategoriesListFragment(subCategoriesListFragment);
  }

  @Override
  public void inject(CommentsListActivity commentsListActivity) {
  }

  @Override
  public void inject(CommentsSmallFragment commentsSmallFragment) {
  }

  @Override
  public void inject(CommentsSmallView commentsSmallView) {
  }

  @Override
  public void inject(CommentsAdapter commentsAdapter) {
  }

  @Override
  public void inject(EventsBaseFragment eventsBaseFragment) {
    injectEventsBaseFragment(eventsBaseFragment);
  }

  @Override
  public void inject(EventsFilterFragment eventsFilterFragment) {
    injectEventsFilterFragment(eventsFilterFragment);
  }

  @Override
  public void inject(FAQFragment faqFragment) {
    injectFAQFragment(faqFragment);
  }

  @Override
  public void inject(CISNotificationManager cISNotificationManager) {
  }

  @Override
  public void inject(JobBaseFragment jobBaseFragment) {
    injectJobBaseFragment(jobBaseFragment);
  }

  @Override
  public void inject(NewsFragment newsFragment) {
    injectNewsFragment(newsFragment);
  }

  @Override
  public void inject(AbstractNewsDetailsFragment abstractNewsDetailsFragment) {
    injectAbstractNewsDetailsFragment(abstractNewsDetailsFragment);
  }

  @Override
  public void inject(FeedbackSmallFragment feedbackSmallFragment) {
  }

  @Override
  public void inject(ReferenceFragment referenceFragment) {
    injectReferenceFragment(referenceFragment);
  }

  @Override
  public void inject(ReferenceFavoritesFragment referenceFavoritesFragment) {
    injectReferenceFavoritesFragment(referenceFavoritesFragment);
  }

  @Override
  public void inject(CommentViewHolder commentViewHolder) {
  }

  @Override
  public void inject(MainFragment mainFragment) {
  }

  @Override
  public void inject(NewsDetailsAdapter newsDetailsAdapter) {
  }

  @Override
  public void inject(NewsDetailsPhoneView newsDetailsPhoneView) {
  }

  @Override
  public void inject(TabletNewsDetailsView tabletNewsDetailsView) {
  }

  @Override
  public void inject(ReferenceDataController referenceDataController) {
  }

  @Override
  public void inject(CatalogFavoritesController catalogFavoritesController) {
    injectCatalogFavoritesController(catalogFavoritesController);
  }

  @Override
  public void inject(NewsFavoritesController newsFavoritesController) {
    injectNewsFavoritesController(newsFavoritesController);
  }

  @Override
  public void inject(ReferenceFavoritesController referenceFavoritesController) {
    injectReferenceFavoritesController(referenceFavoritesController);
  }

  @Override
  public void inject(SettingsActivity settingsActivity) {
  }

  @Override
  public void inject(CisCache cisCache) {
    injectCisCache(cisCache);
  }

  @Override
  public void inject(CloudMessagesService cloudMessagesService) {
    injectCloudMessagesService(cloudMessagesService);
  }

  private SplashActivity injectSplashActivity(SplashActivity instance) {
    // Builds the CategoryDataController, and with it ShortliveData, if no earlier request did.
    SplashActivity_MembersInjector.injectMUpdatesDataController(instance, provideUpdatesDataControllerProvider.get());
    return instance;
  }

  private CitySelectionActivity injectCitySelectionActivity(CitySelectionActivity instance) {
    // City selection receives two controllers, both backed by the same ShortliveData.
    CitySelectionActivity_MembersInjector.injectUpdatesDataController(instance, provideUpdatesDataControllerProvider.get());
    CitySelectionActivity_MembersInjector.injectCommonNewsDataController(instance, provideCommonNewsDataControllerProvider.get());
    return instance;
  }

  private BoardBaseFragment injectBoardBaseFragment(BoardBaseFragment instance) {
    BoardBaseFragment_MembersInjector.injectCategoryDataController(instance, provideUpdatesDataControllerProvider.get());
    return instance;
  }

  private FullBoardBaseFragment injectFullBoardBaseFragment(FullBoardBaseFragment instance) {
    FullBoardBaseFragment_MembersInjector.injectCategoryDataController(instance, provideUpdatesDataControllerProvider.get());
    return instance;
  }

  private CatalogFavoritesFragment injectCatalogFavoritesFragment(CatalogFavoritesFragment instance) {
    CatalogFavoritesFragment_MembersInjector.injectCatalogDataController(instance, provideCatalogDataControllerProvider.get());
    return instance;
  }

  private CategoriesListFragment injectCategoriesListFragment(CategoriesListFragment instance) {
    // The category and catalog controllers here rest on different databases, ShortliveData and
    // LongliveData respectively.
    CategoriesListFragment_MembersInjector.injectCategoryDataController(instance, provideUpdatesDataControllerProvider.get());
    CategoriesListFragment_MembersInjector.injectCatalogDataController(instance, provideCatalogDataControllerProvider.get());
    return instance;
  }

  private SubCategoriesListFragment injectSubCategoriesListFragment(SubCategoriesListFragment instance) {
    SubCategoriesListFragment_MembersInjector.injectCatalogDataController(instance, provideCatalogDataControllerProvider.get());
    SubCategoriesListFragment_MembersInjector.injectCategoryDataController(instance, provideUpdatesDataControllerProvider.get());
    return instance;
  }

  private EventsBaseFragment injectEventsBaseFragment(EventsBaseFragment instance) {
    // Events, FAQ and jobs all receive the one CategoryDataController under their own field names.
    EventsBaseFragment_MembersInjector.injectEventsDataController(instance, provideUpdatesDataControllerProvider.get());
    return instance;
  }

  private EventsFilterFragment injectEventsFilterFragment(EventsFilterFragment instance) {
    EventsFilterFragment_MembersInjector.injectMEventsDataController(instance, provideUpdatesDataControllerProvider.get());
    return instance;
  }

  private FAQFragment injectFAQFragment(FAQFragment instance) {
    FAQFragment_MembersInjector.injectFaqDataController(instance, provideUpdatesDataControllerProvider.get());
    return instance;
  }

  private JobBaseFragment injectJobBaseFragment(JobBaseFragment instance) {
    JobBaseFragment_MembersInjector.injectJobDataController(instance, provideUpdatesDataControllerProvider.get());
    return instance;
  }

  private NewsFragment injectNewsFragment(NewsFragment instance) {
    // Draws on three controllers: category and common news from ShortliveData, favorite news from
    // LongliveData.
    NewsFragment_MembersInjector.injectCategoryDataController(instance, provideUpdatesDataControllerProvider.get());
    NewsFragment_MembersInjector.injectCommonNewsDataController(instance, provideCommonNewsDataControllerProvider.get());
    NewsFragment_MembersInjector.injectFavoriteNewsDataController(instance, provideFavoriteNewsDataControllerProvider.get());
    return instance;
  }

  private AbstractNewsDetailsFragment injectAbstractNewsDetailsFragment(AbstractNewsDetailsFragment instance) {
    // The only helper whose value is not cached; each news-details fragment gets the view from a
    // fresh call into NewsViewsProvider.
    AbstractNewsDetailsFragment_MembersInjector.injectView(instance, getAbstractNewsDetailsView());
    return instance;
  }

  private ReferenceFragment injectReferenceFragment(ReferenceFragment instance) {
    ReferenceFragment_MembersInjector.injectMReferenceDataController(instance, provideReferenceDataControllerProvider.get());
    ReferenceFragment_MembersInjector.injectCategoryDataController(instance, provideUpdatesDataControllerProvider.get());
    return instance;
  }

  private ReferenceFavoritesFragment injectReferenceFavoritesFragment(ReferenceFavoritesFragment instance) {
    ReferenceFavoritesFragment_MembersInjector.injectReferenceDataController(instance, provideReferenceDataControllerProvider.get());
    return instance;
  }

  private CatalogFavoritesController injectCatalogFavoritesController(CatalogFavoritesController instance) {
    // The favorites controllers get the same catalog, favorite-news and reference controllers that
    // the matching fragments receive.
    CatalogFavoritesController_MembersInjector.injectCatalogDataController(instance, provideCatalogDataControllerProvider.get());
    return instance;
  }

  private NewsFavoritesController injectNewsFavoritesController(NewsFavoritesController instance) {
    NewsFavoritesController_MembersInjector.injectNewsDataController(instance, provideFavoriteNewsDataControllerProvider.get());
    return instance;
  }

  private ReferenceFavoritesController injectReferenceFavoritesController(ReferenceFavoritesController instance) {
    ReferenceFavoritesController_MembersInjector.injectReferenceDataController(instance, provideReferenceDataControllerProvider.get());
    return instance;
  }

  private CisCache injectCisCache(CisCache instance) {
    // Uses the static setter rather than a CisCache_MembersInjector instance, passing the cached
    // controller.
    CisCache_MembersInjector.injectCacheDataController(instance, provideCacheDataControllerProvider.get());
    return instance;
  }

  private CloudMessagesService injectCloudMessagesService(CloudMessagesService instance) {
    CloudMessagesService_MembersInjector.injectDataController(instance, provideCloudMessagesDataControllerProvider.get());
    return instance;
  }

  /**
   * Collects the only runtime input, the Application; the modules are created in build with no
   * arguments.
   */
  private static final class Builder implements DInjector.Builder {
    private Application application;

    @Override
    public Builder application(Application applicationParam) {
      // Rejects null at once with a NullPointerException instead of deferring the failure to
      // build().
      this.application = Preconditions.checkNotNull(applicationParam);
      return this;
    }

    @Override
    public DInjector build() {
      // Throws IllegalStateException when application(...) was never called.
      Preconditions.checkBuilderRequirement(application, Application.class);
      // Each build creates fresh modules, so two injectors built by separate calls share no cached
      // objects.
      return new DaggerDInjector(new DatabaseProvider(), new SettingsProvider(), new NewsViewsProvider(), new OtherProvider(), application);
    }
  }
}
