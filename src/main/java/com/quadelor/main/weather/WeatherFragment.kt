/*
 * Shows one day's weather as a RecyclerView page inside a pager, loading it through an
 * asynchronous request task. A fresh fragment runs the request from onViewCreated, and a restored
 * one redraws its saved models. On success, onTaskFinish passes the results to the adapter, which
 * appends them to the shared weatherModels list and lets BannerManager insert banners. The adapter
 * reads rows straight from that list and chooses a weather or banner holder for each one by the
 * entry's type. The base fragment's loading, content, empty and error states track the task's
 * outcome.
 */
package com.quadelor.main.weather

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.quadelor.main.R
import com.quadelor.main.banners.BannerAddingRule
import com.quadelor.main.banners.BannerManager
import com.quadelor.main.banners.BannerPlace
import com.quadelor.main.banners.models.BannerPack
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.extensions.addUnique
import com.quadelor.main.common.view.BaseAdapter
import com.quadelor.main.common.view.ViewPagerItem
import com.quadelor.main.common.view.base.BaseFourStatesFragment
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.base.ViewModel
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.PlaceHolders
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.settings.event.OnUrlChangeEvent
import com.quadelor.main.weather.api.WeatherRequest
import com.quadelor.main.weather.api.WeatherResponse
import com.quadelor.main.weather.model.WeatherModel
import com.squareup.otto.Subscribe
import com.squareup.picasso.Picasso

/**
 * The base fragment inflates this layout, and onCreateView then looks up R.id.list inside it.
 */
@InjectContent(R.layout.layout_wow_recycler_view)
open class WeatherFragment : BaseFourStatesFragment(), LoaderTaskCallback, ViewPagerItem {

    companion object {
        /**
         * Row view types returned by getItemViewType. UNKNOWN covers entries that are neither a
         * WeatherModel nor a BannerPack.
         */
        val BANNER = 1
        val WEATHER = 2
        val UNKNOWN = 10101

        fun getInstance(date: String, positionInPager: Int): WeatherFragment {
            val fragment = WeatherFragment()
            val args = Bundle()
            args.putString("date", date)
            args.putInt("position", positionInPager)
            fragment.arguments = args
            return fragment
        }
    }

    protected var list: RecyclerView? = null

    /**
     * Written only by setUserVisibility. onCreate sets it to true for the page at position 0.
     */
    protected var isVisibleForUser: Boolean = false

    @Arg("position")
    @State("position")
    protected var position: Int = 0

    @Arg("date")
    @State("date")
    private var date: String? = null

    @State("weather_models")
    private val weatherModels: ArrayList<WeatherModel> = ArrayList()

