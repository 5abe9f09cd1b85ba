/*
 * Catalog-type version of the category pager that reacts to Otto bus events: a selected-category
 * event opens that category's subcategory page, and a close event scrolls back to the root page.
 * The second factory stores a catalog category under "extra_data", the key named by the @Arg
 * field. When that field is set, onViewCreated opens its page straight away.
 */
package com.quadelor.main.catalog.categories

import android.os.Bundle
import android.view.Menu
import android.view.View
import com.quadelor.main.R
import com.quadelor.main.catalog.events.OnCategorySelectedEvent
import com.quadelor.main.catalog.events.OnCloseSubCategoriesEvent
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.splash.models.CatalogCategory
import com.squareup.otto.Subscribe

class CatalogCategoriesRootFragment : BaseCategoriesFragment() {
    @Arg("extra_data")
    var category: CatalogCategory? = null

    override val type: CatalogType
        get() = CatalogType.CATALOG

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super.onViewCreated, so the adapter already exists and notifyDataSetChanged
        // reaches it. A null category leaves only the root page.
        category?.let { invalidateForSelectedCategory(it) }
    }

    companion object {
        fun getInstance(): CatalogCategoriesRootFragment = CatalogCategoriesRootFragment()

        fun getInstance(category: CatalogCategory): CatalogCategoriesRootFragment{
            val fragment = CatalogCategoriesRootFragment()
            val args = Bundle()
            args.putParcelable("extra_data", category)
            fragment.arguments = args
            return fragment
        }
    }

    @Subscribe
    fun onCategorySelected(event: OnCategorySelectedEvent) {
        invalidateForSelectedCategory(event.selectedCategory)
    }

    @Subscribe
    fun onCloseSubCategories(event: OnCloseSubCategoriesEvent) {
        onCloseSubCategories()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Recolors the toolbar icons each time the menu is prepared, after onCreateOptionsMenu has
        // inflated the root menu.
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }
}
