/*
 * Shows the categories of one CatalogType as a list and posts an OnCategorySelectedEvent when a
 * row is tapped. When the view is created, the fragment shows the list already held in data or
 * starts executeAsync. The load then goes through the DataBaseLoaderCallback methods: onPreExecute
 * shows loading, runTaskBody asks CategoryDataController for the list and wraps it in a
 * CategoriesResult, and onTaskFinish copies it into data or onTaskFinishWithError shows the empty
 * message. CategoriesAdapter reads data directly. Row icons use size and placeholder, which are
 * set in onCreateView, so rows must not be built before it runs.
 */
package com.quadelor.main.catalog.categories

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.StreamEncoder
import com.bumptech.glide.load.resource.file.FileToStreamDecoder
import com.caverock.androidsvg.SVG
import com.quadelor.main.R
import com.quadelor.main.catalog.events.OnCategorySelectedEvent
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.extensions.isSafePosition
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.svg.SvgDecoder
import com.quadelor.main.common.svg.SvgDrawableTranscoder
import com.quadelor.main.common.svg.SvgSoftwareLayerSetter
import com.quadelor.main.common.themeColor
import com.quadelor.main.common.view.base.BaseFourStatesFragment
import com.quadelor.main.framework.async.DataBaseLoaderCallback
import com.quadelor.main.framework.async.DataBaseResultWrapper
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.PlaceHolders
import com.quadelor.main.repository.databases.dao.CatalogDataController
import com.quadelor.main.repository.databases.dao.CategoryDataController
import com.quadelor.main.settings.event.OnUrlChangeEvent
import com.quadelor.main.splash.models.ICategory
import com.squareup.otto.Subscribe
import com.squareup.picasso.Picasso
import java.io.InputStream
import java.util.ArrayList
import javax.inject.Inject

