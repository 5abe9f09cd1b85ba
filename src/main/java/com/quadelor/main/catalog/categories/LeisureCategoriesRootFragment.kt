/*
 * Fixes the category type to LEISURE and forwards bus events for category selection and for
 * closing subcategories to the base class's handlers. After the base menu is prepared, it tints
 * the toolbar actions with toolbarIconColor. Instances are created through getInstance with no
 * arguments.
 */
package com.quadelor.main.catalog.categories

import android.view.Menu
import com.quadelor.main.R
import com.quadelor.main.catalog.events.OnCategorySelectedEvent
import com.quadelor.main.catalog.events.OnCloseSubCategoriesEvent
import com.quadelor.main.framework.utils.UIController
import com.squareup.otto.Subscribe

class LeisureCategoriesRootFragment : BaseCategoriesFragment() {

    override val type get() = CatalogType.LEISURE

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
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

    companion object {

        fun getInstance(): LeisureCategoriesRootFragment {
            return LeisureCategoriesRootFragment()
        }

    }

}
