/*
 * Shows the subcategories under one parent category as a list and passes a tapped row to the
 * hosting activity. getInstance packs the catalog type, parent id and category into the arguments,
 * and onCreate reads them back and sends a screen event. onViewCreated either redisplays data kept
 * from an earlier view or starts the load through executeAsync. runTaskBody queries the controller
 * picked by type, and onTaskFinish copies the result into data, which the inner adapter and
 * onItemClick both read. onAttach and onDetach post opposite OnShouldCloseSubCategoryEvent values.
 */
package com.quadelor.main.catalog.categories

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView

import com.quadelor.main.R
import com.quadelor.main.catalog.events.OnShouldCloseSubCategoryEvent
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.extensions.isSafePosition
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.BaseFourStatesFragment
import com.quadelor.main.framework.async.DataBaseLoaderCallback
import com.quadelor.main.framework.async.DataBaseResultWrapper
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.repository.databases.dao.CatalogDataController
import com.quadelor.main.repository.databases.dao.CategoryDataController
import com.quadelor.main.splash.models.ICategory
import com.quadelor.main.splash.models.ISubCategory

import javax.inject.Inject

/**
 *
 * Відображення підкатегорій
 */
@InjectContent(R.layout.layout_list_view)
class SubCategoriesListFragment() : BaseFourStatesFragment(), DataBaseLoaderCallback, AdapterView.OnItemClickListener {

    /**
     * Implemented by the hosting activity. onAttach keeps it only when the activity implements it,
     * so otherwise taps do nothing.
     */
    interface OnCategoriesListener {

        fun onCategorySelected(category: ICategory?, subCategory: ISubCategory?, type: BaseCategoriesFragment.CatalogType?)

    }

    private var listView: ListView? = null

    /**
     * Outlives the view. When it is non-empty, onViewCreated displays it directly instead of
     * querying again.
     */
    private var data: ArrayList<ISubCategory> = ArrayList()

    private var adapter: SubCategoriesAdapter? = null

    @Inject
    lateinit var categoryDataController: CategoryDataController

    @Inject
    lateinit var catalogDataController: CatalogDataController

    /**
     * This and the next two fields are filled from the fragment arguments in onCreate.
     */
    private var parentId: String? = null

    private var type: BaseCategoriesFragment.CatalogType? = null

    private var category: ICategory? = null

    private var listener: OnCategoriesListener? = null

    /**
     * При создании фрагмента ему передаются все данные
     */
    companion object {

        /**
         * The keys "type", "id" and "category" must match the ones read back in onCreate.
         */
        fun getInstance(type: BaseCategoriesFragment.CatalogType, parentId: String, category: ICategory): SubCategoriesListFragment {
            val args: Bundle = Bundle()
            args.putSerializable("type", type)
            args.putString("id", parentId)
            args.putParcelable("category", category)

            val f: SubCategoriesListFragment = SubCategoriesListFragment()
            f.arguments = args

            return f
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        injector.inject(this)

        type = arguments?.getSerializable("type") as BaseCategoriesFragment.CatalogType?
        parentId = arguments?.getString("id")
        category = arguments?.getParcelable("category")

        // category!! throws when the fragment was built without a "category" argument, for example
        // outside getInstance.
        buildFAScreen()
                .addParameter(FAManager.Param.CATEGORY_ID, category!!.categoryId)
                .addParameter(FAManager.Param.CATEGORY_NAME, category!!.categoryName)
                .send()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is OnCategoriesListener) {
            listener = activity;
        }
        // Posts true while attached; onDetach posts false.
        postEvent(OnShouldCloseSubCategoryEvent(true))
    }

    override fun onDetach() {
        super.onDetach()
        listener = null;
        postEvent(OnShouldCloseSubCategoryEvent(false))
    }

    /**
     * Maps the catalog type to an analytics section. A null type gives null.
     */
    override fun getSection(): FAManager.Section? {
        when (type) {
            BaseCategoriesFragment.CatalogType.CATALOG -> {
                return FAManager.Section.CATALOG_COMPANY
            }
            BaseCategoriesFragment.CatalogType.LEISURE -> {
                return FAManager.Section.CATALOG_LEISURE
            }
            BaseCategoriesFragment.CatalogType.SHOPPING -> {
                return FAManager.Section.CATALOG_SHOPPING
            }
            else -> {
                return null
            }
        }

    }

