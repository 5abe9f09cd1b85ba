/*
 * Fixes the category type to SHOPPING and forwards bus events for category selection and for
 * closing subcategories to the base class's handlers. After the base menu is prepared, it tints
 * the toolbar actions with toolbarIconColor. getInstance builds it with no argument Bundle.
 */
package com.quadelor.main.catalog.categories

import android.view.Menu
import com.quadelor.main.R
import com.quadelor.main.catalog.events.OnCategorySelectedEvent
import com.quadelor.main.catalog.events.OnCloseSubCategoriesEvent
import com.quadelor.main.framework.utils.UIController
import com.squareup.otto.Subscribe

class ShoppingCategoriesRootFragment : BaseCategoriesFragment() {

    override val type get() = CatalogType.SHOPPING

    @Subscribe
    fun onCategorySelected(event: OnCategorySelectedEvent) {
        invalidateForSelectedCategory(event.selectedCategory)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

    @Subscribe
    fun onCloseSubCategories(event: OnCloseSubCategoriesEvent) {
        onCloseSubCategories()
    }

    companion object {

        fun getInstance(): ShoppingCategoriesRootFragment {
            return ShoppingCategoriesRootFragment()
        }

    }

}
