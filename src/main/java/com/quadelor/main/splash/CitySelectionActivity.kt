/*
 * Lets the user pick a city from a list that a background request loads, either through a
 * searchable dialog or by confirming a city matched to the device location. onCreate starts the
 * load; onPreExecute hides the controls, runTaskBody fetches the data, and onTaskFinish stores the
 * grouped map in result. The dialog gets that map as an argument and posts OnCitySelectedEvent on
 * the bus, which fills the city field. setCity then saves the choice, clears the caches and
 * finishes with RESULT_OK. The location observer and onTaskFinish share result and location, so
 * whichever runs second calls checkLocation.
 */
package com.quadelor.main.splash

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.quadelor.main.Config
import com.quadelor.main.R
import com.quadelor.main.banners.BannerManager
import com.quadelor.main.common.cache.CisCache
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.common.view.base.BaseView
import com.quadelor.main.common.view.base.CISBaseActivity
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.base.BaseEvent
import com.quadelor.main.framework.utils.BusProvider
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.repository.databases.dao.CategoryDataController
import com.quadelor.main.repository.databases.dao.CommonNewsDataController
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.splash.api.CityParser
import com.quadelor.main.splash.api.CityRequest
import com.quadelor.main.splash.api.CityResponse
import com.quadelor.main.splash.models.City
import com.quadelor.main.widget.CircularProgress
import com.quadelor.main.widget.common.TextView
import com.google.firebase.messaging.FirebaseMessaging
import com.rengwuxian.materialedittext.MaterialEditText
import com.squareup.otto.Subscribe
import java.io.Serializable
import java.util.Collections
import java.util.Locale
import javax.inject.Inject

class CitySelectionActivity : CISBaseActivity(), LoaderTaskCallback {

    @JvmField
    @BindView(R.id.btn_select_city)
    var select: Button? = null
    @JvmField
    @BindView(R.id.btn_exit)
    var exit: View? = null
    @JvmField
    @BindView(R.id.rules)
    var textOfRules: TextView? = null
    @JvmField
    @BindView(R.id.spinner)
    var cityList: TextView? = null
    @JvmField
    @BindView(R.id.progress)
    var progress: CircularProgress? = null
    @JvmField
    @BindView(R.id.arrow)
    var arrow: View? = null

    /**
     * Can be set by the bus event, by the location alert or by setCity's own matching loop.
     * setCity does its saving work only when this is non-null.
     */
    private var selectedCity: City? = null
    /**
     * Holds the latest fix from the location observer, possibly null. onTaskFinish reads it to
     * check a fix that arrived before the city list.
     */
    var location: Location? = null
    override fun getSection(): FAManager.Section = FAManager.Section.SETTINGS

    @Inject
    lateinit var updatesDataController: CategoryDataController

    @Inject
    lateinit var commonNewsDataController: CommonNewsDataController

