/*
 * Feeds a RecyclerView a mixed list in which City items become tappable city rows and every other
 * item is bound as a String country header. getItemViewType picks the row layout from each item's
 * type. A tapped row hands its City, kept in the view tag, to the Callback.
 */
package com.quadelor.main.splash

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadelor.main.R
import com.quadelor.main.common.view.BaseAdapter
import com.quadelor.main.splash.models.City
import com.quadelor.main.widget.common.TextView

class CitySelectionAdapter(
    context: Context,
    private var data: List<Any>,
    private val listener: Callback
) :
    BaseAdapter<RecyclerView.ViewHolder>(context),
    View.OnClickListener {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_CITY) {
            CityVH(inflate(R.layout.item_cityselector_city, parent))
        } else {
            CountryVH(inflate(R.layout.item_cityselector_country, parent))
        }
    }

    /**
     * Branches on the item itself, matching getItemViewType, so any non-City entry must be a
     * String or the cast fails.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (data[position] is City) {
            holder as CityVH
            holder.bind(data[position] as City)
        } else {
            holder as CountryVH
            holder.bind(data[position] as String)
        }
    }

    override fun getItemCount() = data.size

    override fun getItemViewType(position: Int): Int {
        return if (data[position] is City) TYPE_CITY else TYPE_COUNTRY
    }

    /**
     * Only city rows set a City tag and attach this listener, so country headers never reach the
     * callback.
     */
    override fun onClick(v: View) {
        if (v.tag is City) {
            listener.onCitySelected(v.tag as City)
        }
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    fun refresh(data: List<Any>) {
        this.data = data
        notifyDataSetChanged()
    }

    inner class CityVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(city: City) {
            itemView.findViewById<TextView>(R.id.text).text = city.name
            // onClick reads this tag back, so it is set again on each bind as recycled views move
            // to another city.
            itemView.tag = city
            itemView.setOnClickListener(this@CitySelectionAdapter)
        }
    }

    inner class CountryVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(country: String) {
            itemView.findViewById<TextView>(R.id.text).text = country
        }
    }

    interface Callback {
        fun onCitySelected(city: City)
    }

    companion object {
        private const val TYPE_COUNTRY = 0
        private const val TYPE_CITY = 1
    }
}
