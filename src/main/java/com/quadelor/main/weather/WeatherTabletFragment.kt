/*
 * Tablet variant of the weather page: it reuses the parent's view but lays the items out in a grid
 * whose column count comes from resources. After a configuration change on a tablet, it reloads
 * that count and applies it to the existing grid.
 */
package com.quadelor.main.weather

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadelor.main.R
import com.quadelor.main.common.SpacesItemDecoration
import com.quadelor.main.common.dpToPixels

class WeatherTabletFragment : WeatherFragment() {

    private var columns: Int = 0
    private var spacesItemDecoration: SpacesItemDecoration? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // The value is read from resources, so it can differ between configurations.
        columns = resources.getInteger(R.integer.weather_columns)

        view?.let {
            list = it.findViewById<RecyclerView>(R.id.list)
            list?.layoutManager = GridLayoutManager(activity, columns)

            // The 4 dp spacing decoration is created and added only once for each fragment
            // instance.
            if (spacesItemDecoration == null) {
                spacesItemDecoration = SpacesItemDecoration(((dpToPixels(4f)).toInt()))
                list?.addItemDecoration(spacesItemDecoration!!)
            }
        }
        return view
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        changeTabletConfiguration()
    }

    override fun getItemLayoutResId(): Int {
        return R.layout.item_weather_tablet
    }

    protected fun changeTabletConfiguration() {
        // This updates the span count of the current grid layout manager instead of replacing it.
        if (isTablet) {
            columns = resources.getInteger(R.integer.weather_columns)
            (list?.layoutManager as? GridLayoutManager)?.spanCount = columns
        }
    }

    companion object {

        /**
         * The day's timestamp string is stored under the "date" argument.
         */
        fun getInstance(date: String): WeatherTabletFragment {
            val fragment = WeatherTabletFragment()
            val bundle = Bundle()
            bundle.putString("date", date)
            fragment.arguments = bundle
            return fragment
        }
    }
}