    private var adapter: WeatherAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (position == 0) {
            setUserVisibility(true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A null view from super skips the list setup, so list stays null and later list?. calls
        // do nothing.
        return super.onCreateView(inflater, container, savedInstanceState)?.also {
            list = it.findViewById(R.id.list)
            list?.layoutManager = LinearLayoutManager(activity)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAdapter()
        list?.setBackgroundColor(themeColor(R.attr.mainCardBackgroundColor))
        // initAdapter has already run, so updateUI can redraw the restored weatherModels. Without
        // saved state, the request task runs instead.
        if (savedInstanceState != null) {
            updateUI()
        } else {
            execute(this)
        }
    }

    private fun initAdapter() {
        // The adapter is reused when the view is recreated and only reattached to the new list. It
        // is created only once a context exists.
        if (adapter == null && context != null) {
            adapter = WeatherAdapter(requireContext())
        }
        list?.adapter = adapter
    }

    private fun updateUI() {
        adapter?.notifyDataSetChanged()
    }

    override fun onRetryClick() {
        execute(this)
    }

    override fun onPreExecute() {
        showLoading()
    }

    override fun runTaskBody(): BaseApiResponse {
        // date must have arrived through the getInstance argument, or the !! throws inside the
        // task.
        val request = WeatherRequest(date!!)
        return request.executeRequest()
    }

    override fun onTaskFinish(response: BaseApiResponse) {
        // The task can finish after the fragment is detached, and the state calls below need it
        // attached.
        if (!isAdded) return

        (response as? WeatherResponse)
                ?.result
                ?.let {
                    // toMutableList passes a copy of the result to addItems. updateUI must follow,
                    // because addItems does not notify the adapter itself.
                    adapter?.addItems(it.toMutableList())
                    updateUI()
                    showContent()
                }
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (!isAdded) return

        // EMPTY_DATA_ERROR shows the empty state. Any other code is turned into a message by
        // getErrorMessage.
        if (errorCode == BaseApiResponse.ErrorCodes.EMPTY_DATA_ERROR) {
            showEmpty()
        } else {
            showError(getErrorMessage(errorCode))
        }
    }

    @Suppress("unused")
    @Subscribe
    fun onUrlChanged(event: OnUrlChangeEvent) {
        if (isAdded) {
            executeAsync(this)
        }
    }

    override fun setUserVisibility(isVisibleToUser: Boolean) {
        isVisibleForUser = isVisibleToUser
    }


    /**
     * Subclasses can supply another row layout. Ids missing from it leave the matching holder
     * fields null, and bindView skips those views.
     */
    protected open fun getItemLayoutResId(): Int {
        return R.layout.item_weather
    }

    /**
     * An inner class, so it reads and fills the fragment's weatherModels directly rather than
     * keeping its own list.
     */
    inner class WeatherAdapter(context: Context) : BaseAdapter<RecyclerView.ViewHolder>(context) {

        /**
         * 100 dp converted to pixels, used both for the placeholder size and for Picasso's resize.
         */
        private val width = dpToPixels(100f).toInt()
        private val height = dpToPixels(100f).toInt()

        private val placeHolder = PlaceHolders.whiteRect(width, height)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // viewType comes from getItemViewType, and UNKNOWN falls to the else branch.
            return when (viewType) {
                WEATHER -> {
                    val view = LayoutInflater.from(parent.context).inflate(getItemLayoutResId(), parent, false)
                    ViewHolder(view)
                }
                BANNER -> createBannerViewHolder()
                else -> createUnknownViewHolder()
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // UNKNOWN rows get no binding. Banner rows get their BannerPack through BaseAdapter's
            // getBanner.
            when (getItemViewType(position)) {
                WEATHER -> (holder as ViewHolder).bindView(weatherModels[position])
                BANNER -> (holder as BaseAdapter.BannerViewHolder).bind(getBanner(weatherModels, position))
            }
        }

        fun addItems(weatherList: List<WeatherModel>) {
            // New models are merged through addUnique. BannerManager then gets the whole list with
            // the WEATHER_LIST place, the isTablet flag and the WEATHER rule.
            weatherModels.addUnique(weatherList)
            BannerManager.addBannerToList(weatherModels, BannerPlace.WEATHER_LIST,
                    isTablet, BannerAddingRule.WEATHER)
        }

        override fun getItemViewType(position: Int): Int {
            // For example, a BannerPack entry gives BANNER (1), a WeatherModel gives WEATHER (2),
            // and anything else gives UNKNOWN (10101).
            return when (val model = weatherModels[position] as? ViewModel) {
                is WeatherModel -> WEATHER
                is BannerPack -> BANNER
                else -> UNKNOWN
            }
        }

        override fun getItemCount(): Int {
            return weatherModels.size
        }

        /**
         * ButterKnife.bind in init fills these fields through the generated ViewBinding class.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            @BindView(R.id.weather_image_view)
            @JvmField
            var weatherImage: ImageView? = null

            @BindView(R.id.weather_time_text_view)
            @JvmField
            var dayTimeTV: TextView? = null

            @BindView(R.id.weather_teperature_text_view)
            @JvmField
            var temperatureTV: TextView? = null

            @BindView(R.id.weather_air_text_view)
            @JvmField
            var airHumidityTV: TextView? = null

            @BindView(R.id.weather_features_text_view)
            @JvmField
            var featuresWeatherTV: TextView? = null

            @BindView(R.id.weather_pressure_text_view)
            @JvmField
            var pressureTV: TextView? = null

            @BindView(R.id.weather_wind_text_view)
            @JvmField
            var windSpeedTV: TextView? = null

            init {
                ButterKnife.bind(this, itemView)
            }

            fun bindView(weatherModel: WeatherModel?) {
                weatherModel?.let {
                    dayTimeTV?.text = it.dayTime
                    // switchViewState gets false when the value is null or empty, so absent data
                    // switches that view's state off.
                    UIController.switchViewState(dayTimeTV, isEmpty(it.dayTime).not())

                    temperatureTV?.text = it.temperature
                    UIController.switchViewState(temperatureTV, isEmpty(it.temperature).not())

                    featuresWeatherTV?.text = it.featuresWeather
                    UIController.switchViewState(featuresWeatherTV, isEmpty(it.featuresWeather).not())

                    pressureTV?.text = it.pressure
                    UIController.switchViewState(pressureTV, isEmpty(it.pressure).not())

                    airHumidityTV?.text = it.airHumidity
                    UIController.switchViewState(airHumidityTV, isEmpty(it.airHumidity).not())

                    windSpeedTV?.text = it.windSpeed
                    UIController.switchViewState(windSpeedTV, isEmpty(it.windSpeed).not())

                    // The image is resized to 100 dp square and center-cropped. The white
                    // rectangle shows while loading and stays if the load fails.
                    weatherImage?.let { image -> Picasso.get()
                            .load(it.image)
                            .error(placeHolder)
                            .placeholder(placeHolder)
                            .resize(width, height)
                            .centerCrop()
                            .into(image) }
                }
            }

            private fun isEmpty(value: CharSequence?): Boolean {
                // For example, "" and null both return true, while "12°" returns false.
                return value == null || value.isEmpty()
            }
        }
    }
}
