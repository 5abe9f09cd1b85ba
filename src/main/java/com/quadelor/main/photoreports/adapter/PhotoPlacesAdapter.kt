/*
 * Lists photo places with a square icon, a name and an album count, and narrows the list by text
 * search. On its first run, the filter copies the full list into originalValues and from then on
 * always searches that copy, because publishing a result overwrites the backing list the
 * RecyclerView shows. performFiltering runs off the main thread, so access to the snapshot goes
 * through lock. publishResults applies the result on the main thread and reports through the
 * callback whether anything matched.
 */
package com.quadelor.main.photoreports.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.quadelor.main.R
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.view.BaseAdapter
import com.quadelor.main.framework.utils.PlaceHolders
import com.quadelor.main.photoreports.model.PhotoPlaceModel
import com.squareup.picasso.Picasso

import java.util.Locale

class PhotoPlacesAdapter(context: Context, private val photoPlaces: MutableList<PhotoPlaceModel>, private val callback: PhotoPlacesAdapterCallback) : BaseAdapter<RecyclerView.ViewHolder>(context), Filterable {

    private val filter: PhotoPlacesFilter = PhotoPlacesFilter()

    /**
     * Full list captured the first time the filter runs; it stays null until then and is only
     * assigned while null.
     */
    var originalValues: ArrayList<PhotoPlaceModel>? = null
        private set
    private val lock = Any()
    private var imageSize: Int = 0

    protected var placeholder: Drawable

    init {
        // Icon side in pixels is 100dp on phones or 120dp on tablets, less 16dp in both cases; at
        // density 2 a phone gets 200 - 32 = 168px.
        if(!isTablet()) imageSize = (dpToPixels(100f) - dpToPixels(16f)).toInt() else imageSize = (dpToPixels(120f) - dpToPixels(16f)).toInt()
        placeholder = PlaceHolders.whiteRect(imageSize, imageSize)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(if(!isTablet()) R.layout.item_photoreport_place else R.layout.item_photoreport_place_tablet, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bindView(photoPlaces[position])
    }

    override fun getItemCount(): Int {
        return photoPlaces.size
    }

    override fun getFilter(): PhotoPlacesFilter {
        return filter
    }

    interface PhotoPlacesAdapterCallback {
        fun showFilterResult()
        fun showFilterEmptyResult()
    }

    inner class PhotoPlacesFilter : Filter() {

        /**
         * Builds the matching places as a new list and leaves photoPlaces untouched;
         * publishResults applies it.
         */
        override fun performFiltering(constraint: CharSequence?): Filter.FilterResults {
            val filterResults = Filter.FilterResults()

            // Save values for backup list.
            if (originalValues == null)
                synchronized(lock) {
                    originalValues = ArrayList(photoPlaces)
                }

            // if constraint is empty return the backup list.
            if (constraint == null || constraint.isEmpty()) {
                // set the Original result to return
                val list = synchronized(lock) {
                    // Copied so the published list and the snapshot are separate objects.
                    ArrayList(originalValues!!)
                }
                filterResults.values = list
                filterResults.count = list.size
            } else {
                // Search out the string
                val prefixString = constraint.toString().toLowerCase(Locale.getDefault())

                // Get backup.
                var values: ArrayList<PhotoPlaceModel>
                synchronized(lock) {
                    values = ArrayList(originalValues!!)
                }

                // Matching is case-insensitive on each place's toString(), lowercased in the
                // default locale like the query.
                val count = values.size
                val newValues = ArrayList<PhotoPlaceModel>()

                for (i in 0 until count) {
                    val value = values[i]
                    val valueText = value.toString().toLowerCase(Locale.getDefault())

                    // First match against the whole, non-splitted value
                    if (valueText.startsWith(prefixString)) {
                        // A place whose whole text starts with the query is kept without
                        // splitting.
                        newValues.add(value)
                    } else {
                        // Otherwise the text is split on single spaces, and empty trailing pieces
                        // are dropped.
                        val words = valueText.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                        for (word in words) {
                            // Because contains also covers a prefix, a word matches when the query
                            // appears anywhere in it: with the query "ark", "central park" is kept
                            // through the word "park".
                            if (word.startsWith(prefixString) || word.contains(prefixString)) {
                                newValues.add(value)
                                // One matching word is enough, and break keeps the place from
                                // being added twice.
                                break
                            }
                        }
                    }
                }

                // Set and return.
                filterResults.values = newValues
                filterResults.count = newValues.size
            }

            return filterResults
        }

        override fun publishResults(constraint: CharSequence, results: Filter.FilterResults) {
            // With no matches, the shown list stays as it was and only the empty-result callback
            // fires; an empty query over an empty snapshot also ends here.
            if (results.count > 0) {

                // Replaces the backing list in place with the result, while originalValues keeps
                // the full set for the next query.
                photoPlaces.replace(results.values as List<PhotoPlaceModel>)
                notifyDataSetChanged()

                callback.showFilterResult()
            } else {
                callback.showFilterEmptyResult()
            }
        }
    }

    /**
     * Ids equal positions, so they shift each time a filter result is published.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @BindView(R.id.image) @JvmField var image: ImageView? = null
        @BindView(R.id.title_text_view) @JvmField var titleTextView: TextView? = null
        @BindView(R.id.sub_title_text_view) @JvmField var subTitleTextView: TextView? = null

        init {
            ButterKnife.bind(this, itemView)
        }

        fun bindView(model: PhotoPlaceModel?) {

            if (model != null) {

                if (model.icon.length > 0) {
                    // An icon whose path ends with this file name shows the local placeholder
                    // instead of being downloaded.
                    if (!model.icon.endsWith("/design/img/company/logo_small_empty.jpg")) {
                        // Picasso scales the icon to fit inside the imageSize square and shows the
                        // placeholder while loading and on error.
                        Picasso.get()
                                .load(model.icon)
                                .error(placeholder)
                                .placeholder(placeholder)
                                .resize(imageSize, imageSize)
                                .centerInside()
                                .into(image)

                    } else {
                        image!!.setImageDrawable(placeholder)
                    }
                }

                // Name and album count are written only when non-empty; otherwise the view keeps
                // the text it already had.
                if (model.name.isNotEmpty())
                    titleTextView?.text = model.name

                if (model.albumsCount.isNotEmpty())
                    subTitleTextView?.text = model.albumsCount
            }
        }
    }

}
