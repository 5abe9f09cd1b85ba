/*
 * Shows one catalog entry as a tabbed pager. It always has an info tab, gets a photos tab inserted
 * at index 1 once albums load, and gets a feedback tab appended when the entry accepts comments.
 * onCreate reads the entry from the intent, starts the album request and then builds the adapter,
 * which reads tabsItem live, so any change to that list must be followed by notifyDataSetChanged.
 * The full model may be present from the start or arrive later through OnFullModelLoadedEvent, and
 * the share and favorite menu items appear only once it is set. The activity also receives
 * callbacks from the child fragments and dialogs and opens the map, gallery, album and comment
 * screens for them.
 */
package com.quadelor.main.catalog.details

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Parcelable
import android.util.SparseArray
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import butterknife.BindView

import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.ApiManager
import com.quadelor.main.R
import com.quadelor.main.catalog.api.GetCatalogAlbumsRequest
import com.quadelor.main.catalog.api.GetCatalogAlbumsResponse
import com.quadelor.main.catalog.dialog.SocialGroupsDialog
import com.quadelor.main.catalog.events.OnFullModelLoadedEvent
import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.catalog.model.CatalogSocialNetwork
import com.quadelor.main.catalog.utils.CatalogFavoritesController
import com.quadelor.main.comments.CommentDetailsDialog
import com.quadelor.main.comments.CommentsListFragment
import com.quadelor.main.comments.WriteCommentDialogActivity
import com.quadelor.main.comments.WriteCommentsDialog
import com.quadelor.main.comments.models.CommentModel
import com.quadelor.main.comments.models.PostCommentsRequestForm
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.map.SimpleMapActivity
import com.quadelor.main.common.models.GeoPoint
import com.quadelor.main.common.view.ViewPagerItem
import com.quadelor.main.common.view.activity.GalleryActivity
import com.quadelor.main.common.view.adapter.OnImageClickListener
import com.quadelor.main.common.view.base.CISBaseActivity
import com.quadelor.main.feedback.FeedbackListFragment
import com.quadelor.main.feedback.viewholders.CommentViewHolder
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.utils.BusProvider
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.news.event.OnUpdateFavoritesEvent
import com.quadelor.main.photoreports.PhotoDetailsActivity
import com.quadelor.main.photoreports.model.PhotoreportModel
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.widget.FaveButton
import com.google.android.material.tabs.TabLayout
import com.squareup.otto.Subscribe

