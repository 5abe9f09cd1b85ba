/*
 * Shows a paged list of FAQ questions that the user can filter by category through a toolbar
 * submenu, and is its own async callback for every load. Each load first stores an action in
 * currentAction and then calls executeAsync; onPreExecute turns that action into a page number,
 * runTaskBody sends the request, and onTaskFinish or onTaskFinishWithError merges the result into
 * the adapter or shows an empty or error state. The action, page, page limit and request form are
 * kept as saved state. The loaded questions are kept in CisCache, so a recreated view can show
 * them without a new request.
 */
package com.quadelor.main.faq

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat

import com.quadelor.main.ACTION_LOAD_MORE
import com.quadelor.main.ACTION_LOAD_NEW
import com.quadelor.main.ACTION_LOAD_REFRESH
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.common.cache.CacheDataWrapper
import com.quadelor.main.common.cache.CisCache
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.activity.GalleryActivity
import com.quadelor.main.common.view.base.BaseFABListFragment
import com.quadelor.main.common.view.base.BaseView
import com.quadelor.main.faq.adapter.QuestionAdapter
import com.quadelor.main.faq.api.FAQDataRequest
import com.quadelor.main.faq.api.FAQDataResponse
import com.quadelor.main.faq.model.FAQRequestForm
import com.quadelor.main.faq.model.QuestionModel
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.injector.RestoreCache
import com.quadelor.main.framework.injector.SaveCache
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.repository.databases.dao.CategoryDataController
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.splash.models.FAQCategory
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.reflect.TypeToken

import javax.inject.Inject