@InjectContent(R.layout.layout_list_view)
class CategoriesListFragment : BaseFourStatesFragment(), DataBaseLoaderCallback,
    AdapterView.OnItemClickListener {

    @Inject lateinit var catalogDataController: CatalogDataController
    @Inject lateinit var categoryDataController: CategoryDataController

    private var listView: ListView? = null

    /**
     * The "type" key named here is the key that getInstance writes into the arguments, so the two
     * must stay the same.
     */
    @Arg("type") @State("type")
    private var type: BaseCategoriesFragment.CatalogType? = null

    /**
     * This is a fragment field, not a view field, so the list outlives the view and is shared by
     * the adapter and onItemClick.
     */
    private val data: MutableList<ICategory> = ArrayList()

    private var adapter: CategoriesAdapter? = null

    /**
     * Icon edge in pixels, used both for the placeholder rectangle and for Picasso's resize.
     */
    private var size: Int = 0

    private var placeholder: Drawable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before runTaskBody, which dereferences categoryDataController.
        injector.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        root?.let { view ->
            listView = view.findViewById(R.id.list_view)
        }
        // 24 dp is converted once, so every row icon and placeholder has the same square size.
        size = 24f.dpToPixels().toInt()
        placeholder = PlaceHolders.rect(size, size,
                themeColor(R.attr.mainBackgroundColor))
        return root
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)
        // When the view is created again while data still holds categories, the list is shown
        // without querying again.
        if (!data.isEmpty()) {
            displayCategories()
        } else {
            loadCategories()
        }
    }

    private fun loadCategories() {
        executeAsync(this)
    }

    private fun displayCategories() {
        // The adapter is created once, attached to each new list view, and then only notified,
        // since it reads directly from data.
        if (adapter == null) {
            adapter = CategoriesAdapter()
        }
        // A newly created list view has no adapter, so the shared adapter and click listener are
        // attached only then; otherwise a notify is enough.
        if (listView?.adapter !== adapter) {
            listView?.adapter = adapter
            listView?.onItemClickListener = this
        }
        adapter?.notifyDataSetChanged()
        showContent()
    }

    override fun onRetryClick() {
        loadCategories()
    }

    override fun onPreExecute() {
        showLoading()
    }

    /**
     * Only CATALOG and LEISURE are queried; any other type, a null type or any Throwable from the
     * query marks the result incomplete, with no result set.
     */
    override fun runTaskBody(): DataBaseResultWrapper {
        val result = CategoriesResult()
        try {
            val type = type
            if (type != null) {
                when (type) {
                    BaseCategoriesFragment.CatalogType.CATALOG ->
                        result.setResult(categoryDataController.findAllCatalogCategories())
                    BaseCategoriesFragment.CatalogType.LEISURE ->
                        result.setResult(categoryDataController.findAllLeisureCategories())
                    else -> result.isComplete = false
                }
            } else {
                result.isComplete = false
            }
        } catch (throwable: Throwable) {
            result.isComplete = false
        }
        return result
    }

    override fun onTaskFinish(wrapper: DataBaseResultWrapper) {
        // This expects runTaskBody to have stored a list; a null result throws at the !! operator.
        data.replace((wrapper as CategoriesResult).getResult()!!)
        displayCategories()
    }

    override fun onTaskFinishWithError() {
        val message = getString(R.string.catalog_empty_message)
        showEmpty(message)
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // A tap posts an event only when isSafePosition accepts the position for data.
        if (data.isSafePosition(position)) {
            postEvent(OnCategorySelectedEvent(data[position]))
        }
    }

    @Subscribe
    fun onUrlChanged(event: OnUrlChangeEvent) {
        // Bus events can arrive while the fragment is not attached; a reload then is skipped.
        if (isAdded) {
            loadCategories()
        }
    }

    private inner class CategoriesAdapter : BaseAdapter() {

        override fun getCount() = data.size

        override fun getItem(position: Int) = data[position]

        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, view: View?, parent: ViewGroup): View? {
            var convertView = view
            val category = getItem(position)
            lateinit var holder: ViewHolder
            // A new row is inflated and its holder is stored in the tag; a recycled row reuses
            // that holder, so findViewById runs once per row view.
            if (convertView == null) {
                val inflater = activity!!.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                convertView = inflater.inflate(R.layout.item_catalog_category, parent, false)
                holder = ViewHolder()
                holder.icon = convertView.findViewById(R.id.icon)
                holder.title = convertView.findViewById(R.id.title)
                convertView.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }

            val iconUrl = category.icon
            if (iconUrl.isNotNullOrEmpty()) {
                holder.loadIcon(iconUrl!!)
            } else {
                // Without a URL the placeholder is set directly, so a recycled row does not keep
                // the icon of the row it showed before.
                holder.icon!!.setImageDrawable(placeholder)
            }

            holder.title!!.text = category.categoryName
            return convertView
        }

        private inner class ViewHolder {

            var icon: ImageView? = null
            var title: TextView? = null

            // SVG icons are loaded through Glide, all other formats through Picasso
            fun loadIcon(iconUrl: String) {
                // Text after the last dot, compared case-insensitively: "a/icon.SVG" gives "SVG"
                // and goes to Glide. With no dot, lastIndexOf gives -1, so the whole path is
                // compared. The query is dropped first, so "icon.svg?v=2" gives "svg" and goes to Glide.
                val path = iconUrl.substringBefore("?")
                val ext = path.substring(path.lastIndexOf(".") + 1)
                if (ext.equals("svg", true)) {
                    loadSvgIcon(iconUrl)
                } else {
                    loadPngIcon(iconUrl)
                }
            }

            private fun loadSvgIcon(iconUrl: String) {
                // The remote stream is decoded by SvgDecoder into an SVG and transcoded to a
                // BitmapDrawable with the theme's imageHintColor. SOURCE caching keeps the raw
                // download, which StreamEncoder writes and FileToStreamDecoder with SvgDecoder
                // reads back.
                Glide.with(activity)
                        .using(Glide.buildStreamModelLoader(GlideUrl::class.java, activity), InputStream::class.java)
                        .from(GlideUrl::class.java)
                        .`as`(SVG::class.java)
                        .transcode(SvgDrawableTranscoder(themeColor(requireContext(),
                                R.attr.imageHintColor)), BitmapDrawable::class.java)
                        .sourceEncoder(StreamEncoder())
                        .cacheDecoder(FileToStreamDecoder(SvgDecoder()))
                        .decoder(SvgDecoder())
                        .placeholder(placeholder)
                        .error(placeholder)
                        .listener(SvgSoftwareLayerSetter())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .load(GlideUrl(iconUrl))
                        .into(icon!!)
            }

            private fun loadPngIcon(iconUrl: String) {
                // Scales into a size by size box while keeping the aspect ratio; placeholder is
                // non-null only after onCreateView.
                Picasso.get()
                        .load(iconUrl)
                        .resize(size, size)
                        .centerInside()
                        .placeholder(placeholder!!)
                        .error(placeholder!!)
                        .into(icon)
            }

        }

    }

    /**
     * Carries the loaded list from runTaskBody to onTaskFinish.
     */
    private inner class CategoriesResult : DataBaseResultWrapper() {

        private var result: List<ICategory>? = null

        fun setResult(result: List<ICategory>?) {
            this.result = result
            // isComplete is only ever set to true here, so a null or empty list leaves the
            // wrapper's starting value.
            if (result.isNotNullOrEmpty()) {
                isComplete = true
            }
        }

        fun getResult() = result

    }

    companion object {

        fun getInstance(type: BaseCategoriesFragment.CatalogType): CategoriesListFragment {
            val args = Bundle()
            args.putSerializable("type", type)
            val fragment = CategoriesListFragment()
            fragment.arguments = args
            return fragment
        }

    }

}
