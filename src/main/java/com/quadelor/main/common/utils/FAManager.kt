/*
 * Sends analytics events and user properties to Firebase Analytics, attaching city and identity
 * data to each. refreshUserIdAndParameters writes the user id and identifier properties onto the
 * shared Firebase instance. The inner Builder collects per-event parameters in a Bundle that its
 * constructor pre-fills with section, city, user and device identifiers. Builder.send checks that
 * an event and the key identifiers are present before logging. The Event, Section and Param enums
 * hold the exact string names sent to Firebase.
 */
package com.quadelor.main.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.provider.Settings
import com.quadelor.main.App
import com.quadelor.main.Config
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Класс для отправки статистики в Google Firebase Analytics.
 * Также содержит Firebase event'ы, параметры и названия разделов.
 */
class FAManager(private val context: Context) {

    /**
     * One instance is obtained at construction and shared by user-property updates and every
     * Builder's send.
     */
    private val firebaseAnalytics = FirebaseAnalytics.getInstance(context)

    // Рекламный идентификатор; при ошибке или пустом значении возвращается «null»
    private fun getClientId(): String {
        // Any Throwable from the advertising-id lookup, or a missing or empty id, yields the
        // literal text "null" rather than a null value, so checkParameter never rejects CLIENT_ID
        // as empty.
        return try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            adInfo.id?.takeUnless { it.equals("", true) } ?: "null"
        } catch (e: Throwable) {
            "null"
        }
    }

    // ANDROID_ID устройства
    @SuppressLint("HardwareIds")
    private fun getAdditionalClientId(): String {
        val result = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        return result
    }

    private fun setUserProperty(key: Param, value: String) = firebaseAnalytics.setUserProperty(key.value, value)

    private fun sendData(event: Event, data: Bundle) = firebaseAnalytics.logEvent(event.value, data)

    /**
     * The context argument is not read; the id comes from the injected auth settings, with the
     * literal text "null" when no userId is stored.
     */
    private fun getUserId(context: Context): String {
        val authSettings = App.injector.authSettings

        return authSettings.userId ?: "null"
    }

    /**
     * Each call re-reads the user id, both device identifiers and the Config city, so values set
     * earlier are replaced by current ones.
     */
    fun refreshUserIdAndParameters() {
        firebaseAnalytics.setUserId(getUserId(context))

        setUserProperty(Param.USER_ID, getUserId(context))
        setUserProperty(Param.CLIENT_ID, getClientId())
        setUserProperty(Param.ADDITIONAL_CLIENT_ID, getAdditionalClientId())
        setUserProperty(Param.SELECTED_CITY_NAME, Config.CITY)
        setUserProperty(Param.SELECTED_CITY_ID, Config.SITE_ID)
    }

    /**
     * Класс для удобного использования
     ```
     val fa = FAManager(context)
     val event: FAManager.Event = FAManager.Event.xxxxxx
     val section: FAManager.Section = FAManager.Section.xxxxxx
     val parameterName: FAManager.Param = FAManager.Param.xxxxxx
     val value: String = "xxxxx"

     fa.Builder(context, event, section)
     .setEvent(event) // вы можете использовать метод setEvent типа шага, а не в конструкторе
     .addParameter(parameterName, value) // сколько угодно параметров
     .send() // firebase event будет отправлен только по этому методу
     ```
     */
    inner class Builder(context: Context, private var event: Event?, section: Section) {

        private val data: Bundle = Bundle()

        /**
         * Defaults are written first, so a later addParameter with the same Param overwrites them;
         * for example addParameter(Param.SECTION_NAME, "x") replaces the section passed to the
         * constructor.
         */
        init {
            addParameter(Param.SECTION_NAME, section.value)
            addParameter(Param.SELECTED_CITY_NAME, Config.CITY)
            addParameter(Param.SELECTED_CITY_ID, Config.SITE_ID)
            addParameter(Param.USER_ID, getUserId(context))
            addParameter(Param.ADDITIONAL_CLIENT_ID, getAdditionalClientId())
            addParameter(Param.CLIENT_ID, getClientId())
        }

        fun setEvent(event: Event): Builder {
            this.event = event
            return this
        }

        fun addParameter(parameter: Param, value: String): Builder {
            data.putString(parameter.value, value)
            return this
        }

        /**
         * Throws IllegalStateException without logging when validation fails; the non-null
         * assertion runs only after checkState has confirmed that event is set.
         */
        fun send() {
            checkState()
            sendData(event!!, data)
        }

        /**
         * Only the section name and the two device identifiers are required; USER_ID and city
         * values are sent even if empty.
         */
        private fun checkState() {
            if (event == null) throw IllegalStateException("Event is null")
            checkParameter(Param.SECTION_NAME)
            checkParameter(Param.CLIENT_ID)
            checkParameter(Param.ADDITIONAL_CLIENT_ID)
        }

        /**
         * A key is rejected if it is absent from the Bundle or its string is empty; the first
         * check guarantees the later non-null assertion holds.
         */
        private fun checkParameter(parameter: Param) {
            if (data[parameter.value] == null)
                throw IllegalStateException("Parameter $parameter is null")
            if (data.getString(parameter.value)!!.equals("", true))
                throw IllegalStateException("Parameter $parameter is empty")
        }
    }

    /**
     * Each value is the event name passed to logEvent.
     */
    enum class Event(val value: String) {
        ADD_ADS("add_ads"),
        ADD_VACANCY("add_vacancy"),
        ADD_AUTO("add_auto"),
        ADD_ESTATE("add_estate"),
        ADD_EVENT("add_event"),
        ADD_QUESTION("add_question"),
        ADD_NEWS("add_news"),
        CATALOG_VIEW("catalog_view"),
        SCREEN_VIEW("manual_screen_view"),
        SEARCH_RESULT("search_result"),
        SELECT_DATE("select_date"),
        SELECT_CITY("select_city")
    }

    /**
     * Each value is stored by the Builder under Param.SECTION_NAME, the "navigation_name" key.
     */
    enum class Section(val value: String) {
        ABOUT("About project"),
        AUTHORIZATION("Authorization"),
        AUTO("Auto"),
        BOARD("Ads"),
        CATALOG("Catalog"),
        CATALOG_COMPANY("Catalog company"),
        CATALOG_LEISURE("Catalog leisure"),
        CATALOG_SHOPPING("Catalog shopping"),
        COMMENTS("Comments"),
        ESTATE("Estate"),
        EVENTS("Events"),
        FAQ("FAQ"),
        FEEDBACK("Feedback"),
        JOB("Job"),
        MAIN_PAGE("Main page"),
        NEWS("News"),
        PHOTOREPORT("Photoreport"),
        REFERENCE("reference"),
        SETTINGS("Settings"),
        WEATHER("Weather"),
        WHATS_NEW("Whats new"),
        PAYMENT("payment")
    }

    /**
     * Each value serves both as a Bundle key in Builder and as a user property name in
     * refreshUserIdAndParameters.
     */
    enum class Param(val value: String) {
        SECTION_NAME("navigation_name"),
        SCREEN_NAME("screen_name"),
        USER_ID("user_id"),
        CLIENT_ID("client_id"),
        ADDITIONAL_CLIENT_ID("additional_client_id"),
        CURRENT_CITY("selected_city"),
        SEARCH_WORD("search_word"),
        TAB_NAME("tab_name"),
        CATEGORY_ID("category_id"),
        CATEGORY_NAME("category_name"),
        NEWS_ID("news_id"),
        AUTHOR("author_name"),
        SUBCATEGORY_ID("subcategory_id"),
        SUBCATEGORY_NAME("subcategory_name"),
        CATALOG_ID("catalog_id"),
        CATALOG_NAME("catalog_name"),
        EVENT_NAME("event_name"),
        SELECTED_CITY_NAME("selected_city_name"),
        SELECTED_CITY_ID("selected_city_id")
    }

}