class FAQFragment : BaseFABListFragment(),
        LoaderTaskCallback, QuestionAdapter.Callback {

    /**
     * Set only when the host activity implements FAQFragmentInteraction; onActionClick
     * dereferences it with !! for an authorized user.
     */
    private var listener: FAQFragmentInteraction? = null


    // 0 - load content, 1 - load next page, 2 - refresh content
    @State("current_action")
    private var currentAction: Int = 0

    /**
     * Reset to 0 for a new load or a refresh, raised by one for load-more, and lowered again if
     * load-more fails; for example, page 0 becomes 1 on load-more and returns to 0 on error.
     */
    @State("page")
    private var page: Int = 0

    /**
     * Taken from pagesLimit, and only when a response brings data; it is compared with page to
     * enable load-more.
     */
    @State("max_pages")
    private var maxPages: Int = 0

    /**
     * Carries the category filter between loads; runTaskBody writes the page into it just before
     * each request.
     */
    @State("request_form")
    private var requestForm: FAQRequestForm = FAQRequestForm()

    /**
     * Data holder
     */
    private var data = ArrayList<QuestionModel>()

    /**
     * Filled once in onCreate, with FAQCategory.last at index 0, and used to build the category
     * submenu.
     */
    private var categoryList = ArrayList<FAQCategory>()

    @Inject
    lateinit var faqDataController: CategoryDataController

    /**
     * Defaults to the id at index 0; buildMenuTitle compares it with each category id, ignoring
     * case.
     */
    private var selectedCategoryId: String? = null

    override fun getScreenName(): String? = "List"

    override fun getSection(): FAManager.Section = FAManager.Section.FAQ

    @SaveCache
    fun saveCache() {
        CisCache.getInstance().put(cacheKey, CacheDataWrapper.from(cacheKey, data))
    }

    @RestoreCache
    override fun restoreCache() {
        if (!CisCache.getInstance().isEmpty(cacheKey) && !CisCache.getInstance().isEmpty(cacheKey)) {
            val wrapper = CisCache.getInstance().get(cacheKey)
            // DATA_TYPE supplies the generic list type that the wrapper needs for conversion; the
            // result is copied into the existing list, and the field itself is not reassigned.
            val data: ArrayList<QuestionModel>? = wrapper!!.to(DATA_TYPE)
            this.data.replace(data!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        injector.inject(this)
        sendFAScreen()
        list?.setBackgroundColor(themeColor(R.attr.underCardBackgroundColor))
        // Filling only when empty keeps the prepended entry from being added twice if onCreate
        // runs again on this instance.
        if (categoryList.isEmpty()) {
            categoryList.addAll(faqDataController.findAllFAQCategories())
            categoryList.add(0, FAQCategory.last(context!!))
        }
        // With no selection yet, the entry from FAQCategory.last at index 0 becomes the selected
        // one.
        if (selectedCategoryId.isNullOrEmpty()) {
            selectedCategoryId = categoryList[0].categoryId
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is FAQFragmentInteraction) {
            listener = activity
        }
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)
        enableToolbar(enable = true, menu = true)
        setButtonIcon(ContextCompat.getDrawable(context!!, R.drawable.ic_create)!!)
        list?.setBackgroundColor(themeColor(R.attr.mainCardBackgroundColor))
        // Data that is already present, for example after restoreCache, is shown as it is, and
        // load-more is enabled only while page < maxPages.
        if (data.isNotEmpty()) {
            setLoadMoreEnable(page < maxPages)
            updateUI()
        } else {
            currentAction = ACTION_LOAD_NEW
            executeAsync(this)
        }
        // The adapter is created only once and is kept when the view is created again.
        if (adapter == null)
            adapter = QuestionAdapter(context!!, data, this)

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val item = menu.addSubMenu(getString(R.string.chose_cat))
        item.item.icon = drawable(R.drawable.ic_categories)
        item.item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        for (category in categoryList) {
            // Each category id string becomes the menu item id, and onOptionsItemSelected turns it
            // back into a string with itemId.toString().
            item.add(CATEGORIES_GROUP_ID, category.categoryId.toInt(), Menu.NONE, buildMenuTitle(category))
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only items in the category group start a new load; all other items go straight to the
        // superclass.
        if (item.groupId == CATEGORIES_GROUP_ID) {
            currentAction = ACTION_LOAD_NEW
            selectedCategoryId = item.itemId.toString()
            // -100 is the id of the "all categories" entry
            requestForm.category = if (item.itemId != -100) item.itemId.toString() else ""
            executeAsync(this)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * An authorized user's tap is passed to the host through the listener. Otherwise an alert is
     * shown, and its positive button starts authorization on the host, which is cast to
     * MainActivity.
     */
    override fun onActionClick(view: View) {
        if (authSettings.isUserAuth) {
            listener!!.onFAQActionButtonClick()
        } else {
            val message = this.getString(R.string.faq_no_authorized)
            showAlert(message, object : BaseView.OnAlertClickListener {
                override fun onClickPositive() {
                    if (activity != null) {
                        (activity as MainActivity).startAuthorizationForFAQ()
                    }
                }

                override fun onClickNegative() {

                }
            })
        }
    }

    override fun onRefresh() {
        currentAction = ACTION_LOAD_REFRESH
        executeAsync(this)
    }

    override fun onRetryClick() {
        currentAction = ACTION_LOAD_NEW
        executeAsync(this)
    }

    override fun loadNextPage() {
        currentAction = ACTION_LOAD_MORE
        executeAsync(this)
    }

    /**
     * Example: with page 3, load-more makes it 4, while a new load or a refresh sets it to 0. Only
     * a new load shows the full loading state.
     */
    override fun onPreExecute() {
        when (currentAction) {
            ACTION_LOAD_NEW -> {
                page = 0
                showLoading()
            }
            ACTION_LOAD_REFRESH -> page = 0
            else -> page++
        }
    }

    override fun runTaskBody(): BaseApiResponse? {
        requestForm.setPage(page)
        return FAQDataRequest(requestForm).executeRequest()
    }

    /**
     * The task ends after the fragment may have been removed, hence the isAdded check. A response
     * with no data skips every update here, including onRefreshComplete and hideLoadMore.
     */
    override fun onTaskFinish(response: BaseApiResponse) {
        if (!isAdded) return
        val faqResponse = response as FAQDataResponse
        if (!faqResponse.result!!.data.isEmpty()) {
            maxPages = faqResponse.result!!.pagesLimit

            when (currentAction) {
                ACTION_LOAD_NEW -> {
                    (adapter as QuestionAdapter).replaceItems(faqResponse.result!!.data)
                    list!!.scrollToPosition(0)
                }
                ACTION_LOAD_MORE -> {
                    (adapter as QuestionAdapter).addItems(faqResponse.result!!.data)
                    hideLoadMore()
                }
                ACTION_LOAD_REFRESH -> {
                    (adapter as QuestionAdapter).replaceItems(faqResponse.result!!.data)
                    list!!.scrollToPosition(0)
                    onRefreshComplete()
                }
            }

            // Rebuilding the menu makes buildMenuTitle bold the newly selected category.
            if (activity != null)
                activity!!.invalidateOptionsMenu()
            // Example: with page 2 and maxPages 2, load-more is turned off.
            setLoadMoreEnable(page < maxPages)
            updateUI()
        }
    }

    /**
     * A failed load-more undoes the page increment from onPreExecute and turns load-more off, and
     * a failed refresh ends the refresh indicator.
     */
    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (!isAdded) return
        when (currentAction) {
            ACTION_LOAD_MORE -> {
                page--
                setLoadMoreEnable(false)
            }
            ACTION_LOAD_REFRESH -> onRefreshComplete()
        }

        // With nothing loaded, the error replaces the list with an empty or error state. With
        // questions already shown, an alert appears and the existing content stays visible.
        if (data.isEmpty()) {
            if (errorCode == BaseApiResponse.ErrorCodes.EMPTY_DATA_ERROR) {
                showEmpty()
            } else {
                val error: String = getErrorMessage(errorCode)
                showError(error)
            }
        } else {
            val error: String = getErrorMessage(errorCode)
            showAlert(error)
            showContent()
        }
    }

    private fun updateUI() {
        showContent()
    }

    override fun onItemClicked(v: View) {
        // Only a view tagged with a Parcelable question opens the details screen, and the tag is
        // passed on as the "question" extra.
        if (v.getTag() != null) {
            val intent = Intent(context, FAQDetailsActivity::class.java)
            intent.putExtra("question", v.tag as Parcelable)
            startActivity(intent)
        }
    }

    override fun onImageClicked(imageUrls: List<String>, position: Int) {
        val intent = Intent(context, GalleryActivity::class.java)
        // putStringArrayListExtra needs an ArrayList, so the list is copied into one.
        intent.putStringArrayListExtra("images", ArrayList(imageUrls))
        intent.putExtra("image_selected", position)
        startActivity(intent)
    }

    override fun inflateCustom(inflater: LayoutInflater) {
        // The empty-state layout has its own floating button, and it is wired to the same
        // onActionClick as the main button.
        emptyLayout = inflater.inflate(R.layout.layout_empty_fab, null)
        val actionButton: FloatingActionButton = emptyLayout!!.findViewById(R.id.fab)
        actionButton.setImageResource(R.drawable.ic_create)
        actionButton.setOnClickListener { onActionClick(it) }
    }

    private fun buildMenuTitle(category: FAQCategory): CharSequence {
        // The name of the selected category is bolded across its full length, and every other name
        // is returned as plain text.
        return if (category.categoryId.equals(selectedCategoryId!!, true)) {
            val title = SpannableString(category.categoryName)
            title.setSpan(StyleSpan(Typeface.BOLD), 0,
                    category.categoryName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            title
        } else category.categoryName
    }

    interface FAQFragmentInteraction {
        fun onFAQActionButtonClick()
    }

    companion object {

        /**
         * Marks the submenu items as categories, so onOptionsItemSelected can tell them apart from
         * other menu items.
         */
        private var CATEGORIES_GROUP_ID = 1011101

        /**
         * The anonymous TypeToken subclass keeps the generic ArrayList<QuestionModel> type, which
         * is then read through .type.
         */
        private val DATA_TYPE = object : TypeToken<ArrayList<QuestionModel>>() {

        }.type

        /**
         * Returns a new fragment with no arguments, so each instance starts with default state.
         */
        fun getInstance(): FAQFragment {
            return FAQFragment()
        }
    }
}
