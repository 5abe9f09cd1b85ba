/*
 * Runs the app's main screen: a navigation drawer whose items either swap the section fragment
 * shown in the content container or start standalone actions such as sign-in, settings, city
 * change and offers. onSectionAttached dispatches every drawer selection. It records the current
 * section in selectedMenuId, so choosing that section again does nothing. The fragment interaction
 * callbacks implemented here turn taps inside sections into launches of detail, addition or search
 * screens. Sign-in is started with a separate request code for each purpose, and onActivityResult
 * maps a successful result to a bus event or a retried action, so a user sent to sign in carries
 * on where they left off. Back presses fall through the drawer, catalog sub-categories, calendar
 * and fragment stack before a double-press exit.
 */
package com.quadelor.main

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

import butterknife.BindView

import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.about.AboutActivity
import com.quadelor.main.authorization.AuthorizationActivity
import com.quadelor.main.authorization.events.OnAuthFinishSuccessEvent
import com.quadelor.main.authorization.events.OnAuthForAutoFinishSuccessfull
import com.quadelor.main.authorization.events.OnAuthForBoardFinishSuccessfull
import com.quadelor.main.authorization.events.OnAuthForEstateFinishSuccessfull
import com.quadelor.main.authorization.events.OnAuthForFAQFinishSuccessfull
import com.quadelor.main.authorization.events.OnAuthForJobFinishSuccessfull
import com.quadelor.main.authorization.events.OnExitEvent
import com.quadelor.main.authors.AuthorsRootActivity
import com.quadelor.main.auto.AutoAdditionActivity
import com.quadelor.main.auto.AutoBaseFragment
import com.quadelor.main.auto.AutoDetailsActivity
import com.quadelor.main.auto.AutoFragment
import com.quadelor.main.auto.model.AutoEntity
import com.quadelor.main.banners.OnBannerClickEvent
import com.quadelor.main.banners.models.NativeBanner
import com.quadelor.main.board.BoardAdditionActivity
import com.quadelor.main.board.BoardDetailsActivity
import com.quadelor.main.board.BoardSearchFragment
import com.quadelor.main.board.FullBoardBaseFragment
import com.quadelor.main.board.FullBoardFragment
import com.quadelor.main.board.model.BoardModel
import com.quadelor.main.catalog.CatalogFavoritesActivity
import com.quadelor.main.catalog.CatalogListActivity
import com.quadelor.main.catalog.categories.BaseCategoriesFragment
import com.quadelor.main.catalog.categories.CatalogCategoriesRootFragment
import com.quadelor.main.catalog.categories.LeisureCategoriesRootFragment
import com.quadelor.main.catalog.categories.OnCatalogCategoriesFragmentListener
import com.quadelor.main.catalog.categories.ShoppingCategoriesRootFragment
import com.quadelor.main.catalog.categories.SubCategoriesListFragment
import com.quadelor.main.catalog.details.CatalogDetailsActivity
import com.quadelor.main.catalog.events.OnCloseSubCategoriesEvent
import com.quadelor.main.catalog.events.OnShouldCloseSubCategoryEvent
import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.catalog.search.CatalogSearchActivity
import com.quadelor.main.common.events.ChangeThemeEvent
import com.quadelor.main.common.events.OnHideSearchEvent
import com.quadelor.main.common.events.OnReBuildUserViewEvent
import com.quadelor.main.common.events.OnSearchQuerySubmitEvent
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.map.SimpleMapActivity
import com.quadelor.main.common.models.GeoPoint
import com.quadelor.main.common.transforms.CircleTransform
import com.quadelor.main.common.view.base.BaseView
import com.quadelor.main.common.view.base.CISBaseActivity
import com.quadelor.main.estate.EstateAdditionActivity
import com.quadelor.main.estate.EstateBaseFragment
import com.quadelor.main.estate.EstateDetailsActivity
import com.quadelor.main.estate.EstateFragment
import com.quadelor.main.estate.model.EstateModel
import com.quadelor.main.events.EventsBaseFragment
import com.quadelor.main.events.EventsFragment
import com.quadelor.main.events.details.EventDetailsActivity
import com.quadelor.main.events.model.EventSimpleModel
import com.quadelor.main.faq.FAQFragment
import com.quadelor.main.faq.WriteQuestionActivity
import com.quadelor.main.framework.imagepicker.ImagePicker
import com.quadelor.main.framework.imagepicker.Sources
import com.quadelor.main.job.JobAdditionActivity
import com.quadelor.main.job.JobRootFragment
import com.quadelor.main.job.JobSearchFragment
import com.quadelor.main.job.details.JobDetailsActivity
import com.quadelor.main.job.model.JobResumeModel
import com.quadelor.main.job.model.JobVacancyModel
import com.quadelor.main.main.MainFragment
import com.quadelor.main.main.adapter.IMainAdapterListener
import com.quadelor.main.main.models.Horoscope
import com.quadelor.main.main.models.IMainBlockItem
import com.quadelor.main.main.search.SearchActivity
import com.quadelor.main.news.NewsFragment
import com.quadelor.main.news.NewsRootFragment
import com.quadelor.main.news.NewsSearchFragment
import com.quadelor.main.news.details.NewsDetailsActivity
import com.quadelor.main.news.models.News
import com.quadelor.main.offer.OfferActivity
import com.quadelor.main.offer.OfferType
import com.quadelor.main.photoreports.PhotoDetailsActivity
import com.quadelor.main.photoreports.PhotoFragment
import com.quadelor.main.photoreports.PhotoPlacesActivity
import com.quadelor.main.photoreports.model.PhotoreportModel
import com.quadelor.main.reference.ReferenceFavoritesActivity
import com.quadelor.main.reference.ReferenceRootFragment
import com.quadelor.main.reference.ReferenceSearchFragment
import com.quadelor.main.settings.SettingsActivity
import com.quadelor.main.settings.event.OnReloadEvent
import com.quadelor.main.splash.CitySelectionActivity
import com.quadelor.main.splash.SplashActivity
import com.quadelor.main.splash.models.CatalogCategory
import com.quadelor.main.splash.models.ICategory
import com.quadelor.main.splash.models.ISubCategory
import com.quadelor.main.weather.WeatherRootFragment
import com.google.android.gms.ads.MobileAds
import com.google.android.material.internal.NavigationMenuPresenter
import com.google.android.material.navigation.NavigationView
import com.squareup.otto.Subscribe
import com.squareup.picasso.Picasso

