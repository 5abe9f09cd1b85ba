/*
 * Shows one catalog category's list. It is created through getInstance, whose bundle keys match
 * the annotated fields. On view creation it either starts an asynchronous first-page load or
 * redraws data it already holds. It builds each request from the category pair, filling in zero
 * ids when none were given. On destroy it reports the ids of all shown items, and a back event
 * closes the activity while this fragment is visible.
 */
package com.quadelor.main.catalog

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import com.quadelor.main.ACTION_LOAD_NEW
import com.quadelor.main.catalog.categories.BaseCategoriesFragment
import com.quadelor.main.catalog.events.OnBackPressedEvent
import com.quadelor.main.catalog.model.GetCatalogRequestForm
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.State
import com.quadelor.main.splash.models.CatalogCategory
import com.quadelor.main.splash.models.CatalogSubCategory
import com.quadelor.main.splash.models.ICategory
import com.quadelor.main.splash.models.ISubCategory
import com.squareup.otto.Subscribe

class CatalogFullListFragment : BaseCatalogListFragment() {
    @Arg("cat_id")
    @State(value = "cat_id")
    private var category: ICategory? = null
    @Arg("sub_cat_id")
    @State(value = "sub_cat_id")
    private var subCategory: ISubCategory? = null
    @Arg("type")
    @State(value = "type")
    private var type: BaseCategoriesFragment.CatalogType? = null

    /**
     * Maps the catalog type to its analytics section; a null type or any other value gives null.
     */
    override fun getSection(): FAManager.Section? {
            type?.let {
                when (it) {
                    BaseCategoriesFragment.CatalogType.CATALOG -> return FAManager.Section.CATALOG_COMPANY
                    BaseCategoriesFragment.CatalogType.LEISURE -> return FAManager.Section.CATALOG_LEISURE
                    BaseCategoriesFragment.CatalogType.SHOPPING -> return FAManager.Section.CATALOG_SHOPPING
                    else -> {}
                }
            }
            return null
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        isVisibleForUser = true
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        isShowTags = true
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)
        // Empty data means nothing has been loaded yet; otherwise the held rows are reused, and
        // load-more stays on only while pages remain, e.g. page 2 of 3 enables it.
        if (data.isEmpty()) {
            currentAction = ACTION_LOAD_NEW
            executeAsync(this)
        } else {
            updateUI()
            setLoadMoreEnable(page < maxPages)
        }
    }

    override fun prepareRequestForm(requestForm: GetCatalogRequestForm) {
        // Without a passed category, request the whole catalog
        if (category == null) {
            // A placeholder with id 0 and an empty name lets the non-null assertions below hold
            // when no argument was passed.
            category = CatalogCategory().apply {
                setCategoryId(0)
                categoryName = ""
            }
        }
        if (subCategory == null) {
            subCategory = CatalogSubCategory().apply {
                categoryName = ""
                categoryId = "0"
                parentId = "0"
            }
        }
        // Both fields are non-null here because the blocks above assign them when missing.
        requestForm.setCategory(category!!.categoryId, subCategory!!.categoryId)
    }

    override fun onDestroy() {
        val builder = StringBuilder()
        // Joins the ids with ", " and trims the trailing separator, so ids 5 and 7 give "5, 7";
        // empty data gives an empty string and skips trimming.
        data.forEach { catalogModel -> builder.append(catalogModel.id).append(", ") }
        var ids = builder.toString()
        if (ids.length > 2) {
            ids = ids.substring(0, ids.length - 2)
        }
        this.faSender(FAManager.Event.CATALOG_VIEW)
            .addParameter(FAManager.Param.CATALOG_ID, ids)
            .send()
        super.onDestroy()
    }

    @Subscribe
    fun onBackPressed(e: OnBackPressedEvent) {
        // Only the visible instance finishes the activity, so hidden instances ignore the shared
        // event.
        if (isVisibleForUser) {
            activity!!.finish()
        }
    }

    override fun sendAnalytics() {
        // Assumes subCategory is set, either from arguments or by the defaults in
        // prepareRequestForm; otherwise the assertion throws.
        buildFAScreen()
                .addParameter(FAManager.Param.SUBCATEGORY_ID, subCategory!!.categoryId)
                .addParameter(FAManager.Param.SUBCATEGORY_NAME, subCategory!!.categoryName)
                .addParameter(FAManager.Param.TAB_NAME, "By rating")
                .send()
    }

    override fun getScreenName(): String = "Company list"

    companion object {
        fun getInstance(category: ICategory?, subCategory: ISubCategory?, type: BaseCategoriesFragment.CatalogType?): CatalogFullListFragment {
            val fragment = CatalogFullListFragment()
            val bundle = Bundle()
            // The cast requires the category implementations to be Parcelable; null arguments are
            // stored as null.
            bundle.putParcelable("cat_id", category as Parcelable?)
            bundle.putParcelable("sub_cat_id", subCategory as Parcelable?)
            bundle.putSerializable("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