    /**
     * Получаем ссылку на себя как контейнер для 4-х состояний
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = super.onCreateView(inflater, container, savedInstanceState)

        // listView is set only when the base class returns a view.
        if (v != null) {
            listView = v.findViewById<ListView>(R.id.list_view)
        }

        return v
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)
        // A non-empty list means an earlier load already finished for this instance, so the new
        // view is filled without a new query.
        if (!data.isEmpty()) {
            displayCategories()
        } else {
            loadCategories()
        }
    }

    private fun loadCategories() {
        executeAsync(this);
    }

    /**
     * Отображаем полученные категории
     */
    private fun displayCategories() {
        // The adapter is created only on the first display. It and the click listener are
        // attached to the current list view on every call, then refreshed from data.
        if (adapter == null) {
            adapter = SubCategoriesAdapter()
        }
        // Assigns the adapter only when the list view holds a different one, as happens with a
        // freshly created view.
        if (listView!!.adapter !== adapter) {
            listView!!.adapter = adapter;
        }
        listView!!.onItemClickListener = this;
        adapter!!.notifyDataSetChanged();

        showContent()
    }

    override fun onRetryClick() {
        loadCategories()
    }

    override fun getScreenName(): String? {
        return "Categories";
    }

    override fun onPreExecute() {
        showLoading()
    }

    /**
     * Only CATALOG and LEISURE run a query. Any other type, including SHOPPING or null, and any
     * thrown error leave isComplete false.
     */
    override fun runTaskBody(): DataBaseResultWrapper {
        val wrapper = SubCategoriesResult();
        try {
            when (type) {

                BaseCategoriesFragment.CatalogType.CATALOG -> {
                    // parentId!! throws when there was no "id" argument; the catch below turns
                    // that into an incomplete result.
                    wrapper.result = categoryDataController.findAllCatalogSubCategories(parentId!!);
                }
                BaseCategoriesFragment.CatalogType.LEISURE -> {
                    wrapper.result = categoryDataController.findAllLeisureSubCategories(parentId!!);
                }
                else -> {
                    wrapper.isComplete = false
                }
            }
        } catch (e: Throwable) {
            wrapper.isComplete = false;
        }
        return wrapper;
    }

    /**
     * Получили данные
     */
    override fun onTaskFinish(wrapper: DataBaseResultWrapper) {
        if (data != null) {
            // replace gets the current list and the query result. The setter marks the wrapper
            // complete only when result is non-null and non-empty.
            replace(data!!, (wrapper as SubCategoriesResult).result!!)
            displayCategories();
        }
    }

    /**
     * Ошибка выполнения
     */
    override fun onTaskFinishWithError() {
        // Any failure, whether an unknown type or a query error, shows the same internal_error
        // text.
        val message = getString(R.string.internal_error)
        showError(message)
    }

    private inner class SubCategoriesAdapter() : BaseAdapter() {

        override fun getCount(): Int {
            return if (data != null) data.size else 0;
        }

        override fun getItem(position: Int): ISubCategory {
            return data.get(position)
        }

        /**
         * The id is just the row position, so it is not stable if data changes.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong();
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            val category = getItem(position)
            val viewHolder: ViewHolder
            var convertView = convertView

            // New rows are inflated and get a ViewHolder stored in their tag. Recycled rows take
            // the holder back from the tag, so the tag must always hold a ViewHolder.
            if (convertView == null) {
                // activity!! requires the fragment to be attached while the list draws rows.
                val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                convertView = inflater.inflate(R.layout.item_catalog_sub_category, parent, false)

                viewHolder = ViewHolder();
                viewHolder.title = convertView!!.findViewById<TextView>(R.id.title);
                convertView.tag = viewHolder;
            } else {
                viewHolder = convertView.tag as ViewHolder
            }

            // Each row shows only the subcategory name.
            viewHolder.title!!.text = category.categoryName;

            return convertView;
        }

        private inner class ViewHolder {

            var title: TextView? = null

        }

    }

    private class SubCategoriesResult : DataBaseResultWrapper() {

        /**
         * Setting a null or empty list does not mark the wrapper complete. For example, a query
         * that returns zero subcategories leaves isComplete as it was.
         */
        var result: List<ISubCategory>? = null
            set(value) {
                field = value
                if (field.isNotNullOrEmpty())
                    isComplete = true
            }

    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // isSafePosition guards the index into data. The listener receives the parent category,
        // the tapped subcategory and the catalog type.
        if (data.isSafePosition(position) && listener != null) {
            listener!!.onCategorySelected(category, data.get(position), type);
        }
    }

}
