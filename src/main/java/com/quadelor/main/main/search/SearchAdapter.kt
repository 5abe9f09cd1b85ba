/*
 * Feeds a RecyclerView with a mixed list in which Header and More items get their own row layouts
 * alongside plain Searchable results. getItemViewType picks one of three view-type codes from the
 * item's class. onCreateViewHolder inflates the layout and holder for that code, and
 * onBindViewHolder hands the item at that position to the holder's bind. The adapter keeps its own
 * ArrayList, which replaceData refills wholesale before refreshing every row.
 */
package com.quadelor.main.main.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.quadelor.main.R
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.transforms.CircleTransform
import com.quadelor.main.common.view.BaseAdapter
import com.quadelor.main.main.search.models.Header
import com.quadelor.main.main.search.models.More
import com.quadelor.main.main.search.models.Searchable
import com.quadelor.main.main.search.models.SearchableType
import com.squareup.picasso.Picasso
import java.util.Locale

class SearchAdapter(data: List<Searchable>, context: Context): BaseAdapter<SearchAdapter.VH>(context) {

    /**
     * The incoming list is copied into a new ArrayList, so replaceData changes the adapter's
     * contents without touching the caller's list.
     */
    private val data: ArrayList<Searchable> = ArrayList(data)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // viewType is one of the codes from getItemViewType. Any code other than header or more
        // falls through to the plain result layout.
        return when (viewType) {
            TYPE_HEADER ->
                HeaderVH(LayoutInflater.from(parent.context).inflate(R.layout.item_search_header, parent, false))
            TYPE_MORE ->
                MoreVH(LayoutInflater.from(parent.context).inflate(R.layout.item_search_more, parent, false))
            else ->
                SearchableVH(LayoutInflater.from(parent.context).inflate(R.layout.item_search_serchable, parent, false))
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(data[position])
    }

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int {
        // Header and More are checked first, and every other Searchable maps to TYPE_SEARCHABLE.
        return when {
            data[position] is Header ->
                TYPE_HEADER
            data[position] is More ->
                TYPE_MORE
            else ->
                TYPE_SEARCHABLE
        }
    }

    /**
     * Ids are just positions, so an item's id changes whenever the list is replaced or reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun replaceData(newData: List<Searchable>) {
        // Contents are replaced in place. notifyDataSetChanged then rebinds every row, because no
        // per-item change is computed.
        data.replace(newData)
        notifyDataSetChanged()
    }

    /**
     * This common holder type lets onBindViewHolder call bind without knowing which of the three
     * layouts a row uses.
     */
    abstract class VH(itemView: View): androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {

         init {
             ButterKnife.bind(this, itemView)
         }

        abstract fun bind(data: Searchable)
    }

    inner class SearchableVH(itemView: View) : VH(itemView) {

        @JvmField
        @BindView(R.id.search_title)
        var title: TextView? = null
        @JvmField
        @BindView(R.id.search_summary)
        var summary: TextView? = null
        @JvmField
        @BindView(R.id.search_image)
        var image: ImageView? = null

        override fun bind(data: Searchable) {
            title?.text = data.searchTitle
            summary?.text = data.searchSummary

            // With an icon URL, Picasso loads it resized to a 60dp square in pixels,
            // center-cropped and made circular by CircleTransform. Without one, any pending
            // request on this recycled ImageView is cancelled and the image is cleared, so an
            // earlier row's icon does not reappear.
            if (data.searchIconUrl.isNotNullOrEmpty()) {
                val size = dpToPixels(60f).toInt()
                Picasso.get()
                    .load(data.searchIconUrl)
                    .resize(size, size)
                    .centerCrop()
                    .transform(CircleTransform())
                    .into(image)
            } else
                image?.let { Picasso.get().cancelRequest(it); it.setImageDrawable(null) }
        }
    }

    inner class HeaderVH(itemView: View) : VH(itemView) {

        @JvmField
        @BindView(R.id.search_title)
        var title: TextView? = null

        override fun bind(data: Searchable) {
            // The cast relies on this holder being created only for TYPE_HEADER, which
            // getItemViewType returns only for Header items.
            val type = (data as Header).type
            // Each listed SearchableType maps to its own section title, and any other type falls
            // back to the vacancies title.
            val text = when (type) {
                SearchableType.ADS -> getString(R.string.search_board)
                SearchableType.AFISHA -> getString(R.string.search_afisha)
                SearchableType.CATALOG -> getString(R.string.search_catalog)
                SearchableType.NEWS -> getString(R.string.search_news)
                SearchableType.RESUME -> getString(R.string.search_resume)
                else -> getString(R.string.search_vacancies)
            }
            title?.text = text
        }
    }

    inner class MoreVH(itemView: View) : VH(itemView) {

        @JvmField
        @BindView(R.id.search_title)
        var title: TextView? = null

        override fun bind(data: Searchable) {
            // The cast relies on getItemViewType returning TYPE_MORE only for More items.
            val more = data as More
            val type = more.type
            val count = more.count
            // count is inserted into the type's format string using the device's default locale.
            // Any type not listed uses the vacancies text.
            val text = when (type) {
                SearchableType.ADS -> String.format(Locale.getDefault(), getString(R.string.search_in_board), count)
                SearchableType.AFISHA -> String.format(Locale.getDefault(), getString(R.string.search_in_afisha), count)
                SearchableType.CATALOG -> String.format(Locale.getDefault(), getString(R.string.search_in_catalog), count)
                SearchableType.NEWS -> String.format(Locale.getDefault(), getString(R.string.search_in_news), count)
                SearchableType.RESUME -> String.format(Locale.getDefault(), getString(R.string.search_in_resume), count)
                else -> String.format(Locale.getDefault(), getString(R.string.search_in_vacancies), count)
            }
            title?.text = text
        }
    }

    companion object {
        /**
         * The three values only need to differ from each other for the view-type switch to pick
         * the right layout.
         */
        private var TYPE_HEADER = 11
        private var TYPE_MORE = 12
        private var TYPE_SEARCHABLE = 13
    }
}