    /**
     * Maps a group key to its cities. It stays empty until a request succeeds, so the observer
     * skips checkLocation while it is empty and the dialog shows an empty list.
     */
    var result: MutableMap<String, List<City>> = mutableMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city_selection)
        // Injection has to run before setCity uses the two data controllers.
        injector.inject(this)
        injectViews()
        // Starts the city load; the retry in onTaskFinishWithError starts it again.
        executeAsync(this)
        select?.setOnClickListener {
            setCity()
        }
        exit?.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        initRules()

        cityList?.setOnClickListener {
            val dialog = CitySelectionDialog()
            val bundle = Bundle()
            // The map is handed over as Serializable. Both mutableMapOf and toMutableMap give a
            // LinkedHashMap, which the dialog casts back to a map.
            bundle.putSerializable("data", result as Serializable)
            dialog.arguments = bundle
            (this as CISBaseActivity).showDialog(dialog)
        }

        sendFAScreen()
        requestPermission(BaseActivity.Permission.LOCATION) {
            onGranted {

                // The observer stays registered until a non-null fix has been checked against the
                // loaded city list. Each fix is kept in location, so onTaskFinish can still check an
                // early one.
                app.locationObserver.observe(this@CitySelectionActivity, object : Observer<Location?> {
                    override fun onChanged(it: Location?) {
                        location = it
                        if (it != null && result.isNotEmpty()) {
                            checkLocation(it)
                            app.locationObserver.removeObserver(this)
                        }
                    }
                })
            }
        }
    }

    private fun setCity() {
        // Compares the text in cityList with every city name, ignoring case, and stops at the
        // first match through the labelled break. For example, "moscow" matches a city named
        // "Moscow". With no match, selectedCity keeps any earlier value.
        loop@ for (s in result.keys)
            for (city in result[s]!!) {
                if (cityList?.text.toString().equals(city.name, true)) {
                    selectedCity = city
                    break@loop
                }
            }
        // All saving, clearing and analytics steps run only when a city is known; otherwise the
        // screen stays open.
        if (selectedCity != null) {
            // Runs before Config.saveConfig, while Config.SITE_ID still holds whatever it held on
            // entry to setCity.
            subscribeOnCloudMessaging()
            Config.saveConfig(this, selectedCity!!) // сохранеям выбранный город
            CisCache.getInstance().clearAll() // очищаем кеш
            setResult(Activity.RESULT_OK) // отправляем результат об успешном выборе города
            BannerManager.resetBanners()
            updatesDataController.deleteAllCategories()
            commonNewsDataController.deleteAll()

            //отправляем Event с анлитикой
            faSender(FAManager.Event.SELECT_CITY)
                    .addParameter(FAManager.Param.SELECTED_CITY_ID, selectedCity!!.id)
                    .addParameter(FAManager.Param.SELECTED_CITY_NAME, selectedCity!!.name).send()
            // обновляем userId и параметры аналитики
            faManager.refreshUserIdAndParameters()
            finish()
        }
    }

    /**
     * Topics are "city-" followed by the id. The old topic is dropped only when SITE_ID is
     * non-empty. Outcomes are logged only in debug builds and never block the selection.
     */
    private fun subscribeOnCloudMessaging() {
        if (Config.SITE_ID.isNotEmpty()) {
            // если есть старый город, надо отписаться от пушек для него
            val oldTopic = "city-${Config.SITE_ID}"
            FirebaseMessaging.getInstance().unsubscribeFromTopic(oldTopic)
                    .addOnCompleteListener { task ->
                        if (Config.DEBUG)
                            log("Unsubscribing on topic $oldTopic ${if (task.isSuccessful) "successed" else "failed"}")
                    }
        }
        val newTopic = "city-${selectedCity?.id}"
        FirebaseMessaging.getInstance().subscribeToTopic(newTopic)
                .addOnCompleteListener { task ->
                    if (Config.DEBUG)
                        log("Subscribing on topic $newTopic ${if (task.isSuccessful) "successed" else "failed"}")
                }
    }

    /**
     * Hides the controls and shows an indeterminate spinner until onTaskFinish or
     * onTaskFinishWithError runs.
     */
    override fun onPreExecute() {
        UIController.hideViews(select, cityList, exit, arrow)
        UIController.showView(progress)
        progress?.isIndeterminate = true
    }

    /**
     * Performs the request; its response goes to onTaskFinish.
     */
    override fun runTaskBody(): BaseApiResponse = CityRequest().executeRequest()

    /**
     * The controls come back in every case. A response that is not a CityResponse, or has no
     * result, leaves result unchanged.
     */
    override fun onTaskFinish(response: BaseApiResponse) {
        UIController.showViews(select, cityList, exit, arrow)
        UIController.hideView(progress)
        (response as? CityResponse)?.result?.toMutableMap()?.let { map ->
            result = map
            // Handles a fix that arrived before the list. removeObservers drops every observer
            // tied to this activity, so the observer cannot check the same location a second time.
            location?.let {
                checkLocation(it)
                app.locationObserver.removeObservers(this)
            }
        }
    }

    /**
     * Shows the error text with a retry question. Positive reloads; negative cancels and closes.
     * The controls stay hidden until a later load succeeds.
     */
    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        UIController.hideView(progress)
        showAlert(String.format("%s\n\n%s?", getErrorMessage(errorCode), getString(R.string.try_again)), object : BaseView.OnAlertClickListener {
            override fun onClickPositive() {
                executeAsync(this@CitySelectionActivity)
            }

            override fun onClickNegative() {
                exit()
            }
        })
    }

    /**
     * Receives the choice the dialog posts. It only fills the field; nothing is saved until the
     * select button runs setCity.
     */
    @Subscribe
    fun onCitySelected(event: OnCitySelectedEvent) {
        selectedCity = event.city
        cityList?.setText(event.city.name)

    }

    private fun exit() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Colours the trailing part of the text and makes it clickable. The span starts at the full
     * length minus the link text's length. For example, a 40-character text with a 10-character
     * link gets a span from 30 to 40. A highlight colour of 0 leaves no visible tap highlight.
     */
    private fun initRules() {
        val rulesText = getString(R.string.rules_of_usage_text, getString(R.string.rules_of_usage))
        val start = rulesText.length - getString(R.string.rules_of_usage).length
        val end = rulesText.length
        val linkSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                showRulesOfUsage()
            }
        }

        val ss = SpannableString(rulesText)
        ss.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.green_primary)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(linkSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textOfRules?.setText(ss)
        textOfRules?.setMovementMethod(LinkMovementMethod.getInstance())
        textOfRules?.setHighlightColor(0)
    }

    /**
     * Geocodes on a new thread because getFromLocation blocks, asking for up to 100 addresses. The
     * first address whose locality equals a city name, ignoring case, shows one alert on the UI
     * thread; return@Thread then ends the search. Confirming selects that city and calls setCity,
     * which saves and finishes; declining does nothing. Exceptions are only printed.
     */
    fun checkLocation(location: Location) {
        val geocoder = Geocoder(this)
        Thread { try {
            val addresses = geocoder.getFromLocation(location.latitude, location.longitude, 100)
            for (address in addresses) {
                for (s in result.keys) {
                    for (city in result[s]!!) {
                        if (city.name.equals(address.locality, true)) {
                            runOnUiThread { if (!isFinishing) showAlert(getString(R.string.you_are_from_city, city.name), object : BaseView.OnAlertClickListener {
                                override fun onClickPositive() {
                                    selectedCity = city
                                    cityList?.setText(city.name)
                                    setCity()
                                }

                                override fun onClickNegative() {

                                }

                            }) }
                            return@Thread
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } }.start()

    }

    /**
     * Parses the whole asset and merges its groups into data, replacing any groups with the same
     * keys. On any failure the map is left as it was and the error is printed.
     */
    private fun addTestCity(data: MutableMap<String, List<City>>?) {
        try {
            //add test city manually
            val file = assets.open("test_cities.json")
            val buffer = ByteArray(file.available())
            file.read(buffer)
            data?.putAll(CityParser().parseJSON(String(buffer))!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getScreenName(): String = "Choosing city"

    /**
     * Shows the cities as a flat list of group headers and cities, filtered live by the search
     * field. A tap posts the city on the bus and closes the dialog.
     */
    class CitySelectionDialog : androidx.fragment.app.DialogFragment(), CitySelectionAdapter.Callback {

        @JvmField
        @BindView(R.id.search)
        var search: MaterialEditText? = null

        @JvmField
        @BindView(R.id.list)
        var list: RecyclerView? = null

        @JvmField
        @BindView(R.id.close)
        var close: com.quadelor.main.widget.common.TextView? = null

        @JvmField
        @BindView(R.id.sizeContainer)
        var sizeContainer: ConstraintLayout? = null

        /**
         * The full map from the arguments; every search filters from this map, not from the
         * previous result.
         */
        private var data: Map<String, List<City>>? = null

        private var adapter: CitySelectionAdapter? = null

        /**
         * Plain compareTo is case-sensitive, so names starting with an uppercase letter sort
         * before lowercase ones.
         */
        private val cityComparator: (City, City) -> Int = { i, d ->
            i.name.compareTo(d.name)
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.dialog_selection_city, container, false)


        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            ButterKnife.bind(this, view)
            setDialogSize()
            data = arguments?.getSerializable("data") as? MutableMap<String, List<City>>
            close?.setOnClickListener {
                dismiss()
            }

            adapter = CitySelectionAdapter(context!!, convertSearchResultToList(data!!), this)
            list?.layoutManager = LinearLayoutManager(context)
            list?.adapter = adapter

            search?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    // Matches a lowercase substring in the default locale and keeps each city
                    // under its original key. Groups with no match are dropped. For example, "ar"
                    // keeps "Barnaul" but removes groups with no such name. An empty query
                    // restores the full map.
                    val text = s.toString().toLowerCase(Locale.getDefault())
                    val result = if (text.isNotEmpty()) {
                        val res = hashMapOf<String, MutableList<City>>()
                        for (key in (data!!.keys)) {
                            for (i in data!![key]!!) {
                                if (i.name.toLowerCase(Locale.getDefault()).contains(text))
                                    res.getOrPut(key, { mutableListOf() }).add(i)
                            }
                        }
                        res
                    } else
                        data

                    adapter?.refresh(convertSearchResultToList(result!!))
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }
            })
        }


        /**
         * Posts the event first, so the activity's subscriber gets the city, then closes.
         */
        override fun onCitySelected(city: City) {
            BusProvider.post(OnCitySelectedEvent(city))
            dismiss()
        }

        /**
         * Flattens the map into header strings followed by their cities. Keys are sorted ignoring
         * case, and empty keys are skipped along with their cities. Each city list is sorted in
         * place, which reorders the lists inside the map itself. For example, {"b":[Y,X],"A":[Z]}
         * becomes ["A",Z,"b",X,Y].
         */
        private fun convertSearchResultToList(result: Map<String, List<City>>): MutableList<Any> {
            val list: MutableList<Any> = mutableListOf()
            val keys = arrayListOf<String>().also { it.addAll(result.keys) }
            Collections.sort(keys, String.CASE_INSENSITIVE_ORDER)
            for (key in keys) {
                if (key.isNotEmpty()) {
                    list.add(key)
                    Collections.sort(result[key]!!, { a, b -> cityComparator(a, b) })
                    list.addAll(result[key]!!)
                }
            }
            return list
        }

        /**
         * The screen size changes on rotation, so the dialog size is computed again.
         */
        override fun onConfigurationChanged(newConfig: Configuration) {
            super.onConfigurationChanged(newConfig)
            setDialogSize()
        }

        /**
         * Sizes the container from the screen size: 50% width and 80% height in landscape, 80% of
         * both in portrait. For example, a 1080×1920 portrait screen gives 864×1536.
         */
        private fun setDialogSize() {
            val context = context
            val params = sizeContainer?.layoutParams
            val display = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val size = Point()
            display.defaultDisplay.getSize(size)
            val width = size.x
            val height = size.y

            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params?.width = (width * 0.5).toInt()
                params?.height = (height * 0.8).toInt()
            } else {
                params?.width = (width * 0.8).toInt()
                params?.height = (height * 0.8).toInt()
            }
            sizeContainer?.layoutParams = params
        }

    }

    class OnCitySelectedEvent(val city: City) : BaseEvent()
}