class CatalogDetailsActivity : CISBaseActivity(),
    ViewPager.OnPageChangeListener,
    CatalogDetailsFragment.OnCatalogDetailsFragmentListener,
    SocialGroupsDialog.DialogInteractionListener,
    CommentsListFragment.OnCommentsListFragmentListener,
    WriteCommentsDialog.DialogInteractionListener,
    CatalogPhotoAlbumsFragment.OnCatalogPhotoAlbumsFragmentListener,
    OnImageClickListener,
    CommentViewHolder.ICommentsViewHolderListener {

    /**
     * Assigned in onCreate after the album request has been started; photosCallback reaches it
     * through a safe call.
     */
    private var adapter: CatalogPagerAdapter? = null

    /**
     * Comes from the "selected_primary" extra or later from onFullModelLoaded; while it is null
     * the share and favorite menu items stay hidden.
     */
    var fullModel: CatalogModel? = null
        private set
    /**
     * Read once in onCreate to decide whether the FEEDBACK tab is appended.
     */
    private var isCommented: Boolean = false
    /**
     * Set only for the rating action and passed to the details fragment when no full model is
     * available.
     */
    private var isNeedRatingRequest: Boolean = false

    @JvmField
    @BindView(R.id.view_pager)
    protected var mPager: ViewPager? = null
    @JvmField
    @BindView(R.id.tabs)
    protected var mTabs: TabLayout? = null

    /**
     * Index of the page last made visible, so onPageSelected can hide that page's fragment when
     * another page is selected.
     */
    private var selectedPosition: Int = 0

    @JvmField
    @BindView(R.id.toolbar)
    protected var toolbar: Toolbar? = null

    /**
     * Tab order for the adapter. It starts with INFO, onCreate may append FEEDBACK, and a
     * non-empty album result inserts PHOTOS at index 1, giving for example INFO, PHOTOS, FEEDBACK.
     */
    private val tabsItem = mutableListOf<Page>(Page.INFO)

    /**
     * Id of model for which we want to load album
     */
    private var catalogModelId = ""

    private val favoritesController = CatalogFavoritesController(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_view_pager)
        injectViews()
        initToolbar(toolbar)

        // The three intent shapes are checked in order and the first match wins; if none matches,
        // the id and flags keep their initial values, yet the album request below still runs.
        if (intent != null) {
            when {
                intent.hasExtra("selected_primary") -> {
                    // A full model lets the details fragment be built without loading and lets the
                    // menu items show immediately.
                    fullModel = intent.getParcelableExtra("selected_primary")
                    isCommented = fullModel!!.isCommented
                    catalogModelId = fullModel!!.id
                }
                // Only the id and the comment flag are taken from this model; fullModel stays null
                // until the load event arrives.
                intent.hasExtra("selected") -> {
                    val widgetModel = intent.getParcelableExtra("selected") as CatalogModel?
                    catalogModelId = widgetModel!!.id
                    isCommented = widgetModel.isCommented
                }
                // The rating action carries only an id, and isNeedRatingRequest is later forwarded
                // to the details fragment.
                intent.action != null && intent.action.equals(
                    "ua.com.citysites.ACTION_RATING",
                    ignoreCase = true
                ) -> {
                    catalogModelId = intent.getStringExtra("id") ?: ""
                    isCommented = false
                    isNeedRatingRequest = true
                }
            }

            // Started after catalogModelId is set because runTaskBody reads that field when the
            // request executes.
            executeAsync(photosCallback)
        }

        // FEEDBACK is appended before the adapter exists, so it is part of the first page set; a
        // later PHOTOS insert at index 1 shifts it from position 1 to 2.
        if (isCommented) {
            tabsItem.add(Page.FEEDBACK)
        }

        title = getString(R.string.title_one_company)
        adapter = CatalogPagerAdapter(supportFragmentManager)
        fillUI()
        // Rebuilds the menu so that share and favorite reflect whether fullModel was already
        // supplied.
        supportInvalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_news_details, menu)
        val shareItem = menu.findItem(R.id.share)
        shareItem.isVisible = fullModel != null

        val faveItem = menu.findItem(R.id.fave)

        // The favorite action is shown only with a full model; its checked state is taken from
        // favoritesController rather than kept in the activity.
        if (fullModel != null) {
            faveItem.isVisible = true

            // The menu's fave item must use a FaveButton as its action view, otherwise this cast
            // throws.
            val faveButton = faveItem.actionView as FaveButton
            faveButton.setOnFaveClickListener(faveListener)

            faveButton.isChecked = favoritesController.isFavorite(fullModel!!)
            faveButton.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP)
        } else {
            faveItem.isVisible = false
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            // Share is visible only when fullModel is non-null, which is what the non-null
            // assertion relies on.
            R.id.share -> {
                onShare(fullModel!!.shareText)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
        return super.onPrepareOptionsMenu(menu)
    }

    fun onShare(text: String) {
        share(text)
    }

    private fun fillUI() {
        mPager!!.adapter = adapter
        mPager!!.addOnPageChangeListener(this)
        mTabs!!.setupWithViewPager(mPager)
        mPager!!.pageMargin = 4
        // With at most three tabs, a limit of 3 keeps every page instantiated once created, so
        // registeredFragments holds all of them.
        mPager!!.offscreenPageLimit = 3
        mPager!!.setCurrentItem(0, false)
    }

    override fun onPageSelected(position: Int) {
        // Pages must implement ViewPagerItem. For example, moving from page 0 to page 2 marks page
        // 2 visible, marks page 0 hidden and stores 2.
        if (adapter!!.hasRegisteredFragments()) {
            (adapter!!.getRegisteredFragment(position) as ViewPagerItem).setUserVisibility(true)
            if (selectedPosition != position) {
                (adapter!!.getRegisteredFragment(selectedPosition) as ViewPagerItem)
                    .setUserVisibility(false)
                selectedPosition = position
            }
        }
        // Refreshes the menu on each page change so its actions are recolored in
        // onPrepareOptionsMenu.
        supportInvalidateOptionsMenu()
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onCallButtonClick(phones: Array<String>) {
        showPhonesDialog(phones)
    }

    override fun onShowAddress(geoPoint: GeoPoint<*>) {
        val intent = Intent(this, SimpleMapActivity::class.java)
        intent.putExtra(GeoPoint.GEO_POINT, geoPoint as Parcelable)

        startActivity(intent)
    }

    fun onShowSocialNetworkDialog(list: ArrayList<CatalogSocialNetwork>) {
        showDialog(SocialGroupsDialog.newInstance(list) as DialogFragment)
    }

    override fun onItemSelected(url: String) {
        // Empty or null URLs are ignored rather than opened.
        if (url.isNotNullOrEmpty()) {
            onOpenWebSite(url)
        }
    }

    override fun onWriteComment(id: String?, pageType: String?) {
        // A comment is only started when both the id and the page type are present.
        if (id.isNotNullOrEmpty() && pageType.isNotNullOrEmpty()) {
            WriteCommentDialogActivity.newInstance(
                this,
                PostCommentsRequestForm.create(id!!, pageType!!, authSettings)
            )
        }
    }

    override fun showError(resId: Int, errorCode: Int) {
        // Only connection errors append the detailed message; any other code shows just the string
        // resource.
        if (errorCode == BaseApiResponse.ErrorCodes.CONNECTION_ERROR) {
            val message = String.format(
                "%s: \n%s",
                getString(resId),
                getErrorMessage(errorCode)
            )
            showAlert(message)
        } else {
            showAlert(getString(resId))
        }
    }

    override fun showAlert(messageId: Int) {
        showAlert(getString(messageId))
    }

    override fun showToast(messageId: Int) {
        showToast(getString(messageId))
    }

    override fun showProgress(): MaterialDialog {
        return showProgress(getString(R.string.sending))
    }

    override fun onAlbumSelected(model: PhotoreportModel) {
        val intent = Intent(this, PhotoDetailsActivity::class.java)
        intent.putExtra("model", model as Parcelable)

        startActivity(intent)
    }

    enum class Page(val titleID: Int) {
        INFO(R.string.information),
        PHOTOS(R.string.photos),
        FEEDBACK(R.string.feedbacks)
    }

    /**
     * Pages are created per Page value, and positions are tracked so onPageSelected can reach live
     * fragments.
     */
    inner class CatalogPagerAdapter internal constructor(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Maps position to live fragment; filled in instantiateItem and cleared in destroyItem.
         */
        private val registeredFragments = SparseArray<Fragment>()

        override fun getCount(): Int {
            return tabsItem.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return getString(tabsItem[position].titleID)
        }

        /**
         * Switches on the Page at that position, not on the index, so inserting PHOTOS does not
         * change which fragment FEEDBACK produces.
         */
        override fun getItem(position: Int): Fragment {
            return when (tabsItem[position]) {
                CatalogDetailsActivity.Page.INFO -> getDetailsFragment()
                CatalogDetailsActivity.Page.PHOTOS ->
                    CatalogPhotoAlbumsFragment.getInstance(catalogModelId, photoreports)
                CatalogDetailsActivity.Page.FEEDBACK ->
                    FeedbackListFragment.getInstance(
                        catalogModelId,
                        ApiManager.Comments.PageType.CATALOG.toString(),
                        false,
                        false
                    )
            }
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            registeredFragments.put(position, fragment)
            return fragment
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            registeredFragments.remove(position)
            super.destroyItem(container, position, `object`)
        }

        /**
         * Get the fragment by it's index
         */
        fun getRegisteredFragment(position: Int): Fragment {
            return registeredFragments.get(position) as Fragment
        }

        /**
         * Check if any of fragment is created
         */
        fun hasRegisteredFragments(): Boolean {
            return registeredFragments.size() > 0
        }

        override fun getItemPosition(`object`: Any): Int {
            // makes the pager recreate its pages right after the tab list changes
            return POSITION_NONE
        }
    }

    @Subscribe
    fun onFullModelLoaded(event: OnFullModelLoadedEvent) {
        // Events that arrive while the activity is closing are dropped.
        if (isFinishing) {
            return
        }

        fullModel = event.model

        // An entry that is already a favorite is refreshed, so the stored copy follows the newly
        // loaded data; non-favorites are left alone.
        if (fullModel != null && favoritesController.isFavorite(fullModel!!)) {
            favoritesController.update(fullModel!!)
        }
        supportInvalidateOptionsMenu()
    }

    override fun showWriteCommentsDialog(commentModel: CommentModel) {
        // Replies are posted against this entry's id with the CATALOG page type and the given
        // parent comment.
        val form = PostCommentsRequestForm.create(
            catalogModelId,
            ApiManager.Comments.PageType.CATALOG.toString(),
            authSettings,
            commentModel
        )
        WriteCommentDialogActivity.newInstance(this, form)
    }

    override fun showFullParentCommentDialog(commentModel: CommentModel?) {
        if (commentModel == null) {
            return
        }
        showDialog(
            CommentDetailsDialog.newInstance(commentModel, userSettings.commentsFontSize) as DialogFragment
        )
    }

    /**
     * Filled by photosCallback at most once per request and handed to the photos fragment when
     * that page is created.
     */
    private val photoreports = ArrayList<PhotoreportModel>()

    private val photosCallback = object : LoaderTaskCallback {
        override fun runTaskBody(): BaseApiResponse {
            return GetCatalogAlbumsRequest(catalogModelId).executeRequest()
        }

        override fun onPreExecute() {

        }

        override fun onTaskFinish(response: BaseApiResponse) {
            val photoalbum = response as? GetCatalogAlbumsResponse
            // Only a non-empty result adds the tab. An empty, failed or differently typed response
            // leaves the pager with its current tabs.
            if (photoalbum != null && !photoalbum.result.isNullOrEmpty()) {
                photoreports.addAll(photoalbum.result!!)
                // Index 1 keeps PHOTOS right after INFO. Because getItemPosition returns
                // POSITION_NONE, notifyDataSetChanged rebuilds the pages in the new order.
                tabsItem.add(1, Page.PHOTOS)
                adapter?.notifyDataSetChanged()
            }
        }

        // Errors are ignored, so a failed album load simply yields no photos tab.
        override fun onTaskFinishWithError(errorCode: Int, caughtThrowable: Throwable) {

        }
    }

    override fun onImageClick(photos: List<String>, position: Int) {
        val intent = Intent(this, GalleryActivity::class.java)
        intent.putStringArrayListExtra("images", ArrayList(photos))
        // The gallery receives every image URL together with the index to open first.
        intent.putExtra("image_selected", position)

        startActivity(intent)
    }

    private fun getDetailsFragment(): CatalogDetailsFragment {
        // Four variants are possible: phone or tablet layout, each built either from the full
        // model or from the id plus the rating flag.
        return if (!isTablet) {
            if (fullModel != null)
                CatalogDetailsFragment.getInstance(fullModel!!)
            else
                CatalogDetailsFragment.getInstance(catalogModelId, isNeedRatingRequest)
        } else {
            if (fullModel != null)
                CatalogDetailsTabletFragment.getInstance(fullModel!!)
            else
                CatalogDetailsTabletFragment.getInstance(catalogModelId, isNeedRatingRequest)
        }
    }

    /**
     * Whether to add or remove is decided by the controller's current state, not by the isChecked
     * argument. Each branch shows a success or failure toast, and the update event is posted in
     * every case, including failures.
     */
    private val faveListener = FaveButton.OnFaveClickListener { v, isChecked ->
        if (favoritesController.isFavorite(fullModel!!)) {
            if (favoritesController.remove(fullModel!!)) {
                showToast(getString(R.string.fav_ref_del_success))
            } else {
                showToast(getString(R.string.fav_ref_del_fail))
            }
        } else {
            if (favoritesController.add(fullModel!!)) {
                showToast(getString(R.string.fav_ref_add_success))
            } else {
                showToast(getString(R.string.fav_ref_add_fail))
            }
        }
        BusProvider.post(OnUpdateFavoritesEvent())
    }

}