import java.io.Serializable
import java.util.Date

class MainActivity : CISBaseActivity(), NewsRootFragment.OnNewsRootFragmentListener,
    FullBoardBaseFragment.BoardFragmentInteraction, NewsFragment.OnNewsFragmentListener,
    ReferenceRootFragment.ReferenceRootFragmentInteraction,
    PhotoFragment.PhotoFragmentInteraction, SubCategoriesListFragment.OnCategoriesListener,
    OnCatalogCategoriesFragmentListener,
    JobRootFragment.JobRootFragmentInteraction, IMainAdapterListener,
    EventsBaseFragment.EventFragmentInteractionListener, EstateBaseFragment.EstateFragmentInteraction,
    AutoBaseFragment.AutoFragmentInteraction, FAQFragment.FAQFragmentInteraction {

    @BindView(R.id.container)
    @JvmField
    var contentLayout: FrameLayout? = null
    @BindView(R.id.sub_container)
    @JvmField
    var mSubContainer: FrameLayout? = null
    @BindView(R.id.navigation_view)
    @JvmField
    var navigationView: NavigationView? = null
    @BindView(R.id.drawer_layout)
    @JvmField
    var drawerLayout: DrawerLayout? = null

    /**
     * Header inflated into the drawer by initNavigation. It holds both the signed-in and the
     * signed-out header blocks, and updateMenuHeaderState shows exactly one of them.
     */
    private var headerLayoutView: View? = null
    /**
     * Menu id of the section currently shown, or -1 before any section has been chosen. With -1,
     * onCreate falls back to the main section. onSectionAttached skips the swap when it is asked
     * for this same id.
     */
    private var selectedMenuId = -1
    /**
     * Set from OnShouldCloseSubCategoryEvent. While it is true, Back posts
     * OnCloseSubCategoriesEvent and does not navigate.
     */
    private var shouldCloseCatalogSubCategories = false
    /**
     * True for 2000 ms after the first Back press at the root. A second press inside that window
     * leaves the activity.
     */
    private var doubleBackToExitPressedOnce = false
    private var currentTitle: CharSequence = ""

    override fun getScreenName(): String = "MainActivity"

    /**
     * These getters are evaluated each time a section is chosen. Whether that yields a new
     * fragment instance is up to each getInstance factory.
     */
    private fun getNewsFragment(): Fragment = NewsRootFragment.getInstance()

    private fun getCatalogFragment(): Fragment = CatalogCategoriesRootFragment.getInstance()

    private val shoppingFragment: Fragment
        @Deprecated("")
        get() = ShoppingCategoriesRootFragment.getInstance()

    private val leisureFragment: Fragment
        get() = LeisureCategoriesRootFragment.getInstance()

    private val weatherFragment: Fragment
        get() = WeatherRootFragment.getInstance()

    /**
     * The board section opens with the arguments "last" and 0.
     */
    private fun getBoardFragment(): Fragment
            = FullBoardFragment.getInstance("last", 0)

    private fun getPhotoreportsFragment(): Fragment = PhotoFragment.getInstance()

    private val referenceFragment: Fragment
        get() = ReferenceRootFragment.getInstance()

    private fun getAutoFragment(): Fragment = AutoFragment.getInstance()

    private fun getEstateFragment(): Fragment = EstateFragment.getInstance()

    private fun getJobFragment(): Fragment = JobRootFragment.getInstance()

    private fun getEventsFragment(): Fragment = EventsFragment.getInstance()

    private fun getFaqFragment(): Fragment = FAQFragment.getInstance()

    /**
     * Keeps currentTitle in step with the activity title. Code that calls setTitle directly
     * updates only the activity title.
     */
    private fun applyTitle(value: CharSequence) {
        currentTitle = value
        title = value
    }

    /**
     * True only for the light theme. Dark and system both count as not light here, so they get the
     * white logo variant.
     */
    private val isThemeLite: Boolean
        get() = getThemeId() == R.style.CisTheme_Light

    /**
     * The authorization launchers differ only in request code, which tells onActivityResult what
     * to resume after a successful sign-in. Each launch is handed to doWithDelay with 200 ms, like
     * the other drawer actions.
     */
    fun startAuthorization() {
        doWithDelay(200L) {
            startActivityForResult(
                Intent(this, AuthorizationActivity::class.java),
                AUTHORIZATION_REQUEST
            )
        }
    }

    /**
     * Request code 121. A success posts OnAuthForBoardFinishSuccessfull, and its subscriber near
     * the end of this class opens BoardAdditionActivity.
     */
    fun startAuthorizationForBoard() {
        doWithDelay(
            200L
        ) {
            startActivityForResult(
                Intent(this, AuthorizationActivity::class.java),
                AUTHORIZATION_REQUEST_FOR_BOARD
            )
        }
    }

    /**
     * Request code 125. A success ends in EstateAdditionActivity through
     * OnAuthForEstateFinishSuccessfull.
     */
    fun startAuthorizationForEstate() {
        doWithDelay(200L) {
            startActivityForResult(
                Intent(this, AuthorizationActivity::class.java),
                AUTHORIZATION_REQUEST_FOR_ESTATE
            )
        }
    }

    /**
     * Request code 127. A success ends in WriteQuestionActivity through
     * OnAuthForFAQFinishSuccessfull.
     */
    fun startAuthorizationForFAQ() {
        doWithDelay(200L) {
            startActivityForResult(
                Intent(this, AuthorizationActivity::class.java),
                AUTHORIZATION_REQUEST_FOR_FAQ
            )
        }
    }

    /**
     * Request code 124. A success ends in AutoAdditionActivity through
     * OnAuthForAutoFinishSuccessfull.
     */
    fun startAuthorizationForAuto() {
        doWithDelay(200L) {
            startActivityForResult(
                Intent(this, AuthorizationActivity::class.java),
                AUTHORIZATION_REQUEST_FOR_AUTO
            )
        }
    }

    /**
     * Request code 126. A success reopens the resume/vacancy dialog through
     * OnAuthForJobFinishSuccessfull.
     */
    fun startAuthorizationForJob() {
        doWithDelay(200L) {
            startActivityForResult(
                Intent(this, AuthorizationActivity::class.java),
                AUTHORIZATION_REQUEST_FOR_JOB
            )
        }
    }

    /**
     * Settings and About are opened without a request code, so nothing here reacts when they
     * close.
     */
    private fun startSettings() {
        doWithDelay(200L) {
            startActivity(
                Intent(
                    this,
                    SettingsActivity::class.java
                )
            )
        }
    }

    private fun startAbout() {
        doWithDelay(200L) {
            startActivity(
                Intent(
                    this,
                    AboutActivity::class.java
                )
            )
        }
    }

    /**
     * Asks the user to sign in before offering content. Only the positive button acts. The request
     * code records the offer type, so onActivityResult knows whether to call startOfferNews or
     * startOfferEvent again. Any type other than NEWS, for example EVENT, maps to 123.
     */
    fun startAuthorizationForOffer(type: OfferType) {
        val message: String = getString(R.string.only_auth_error)
        showAlert(message, object : BaseView.OnAlertClickListener {
            override fun onClickPositive() {
                startActivityForResult(
                    Intent(this@MainActivity, AuthorizationActivity::class.java),
                    if (type === OfferType.NEWS) AUTHORIZATION_REQUEST_FOR_NEWS_OFFER else AUTHORIZATION_REQUEST_FOR_EVENT_OFFER
                )
            }

            override fun onClickNegative() {}
        })
    }

    /**
     * A signed-out user is routed through startAuthorizationForOffer and the method returns. After
     * a successful sign-in, onActivityResult calls it again; the sign-in check now passes, and
     * OfferActivity opens with the type passed as a Serializable extra.
     */
    override fun startOfferNews() {
        if (!authSettings.isUserAuth) {
            startAuthorizationForOffer(OfferType.NEWS)
            return
        }
        doWithDelay(200L) {
            val intent: Intent = Intent(this, OfferActivity::class.java)
            intent.putExtra(OfferActivity.EXTRA_TYPE, OfferType.NEWS as Serializable)
            startActivity(intent)
        }
    }

    /**
     * Same flow as startOfferNews, with OfferType.EVENT and request code 123.
     */
    override fun startOfferEvent() {
        if (!authSettings.isUserAuth) {
            startAuthorizationForOffer(OfferType.EVENT)
            return
        }
        doWithDelay(200L) {
            val intent: Intent = Intent(this, OfferActivity::class.java)
            intent.putExtra(OfferActivity.EXTRA_TYPE, OfferType.EVENT as Serializable)
            startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Binding must follow setContentView and precede initNavigation, which dereferences
        // navigationView and drawerLayout with !!.
        injectViews()
        // Runs before initNavigation, whose drawer header build reads authSettings.
        injector.inject(this)
        initNavigation()
        // On recreation, this restores the section id and title that onSaveInstanceState stored
        // under the same keys. A missing title becomes "".
        if (savedInstanceState != null) {
            selectedMenuId = savedInstanceState.getInt("menu_item_id")
            val charSequence = savedInstanceState.getCharSequence("title")
            applyTitle(charSequence ?: "")
        }
        // On a fresh start selectedMenuId is -1, so R.id.main is shown and recorded. After
        // recreation the restored id equals the argument, so onSectionAttached leaves the content
        // container as it is and does not rebuild the section.
        onSectionAttached(if (selectedMenuId == -1) R.id.main else selectedMenuId)
        initializeGoogleMaps()
        MobileAds.initialize(this, getString(R.string.ad_mob_app_id))
    }

    /**
     * The toolbar home button toggles the drawer. Any other item goes to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            toggleMenu()
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * The header is refreshed just before opening, so it reflects any sign-in or sign-out since it
     * was last shown. Nothing happens while the views are unbound.
     */
    private fun toggleMenu() {
        if (navigationView != null && drawerLayout != null) {
            if (drawerLayout!!.isDrawerOpen(navigationView!!))
                drawerLayout!!.closeDrawers()
            else {
                updateMenuHeaderState()
                drawerLayout!!.openDrawer(navigationView!!)
            }
        }
    }

    /**
     * The keys must match the ones onCreate reads. The value of title is the activity title,
     * including any change made through setTitle directly.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("menu_item_id", selectedMenuId)
        outState.putCharSequence("title", title)
    }

    /**
     * Each press handles only the first case that applies, in this order: open drawer, open
     * catalog sub-categories, shown calendar, fragHelper stack, then the exit logic. Example: with
     * the drawer open and the calendar shown, the first press closes the drawer and the second
     * hides the calendar.
     */
    override fun onBackPressed() {
        if (drawerLayout!!.isDrawerOpen(navigationView!!))
            drawerLayout!!.closeDrawers()
        else if (shouldCloseCatalogSubCategories)
            postEvent(OnCloseSubCategoriesEvent())
        else if (isCalendarShown)
            hideCalendar()
        else if (fragHelper.hasFragmentsInStack()) {
            fragHelper.pop()
            // After a pop, the title goes back to the main title.
            applyTitle(getString(R.string.title_main))
        } else exit()
    }

    @Suppress("DEPRECATION")
    private fun exit() {
        // super here is the base class's onBackPressed, so the chain in this class's onBackPressed
        // is not run again and the activity closes the normal way.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            return
        }
        // Example: a press at 0 s shows the snackbar, and a press at 1.5 s leaves. A press at 2.5
        // s is treated as a first press again.
        doubleBackToExitPressedOnce = true
        showSnackBar(
            contentLayout!!,
            getString(R.string.double_tap_to_exit)
        )
        doWithDelay(2000L
        ) { doubleBackToExitPressedOnce = false }
    }

    private fun initNavigation() {
        // Inflates the drawer menu and header. The header reference is kept for later auth-state
        // updates.
        navigationView!!.inflateMenu(R.menu.navigation_drawer)

        headerLayoutView = navigationView!!.inflateHeaderView(R.layout.layout_header)
        // The light theme uses the black logo link with site_logo_2 as placeholder and error
        // image. Other themes use the white link with site_logo.
        val logoLink: Int = if (isThemeLite) R.string.link_logo_black else R.string.link_logo_white
        val logoRes: Int = if (isThemeLite) R.drawable.site_logo_2 else R.drawable.site_logo
        // The remote logo loads only when both SITE_URL and SITE_ID are non-empty, because they
        // fill the format arguments of the link string. Otherwise the image view keeps what the
        // layout gives it.
        if (Config.SITE_URL.isNotEmpty() && Config.SITE_ID.isNotEmpty()) {
            val logoUrl: String = getString(logoLink, Config.SITE_URL, Config.SITE_ID)
            Picasso.get().load(logoUrl).placeholder(logoRes).error(logoRes)
                .into(headerLayoutView!!.findViewById<View>(R.id.splash_city_icon) as ImageView)
        }

        // General items such as auth or about are not checked, so the highlight stays on the
        // current section. The drawer closes after every tap.
        navigationView!!.setNavigationItemSelectedListener(object : NavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
                if (!isGeneralMenuItem(menuItem.itemId))
                    menuItem.isChecked = true
                onSectionAttached(menuItem.itemId)
                drawerLayout!!.closeDrawers()
                return true
            }
        })
        // Builds the header once at startup. Later updates come from toggleMenu, the auth events
        // and onActivityResult.
        updateMenuHeaderState()
        // The theme button in the header opens the theme chooser.
        headerLayoutView?.findViewById<ImageView>(R.id.theme_button)?.setOnClickListener {
            changeTheme()
        }
    }

    private fun changeTheme() {
        // isQ decides whether a third, system-default option is offered.
        val themes: List<String> =
            if (!isQ) listOf(
                getString(R.string.theme_light),
                getString(R.string.theme_dark)
            )
            else listOf(
                getString(R.string.theme_light),
                getString(R.string.theme_dark),
                getString(R.string.theme_system)
            )

        showListDialog(getString(R.string.theme_choose), themes, object : MaterialDialog.ListCallback {
            override fun onSelection(dialog: MaterialDialog, itemView: View, position: Int, text: CharSequence) {
                // Positions map 0 to light, 1 to dark and 2 to system. Choosing the theme already
                // active does nothing; for example, choosing dark while dark is active does not
                // restart.
                when (position) {
                    0 ->
                        if (userSettings.currentThemeId != R.style.CisTheme_Light) {
                            userSettings.currentThemeId = R.style.CisTheme_Light
                            applyThemeChanging()
                        }
                    1 ->
                        if (userSettings.currentThemeId != R.style.CisTheme_Dark) {
                            userSettings.currentThemeId = R.style.CisTheme_Dark
                            applyThemeChanging()
                        }
                    2 ->
                        if (userSettings.currentThemeId != R.style.CisTheme_System) {
                            userSettings.currentThemeId = R.style.CisTheme_System
                            applyThemeChanging()
                        }
                }
            }
        })
    }

    /**
     * Restarts with this activity's own intent and suppresses the transition animation. The new
     * instance has no saved state, so it opens on the main section.
     */
    private fun applyThemeChanging() {
        finish()
        startActivity(intent)
        overridePendingTransition(0, 0)
    }

    /**
     * Lets other screens trigger the same restart by posting ChangeThemeEvent.
     */
    @Subscribe
    fun applyThemeChanging(event: ChangeThemeEvent) {
        applyThemeChanging()
    }

    /**
     * Also runs for the OnAuthFinishSuccessEvent this activity posts after AUTHORIZATION_REQUEST,
     * which has already refreshed the header once.
     */
    @Subscribe
    fun updateMenuHeaderState(event: OnAuthFinishSuccessEvent) {
        updateMenuHeaderState()
    }

    /**
     * The auth menu item serves as both sign-in and sign-out, so its title and icon follow
     * isUserAuth. The signed-in block is filled by buildUserView each time it is shown.
     */
    private fun updateMenuHeaderState() {
        val item = navigationView!!.menu.findItem(R.id.auth)
        item.title =
            if (authSettings.isUserAuth) getString(R.string.title_exit) else getString(R.string.title_auth)
        item.icon =
            if (authSettings.isUserAuth) drawable(R.drawable.ic_menu_signout) else drawable(R.drawable.ic_menu_signin)

        if (!authSettings.isUserAuth) {
            showView(headerLayoutView!!.findViewById(R.id.menu_header_not_auth))
            hideView(headerLayoutView!!.findViewById(R.id.menu_header_auth))
        } else {
            val authRootView: View = headerLayoutView!!.findViewById(R.id.menu_header_auth)
            showView(authRootView)
            hideView(headerLayoutView!!.findViewById(R.id.menu_header_not_auth))
            buildUserView(authRootView)
        }


        //this is hack for notifyDataSetChanged menu on NavigationView
        invalidateNavigationView()

    }

    /**
     * Reads NavigationView's private field "mPresenter" by reflection and calls
     * updateMenuView(false) on it, so the changed title and icon of the auth item are redrawn. If
     * the field is missing or not accessible, the exceptions are swallowed and no redraw is
     * forced.
     */
    private fun invalidateNavigationView() {
        try {
            val mPresenterField = NavigationView::class.java.getDeclaredField("mPresenter")
            mPresenterField.isAccessible = true
            val navigationMenaPresenter: NavigationMenuPresenter =
                mPresenterField[navigationView] as NavigationMenuPresenter
            navigationMenaPresenter.updateMenuView(false)
        } catch (exception: NoSuchFieldException) {
        } catch (exception: IllegalAccessException) {
        }
    }

    /**
     * The placeholder is ic_user at alpha 100 of 255, about 39 % opacity. It is used while a
     * picture loads and when no picture URL exists. A remote picture is cropped by
     * CircleTransform.
     */
    private fun buildUserView(authRootView: View) {
        val avatarView = authRootView.findViewById<AppCompatImageView>(R.id.menu_header_avatar)
        val drawable: Drawable = ContextCompat.getDrawable(this, R.drawable.ic_user)!!
        drawable.alpha = 100

        if (authSettings.userPic.isNotNullOrEmpty()) {
            Picasso.get().load(authSettings.userPic).transform(CircleTransform())
                .placeholder(drawable).into(
                    authRootView.findViewById<View>(R.id.menu_header_avatar) as AppCompatImageView
                )
        } else {
            avatarView.setImageDrawable(
                drawable
            )
        }
        (authRootView.findViewById<View>(R.id.menu_header_user_name) as TextView).text = authSettings.userName
        // With no email, the email row is hidden so the user name stands alone.
        if (authSettings.userEmail.isNotNullOrEmpty()) {
            (authRootView.findViewById<View>(R.id.menu_header_email) as TextView).text = authSettings.userEmail
            showView(authRootView.findViewById(R.id.menu_header_email))
        } else {
            hideView(authRootView.findViewById(R.id.menu_header_email))
        }
    }

    /**
     * There are three outcomes. A new content section hides search, sets the title, replaces the
     * fragment and records the id. A general item runs its action and leaves selectedMenuId
     * untouched. The current section chosen again does nothing. Example: with news showing,
     * choosing About opens AboutActivity and news stays current.
     */
    fun onSectionAttached(menuItemId: Int) {
        if (selectedMenuId != menuItemId && !isGeneralMenuItem(menuItemId)) {
            // Closes the search overlay before the swap, so it does not remain over the new
            // section.
            hideAdditionalSections()
            when (menuItemId) {
                R.id.auto -> {
                    applyTitle(getString(R.string.title_auto))
                    showSectionFragment(getAutoFragment())
                }
                R.id.board -> {
                    applyTitle(getString(R.string.title_board))
                    showSectionFragment(getBoardFragment())
                }
                R.id.company -> {
                    applyTitle(getString(R.string.title_company))
                    showSectionFragment(getCatalogFragment())
                }
                R.id.estate -> {
                    applyTitle(getString(R.string.title_estate))
                    showSectionFragment(getEstateFragment())
                }
                R.id.events -> {
                    applyTitle(getString(R.string.title_events))
                    showSectionFragment(getEventsFragment())
                }
                R.id.faq -> {
                    applyTitle(getString(R.string.title_faq))
                    showSectionFragment(getFaqFragment())
                }
                R.id.job -> {
                    applyTitle(getString(R.string.title_job))
                    showSectionFragment(getJobFragment())
                }
                R.id.leisure -> {
                    applyTitle(getString(R.string.title_leisure))
                    showSectionFragment(leisureFragment)
                }
                R.id.main -> {
                    applyTitle(getString(R.string.title_main))
                    showSectionFragment(MainFragment.getInstance())
                }
                R.id.news -> {
                    applyTitle(getString(R.string.title_news))
                    showSectionFragment(getNewsFragment())
                }
                R.id.ref -> {
                    applyTitle(getString(R.string.title_ref))
                    showSectionFragment(referenceFragment)
                }
                R.id.weather -> {
                    applyTitle(getString(R.string.title_weather))
                    showSectionFragment(weatherFragment)
                }
            }
            // Also recorded for a non-general id that matches no branch above. In that case the
            // content is unchanged but the id counts as current.
            selectedMenuId = menuItemId
        } else if (isGeneralMenuItem(menuItemId)) {
            when (menuItemId) {
                R.id.about -> startAbout()
                // The auth item signs in when signed out and asks to sign out when signed in.
                R.id.auth -> if (!authSettings.isUserAuth) {
                    startAuthorization()
                } else exitProfile()
                R.id.authors -> startActivity(Intent(this, AuthorsRootActivity::class.java))
                R.id.change_city -> startCitySelection()
                R.id.offer_event -> startOfferEvent()
                R.id.offer_news -> startOfferNews()
                R.id.settings -> startSettings()
            }
        }
    }

    /**
     * The fragHelper stack that onBackPressed consults is cleared first. Then the container
     * receives the fragment with fade animations.
     */
    fun showSectionFragment(fragment: Fragment) {
        fragHelper.clear()
        replaceFragment(CONTENT, fragment, R.anim.fade_in, R.anim.fade_out)
    }

    private fun isGeneralMenuItem(menuItemId: Int): Boolean {
        return GENERAL_MENU_ITEMS.contains(menuItemId)
    }

    /**
     * Only the search overlay counts as an additional section here.
     */
    private fun hideAdditionalSections() {
        if (searchFragment != null) hideSearch()
    }

    /**
     * Asks for confirmation first. On the positive button, user data is cleared, the header is
     * rebuilt in the signed-out state and OnExitEvent is posted. The negative button does nothing.
     */
    private fun exitProfile() {
        showAlert(getString(R.string.auth_exit), object : BaseView.OnAlertClickListener {
            override fun onClickPositive() {
                authSettings.clearUserData()
                updateMenuHeaderState()
                postEvent(OnExitEvent())
            }

            override fun onClickNegative() {}
        })
    }

    /**
     * On RESULT_OK, onActivityResult posts OnReloadEvent and finishes this activity.
     */
    fun startCitySelection() {
        val intent: Intent = Intent(this, CitySelectionActivity::class.java)
        startActivityForResult(intent, CHANGE_CITY_REQUEST)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Queries shorter than 3 characters are rejected with a toast. For example, "ab" gives the
        // toast and "abc" is posted as OnSearchQuerySubmitEvent. A null query also gives the
        // toast.
        if (Intent.ACTION_SEARCH == intent.action) {
            val query: String? = intent.getStringExtra("query")
            if (query.isNotNullOrEmpty() && query!!.length >= 3)
                postEvent(OnSearchQuerySubmitEvent(query))
            else showToast(getString(R.string.short_query))
        } else if (".action.SHOW_NEWS" == intent.action) {
            if (selectedMenuId != R.id.news) {
                try {
                    doWithDelay(100L) { onSectionAttached(R.id.news) }
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }

            }
        }
    }

    /**
     * Offers two ImagePicker sources through the alert's two buttons.
     */
    private fun onStartImageSelection() {
        showAlert(
            getString(R.string.select_picture), getString(R.string.camera), getString(R.string.gallery),
            object : BaseView.OnAlertClickListener {
                override fun onClickPositive() {
                    ImagePicker.requestImage(this@MainActivity, Sources.GALLERY)
                }

                override fun onClickNegative() {
                    ImagePicker.requestImage(this@MainActivity, Sources.CAMERA)
                }
            }
        )
    }

    override fun onActivityResult(requestCode: Int, responseCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, responseCode, intent)
        // Only RESULT_OK is handled, so a cancelled sign-in or city selection leaves everything as
        // it was. Each auth branch refreshes the header before it posts an event or retries an
        // offer.
        if (responseCode == Activity.RESULT_OK) {
            when (requestCode) {
                AUTHORIZATION_REQUEST -> {
                    updateMenuHeaderState()
                    postEvent(OnAuthFinishSuccessEvent())
                }
                AUTHORIZATION_REQUEST_FOR_BOARD -> {
                    updateMenuHeaderState()
                    postEvent(OnAuthForBoardFinishSuccessfull())
                }
                AUTHORIZATION_REQUEST_FOR_AUTO -> {
                    updateMenuHeaderState()
                    postEvent(OnAuthForAutoFinishSuccessfull())
                }
                AUTHORIZATION_REQUEST_FOR_ESTATE -> {
                    updateMenuHeaderState()
                    postEvent(OnAuthForEstateFinishSuccessfull())
                }
                AUTHORIZATION_REQUEST_FOR_FAQ -> {
                    updateMenuHeaderState()
                    postEvent(OnAuthForFAQFinishSuccessfull())
                }
                AUTHORIZATION_REQUEST_FOR_NEWS_OFFER -> {
                    updateMenuHeaderState()
                    startOfferNews()
                }
                AUTHORIZATION_REQUEST_FOR_JOB -> {
                    updateMenuHeaderState()
                    postEvent(OnAuthForJobFinishSuccessfull())
                }
                AUTHORIZATION_REQUEST_FOR_EVENT_OFFER -> {
                    updateMenuHeaderState()
                    startOfferEvent()
                }
                // The city change posts OnReloadEvent and then finishes this activity.
                CHANGE_CITY_REQUEST -> {
                    postEvent(OnReloadEvent())
                    finish()
                }
            }
        }
    }

    @Subscribe
    fun rebuildUserView(event: OnReBuildUserViewEvent) {
        updateMenuHeaderState()
    }

    /**
     * Overloads that take arguments: a preselected news tab (tab 5 is used for video news) and a
     * preselected catalog category.
     */
    fun getNewsFragment(selectedTab: Int): Fragment {
        return NewsRootFragment.getInstance(selectedTab)
    }

    fun getCatalogFragment(category: CatalogCategory): Fragment {
        return CatalogCategoriesRootFragment.getInstance(category)
    }

    /**
     * Search fragments open through showSearchFragment. They close on OnHideSearchEvent, or
     * through hideAdditionalSections when the section changes.
     */
    override fun onStartNewsSearch() {
        showSearchFragment(NewsSearchFragment.getInstance())
    }

    @Subscribe
    fun hideSearchLayout(event: OnHideSearchEvent) {
        // Skips the work when the event arrives while the activity is finishing, for example
        // during a theme restart.
        if (isFinishing)
            return
        hideSearch()
        hideKeyboard()
        // Rebuilds the options menu after search closes.
        supportInvalidateOptionsMenu()
    }

    override fun onStartBoardSearch() {
        showSearchFragment(BoardSearchFragment.getInstance())
    }

    /**
     * Detail screens receive their model as a Parcelable under "model". News and catalog use
     * "selected".
     */
    override fun onBoardItemClick(boardModel: BoardModel) {
        val intent: Intent = Intent(this, BoardDetailsActivity::class.java)
            .putExtra("model", boardModel as Parcelable)
        startActivity(intent)
    }

    override fun onBoardActionButtonClick() {
        startActivity(Intent(this, BoardAdditionActivity::class.java))
    }

    override fun onEstateActionButtonClick() {
        startActivity(Intent(this, EstateAdditionActivity::class.java))
    }

    override fun onAutoActionButtonClick() {
        startActivity(Intent(this, AutoAdditionActivity::class.java))
    }

    override fun onFAQActionButtonClick() {
        startActivity(Intent(this, WriteQuestionActivity::class.java))
    }

    override fun onJobActionButtonClick() {
        // The dialog lists resume and then vacancy. The chosen label text itself, not its
        // position, is passed as KEY_TYPE. This dialog is also reopened after a job sign-in.
        val jobs: Array<String> = arrayOf(getString(R.string.resume), getString(R.string.vacancy))
        showListDialog(getString(R.string.choose_type_of_ad), jobs,
            object : MaterialDialog.ListCallback {
                override fun onSelection(dialog: MaterialDialog, itemView: View, position: Int, text: CharSequence) {
                    val intent: Intent = Intent(this@MainActivity,
                        JobAdditionActivity::class.java)
                    intent.putExtra(JobAdditionActivity.KEY_TYPE, text.toString())
                    startActivity(intent)
                }
            })
    }

    override fun onNewsItemClick(news: News) {
        val intent: Intent = Intent(this, NewsDetailsActivity::class.java)
        intent.putExtra("selected", news as Parcelable)
        startActivity(intent)
    }

    /**
     * Switches the section and checks the drawer item, so the highlight matches the content.
     */
    override fun onFullNewsClick() {
        onSectionAttached(R.id.news)
        navigationView!!.setCheckedItem(R.id.news)
    }

    /**
     * Photo reports are not a drawer section. The fragment is added through fragHelper on CONTENT,
     * selectedMenuId stays unchanged, and Back pops it and restores the main title.
     */
    override fun onFullFotoreportsClick() {
        fragHelper.addFragment(getPhotoreportsFragment(), CONTENT, true)
        applyTitle(getString(R.string.title_photo))
    }

    /**
     * Shows the news root at tab index 5 directly, without going through onSectionAttached. For
     * that reason selectedMenuId is set by hand below.
     */
    override fun onFullVideoNewsClick() {
        navigationView!!.setCheckedItem(R.id.news)
        showSectionFragment(getNewsFragment(5))
        setTitle(R.string.title_news)

        // mark news as the current section so the menu does not reload it
        selectedMenuId = R.id.news
    }

    override fun onEventItemClick(model: EventSimpleModel) {
        // Events with an empty id are ignored. The current date goes along as "date".
        if (model.id.length > 0) {
            val intent: Intent = Intent(this, EventDetailsActivity::class.java)
            intent.putExtra("model_id", model.id)
            intent.putExtra("event_type", model.type)
            intent.putExtra("date", Date())
            startActivity(intent)
        }
    }

    override fun onFullEventsClick() {
        onSectionAttached(R.id.events)
        navigationView!!.setCheckedItem(R.id.events)
    }

    override fun onFullBoardClick() {
        onSectionAttached(R.id.board)
        navigationView!!.setCheckedItem(R.id.board)
    }

    override fun onCatalogItemClick(model: CatalogModel) {
        val intent: Intent = Intent(this, CatalogDetailsActivity::class.java)
            .putExtra("selected", model)
        startActivity(intent)
    }

    override fun onFullCatalogClick() {
        onSectionAttached(R.id.company)
        navigationView!!.setCheckedItem(R.id.company)
    }

    /**
     * A category tap goes straight to the catalog list, with no sub-category and the CATALOG type.
     */
    override fun onFullCatalogClick(category: CatalogCategory) {
        onCategorySelected(category, null, BaseCategoriesFragment.CatalogType.CATALOG)
    }

    override fun onCatalogMapClick(geoPoints: List<GeoPoint<*>>) {
        // An empty list returns early, so the map never opens without points.
        if (geoPoints.isEmpty()) return
        val intent: Intent = Intent(this, SimpleMapActivity::class.java)
        intent.putParcelableArrayListExtra(GeoPoint.GEO_POINTS, geoPoints as ArrayList<out Parcelable?>?)
        startActivity(intent)
    }

    /**
     * Added through fragHelper like photo reports. Unlike them, it is marked as the current
     * section, so choosing weather in the drawer afterwards does not replace it.
     */
    override fun onFullWeatherClick() {
        fragHelper.addFragment(weatherFragment, CONTENT, true)
        navigationView!!.setCheckedItem(R.id.weather)
        // mark weather as the current section so the menu does not reload it
        selectedMenuId = R.id.weather
        applyTitle(getString(R.string.title_weather))
    }

    override fun onOpenVideo(videoId: String) {
        onSendYouTubeIntent(videoId)
    }

    override fun onOpenSearchWithTag(hashTag: String) {
        val intent: Intent = Intent(this, SearchActivity::class.java)
        intent.putExtra("query", hashTag)
        startActivity(intent)
    }

    override fun onHoroscopeConfigClick(
        selected: Int,
        horoscopes: List<IMainBlockItem>,
        listener: MaterialDialog.ListCallbackSingleChoice
    ) {
        // Only Horoscope entries with a non-empty signLocal become dialog choices; other block
        // items are skipped. The selected index and listener pass through unchanged.
        val signs: MutableList<String> = ArrayList()
        for (item in horoscopes) {
            if (item is Horoscope) {
                if (item.signLocal.isNotNullOrEmpty()) {
                    signs.add(item.signLocal)
                }
            }
        }
        showSingleChoiceDialog(getString(R.string.select_horoscope), signs.toTypedArray(), selected, listener)
    }

    override fun onHoroscopeSelected(sign: String) {
        // Stores the chosen sign in userSettings.
        userSettings.horoscope = sign
    }

    override fun onEstateItemClick(model: EstateModel) {
        val intent: Intent = Intent(this, EstateDetailsActivity::class.java)
        intent.putExtra("model", model as Parcelable)
        startActivity(intent)
    }

    override fun onAutoItemClick(model: AutoEntity) {
        val intent: Intent = Intent(this, AutoDetailsActivity::class.java)
        intent.putExtra("model", model as Parcelable)
        startActivity(intent)
    }

    override fun onResumeItemClick(model: JobResumeModel) {
        val intent: Intent = Intent(this, JobDetailsActivity::class.java)
        intent.putExtra("model", model as Parcelable)
        startActivity(intent)
    }

    override fun onVacancyItemClick(model: JobVacancyModel) {
        val intent: Intent = Intent(this, JobDetailsActivity::class.java)
        intent.putExtra("model", model as Parcelable)
        startActivity(intent)
    }

    override fun startSearchInPlaces() {
        startActivity(Intent(this, PhotoPlacesActivity::class.java))
    }

    override fun onPhotoreportItemClick(model: PhotoreportModel) {
        val intent: Intent = Intent(this, PhotoDetailsActivity::class.java)
        intent.putExtra("model", model as Parcelable)
        startActivity(intent)
    }

    override fun onStartReferenceSearch() {
        showSearchFragment(ReferenceSearchFragment.getInstance())
    }

    override fun onStartReferenceFavorites() {
        startActivity(Intent(this, ReferenceFavoritesActivity::class.java))
    }

    @Subscribe
    fun onShouldCloseSubCategories(event: OnShouldCloseSubCategoryEvent) {
        // Back consults this flag to close sub-categories first.
        shouldCloseCatalogSubCategories = event.isShould
    }

    override fun onCategorySelected(
        category: ICategory?,
        subCategory: ISubCategory?,
        type: BaseCategoriesFragment.CatalogType?
    ) {
        // All three arguments may be null and are passed as extras "cat_id", "sub_cat_id" and
        // "type" without checks.
        val intent: Intent = Intent(this, CatalogListActivity::class.java)
        intent.putExtra("cat_id", category as Parcelable?)
        intent.putExtra("sub_cat_id", subCategory as Parcelable?)
        intent.putExtra("type", type as Serializable?)
        startActivity(intent)
    }

    override fun onStartCatalogSearch() {
        startActivity(Intent(this, CatalogSearchActivity::class.java))
    }

    override fun onStartCatalogFavorites() {
        startActivity(Intent(this, CatalogFavoritesActivity::class.java))
    }

    override fun onStartJobSearch(jobType: String) {
        showSearchFragment(JobSearchFragment.getInstance(jobType))
    }

    /**
     * These subscribers finish the sign-in detours. onActivityResult posts the event after the
     * matching request code succeeds, and the handler opens the screen the user wanted before
     * signing in. For a job, the type dialog is shown again.
     */
    @Subscribe
    fun onAuthFinishSuccess(event: OnAuthForBoardFinishSuccessfull) {
        startActivity(Intent(this, BoardAdditionActivity::class.java))
    }

    @Subscribe
    fun onAuthFinishSuccess(event: OnAuthForEstateFinishSuccessfull) {
        startActivity(Intent(this, EstateAdditionActivity::class.java))
    }

    @Subscribe
    fun onAuthFinishSuccess(event: OnAuthForAutoFinishSuccessfull) {
        startActivity(Intent(this, AutoAdditionActivity::class.java))
    }

    @Subscribe
    fun onAuthFinishSuccess(event: OnAuthForFAQFinishSuccessfull) {
        startActivity(Intent(this, WriteQuestionActivity::class.java))
    }

    @Subscribe
    fun onAuthFinishSuccess(event: OnAuthForJobFinishSuccessfull) {
        onJobActionButtonClick()
    }

    @Subscribe
    fun onBannerClickEvent(event: OnBannerClickEvent) {
        // A NativeBanner opens its link and a BoardModel opens board details. Any other banner
        // type is ignored.
        if (event.banner is NativeBanner) {
            onOpenWebSite(event.banner.link)
        } else if (event.banner is BoardModel) {
            val intent = Intent(this, BoardDetailsActivity::class.java)
            intent.putExtra("model", event.banner as Parcelable)
            startActivity(intent)
        }
    }

    @Subscribe
    fun reload(event: OnReloadEvent) {
        // Restarts the flow through SplashActivity with "new_city" set to true, then finishes this
        // activity.
        val intent: Intent = Intent(this, SplashActivity::class.java)
        intent.putExtra("new_city", true)
        startActivity(intent)
        finish()
    }

    private fun initializeGoogleMaps() {
    }

    companion object {
        /**
         * These request codes must stay distinct, because onActivityResult chooses the follow-up
         * by code alone.
         */
        const val AUTHORIZATION_REQUEST = 101
        const val AUTHORIZATION_REQUEST_FOR_BOARD = 121
        const val AUTHORIZATION_REQUEST_FOR_NEWS_OFFER = 122
        const val AUTHORIZATION_REQUEST_FOR_EVENT_OFFER = 123
        const val AUTHORIZATION_REQUEST_FOR_AUTO = 124
        const val AUTHORIZATION_REQUEST_FOR_ESTATE = 125
        const val AUTHORIZATION_REQUEST_FOR_JOB = 126
        const val AUTHORIZATION_REQUEST_FOR_FAQ = 127
        const val CHANGE_CITY_REQUEST = 200
        /**
         * The container id that receives every section fragment and every fragment added through
         * fragHelper.
         */
        const val CONTENT: Int = R.id.container

        /**
         * Items that run actions rather than show content. They are never checked in the drawer
         * and never stored in selectedMenuId.
         */
        private val GENERAL_MENU_ITEMS = arrayOf(
            R.id.auth,
            R.id.about,
            R.id.settings,
            R.id.offer_event,
            R.id.offer_news,
            R.id.change_city,
            R.id.authors
        )
    }
}
