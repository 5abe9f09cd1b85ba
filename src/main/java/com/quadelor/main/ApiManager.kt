/*
 * Holds the string vocabulary the app uses to build requests to its backend API. It has a base-URL
 * builder, names for request metadata with the known version values, and one nested object per
 * feature that pairs an endpoint path with its parameter keys. Nothing here sends a request or
 * keeps mutable state, and getApiUrl() ends in "/api2/", so an ENDPOINT such as "news" can follow
 * it directly. Enums stand for fixed parameter values, and each overrides toString to return its
 * wire string rather than its constant name. Every field is a @JvmField val, so Java reads it as a
 * static field of the enclosing object's class.
 */
package com.quadelor.main

/**
 * As a Kotlin object this is a single instance whose vals are set once, on first access, and never
 * reassigned.
 */
object ApiManager {

    /**
     * These are only names. The values for the three "Android-" names are not held here, and the
     * version values below are plain strings.
     */
    @JvmField
    val API_VERSION_NAME = "Api-version"
    /**
     * Known values for API_VERSION_NAME run from 2.0.1 to 2.0.6. Nothing in this object picks one,
     * so the caller decides which version a request declares.
     */
    @JvmField
    val API_VERSION_VALUE_2_0_1 = "2.0.1"
    @JvmField
    val API_VERSION_VALUE_2_0_2 = "2.0.2"
    @JvmField
    val API_VERSION_VALUE_2_0_3 = "2.0.3"
    @JvmField
    val API_VERSION_VALUE_2_0_4 = "2.0.4"
    @JvmField
    val API_VERSION_VALUE_2_0_5 = "2.0.5"
    @JvmField
    val API_VERSION_VALUE_2_0_6 = "2.0.6"
    @JvmField
    val API_PACKAGE_NAME = "Android-package-name"
    @JvmField
    val API_VERSION_CODE = "Android-version-code"
    @JvmField
    val API_ANDROID_API_VERSION = "Android-api-version"

    /**
     * This is the shared paging key. MainSearch.PARAM_PAGE and Author.PAGE hold the same "page"
     * string, so any of the three yields the same parameter.
     */
    @JvmField
    val PARAM_PAGE = "page"

    /**
     * Config.SITE_URL is read on each call and not cached here, and "/api2/" is appended to it
     * unchanged.
     */
    fun getApiUrl(): String {
        return String.format("%s%s", Config.SITE_URL, "/api2/")
    }

    /**
     * Does the same join for an explicit root, so siteUrl "X" gives "X/api2/". Nothing is trimmed,
     * so "X/" gives "X//api2/".
     */
    fun getApiUrl(siteUrl: String): String{
        return String.format("%s%s", siteUrl, "/api2/")
    }

    /**
     * Holds the "updates" endpoint with its country and lang keys.
     */
    object Updates {

        @JvmField
        val ENDPOINT = "updates"

        @JvmField
        val PARAM_COUNTRY = "country"

        @JvmField
        val PARAM_LANG = "lang"
    }

    object News {

        @JvmField
        val ENDPOINT = "news"

        @JvmField
        val PARAM_CATEGORY = "category"

        @JvmField
        val PARAM_SUBJECT_ID = "subject_id"

        @JvmField
        val PARAM_LIMIT = "limit"

        @JvmField
        val PARAM_IDS = "ids"

        /**
         * The key "palma" is declared in nine objects: News, Catalog, Map, Photo, Auto, Board,
         * Job, Estate and Lenta. Only Catalog, Map, Photo, Auto and Estate declare a Palma enum
         * listing values for it.
         */
        @JvmField
        val PARAM_PALMA = "palma"
        /**
         * Search text goes under the one-letter key "s" here and in Catalog, Board and Job
         * (Reference's SEARCH_QUERY is also "s"). Map uses "search_query" and MainSearch uses
         * "query".
         */
        @JvmField
        val PARAM_SEARCH_QUERY = "s"

        @JvmField
        val SUBJECT = "subject"
    }

    /**
     * Keys for the "comment" endpoint. A target is named by page_type together with page_id, and
     * PageType below lists the page_type strings.
     */
    object Comments {
        @JvmField
        val ENDPOINT = "comment"

        @JvmField
        val PARAM_TXT = "txt"

        @JvmField
        val PARAM_PAGE_TYPE = "page_type"

        @JvmField
        val PARAM_PAGE_ID = "page_id"

        @JvmField
        val PARAM_PARENT_ID = "pid"

        @JvmField
        val PARAM_REPLY_TO = "replyTo"

        /**
         * The "horse" key is declared separately in Comments, Feedback, Lenta and FAQ, always as
         * the same string.
         */
        @JvmField
        val PARAM_HORSE = "horse"

        @JvmField
        val PARAM_LIMIT = "limit"

        @JvmField
        val PARAM_SUBS = "subs"

        /**
         * Because toString returns the constructor string, EVENTS is sent as "afisha" and LENTA as
         * "lenta". name() still returns "EVENTS", so code that needs the wire value must use
         * toString or a string template, not name().
         */
        enum class PageType(private val type: String) {
            NEWS("news"),
            EVENTS("afisha"),
            CATALOG("catalog"),
            LENTA("lenta");

            override fun toString(): String {
                return type
            }
        }

    }

    /**
     * Feedback declares its page type key in two spellings, "pageType" and "page_type". Both exist
     * as separate constants, so the request builder chooses which one goes out.
     */
    object Feedback {
        @JvmField
        val ENDPOINT = "feedback"

        @JvmField
        val PARAM_TXT = "txt"

        @JvmField
        val PARAM_PHOTOS = "photos[]"

        @JvmField
        val PARAM_PAGE_ID = "page_id"

        @JvmField
        val PARAM_PAGE_TYPE: String = "pageType"

        @JvmField
        val PARAM_PAGE_TYPE_2: String = "page_type"

        @JvmField
        val PARAM_HORSE = "horse"

        @JvmField
        val PARAM_SUBS = "subs"

        @JvmField
        val PARAM_RATES = "rates"

        /**
         * This is a narrower set than Comments.PageType, holding only "afisha" and "catalog". The
         * two enums are distinct types even where their strings match, so one cannot be passed
         * where the other is typed.
         */
        enum class PageType(private val type: String) {
            EVENTS("afisha"),
            CATALOG("catalog");

            override fun toString(): String {
                return type
            }
        }

        /**
         * This path is nested under "feedback" but is still appended after the API root as one
         * string.
         */
        @JvmField
        val ENDPOINT_RATES = "feedback/rates"
    }

    /**
     * Keys for the "reg" endpoint. RegType supplies the regtype value, and id, email, name and
     * photo are separate keys beside it.
     */
    object Auth {

        @JvmField
        val ENDPOINT = "reg"

        @JvmField
        val PARAM_EMAIL = "email"

        @JvmField
        val PARAM_NAME = "name"

        @JvmField
        val PARAM_PHOTO = "photo"

        @JvmField
        val PARAM_ID = "id"

        @JvmField
        val PARAM_REG_TYPE = "regtype"

        /**
         * toString yields the two-letter code, so GOOGLE_PLUS becomes "gp" and FACEBOOK becomes
         * "fb".
         */
        enum class RegType(private val type: String) {
            VKONTAKTE("vk"),
            GOOGLE_PLUS("gp"),
            FACEBOOK("fb");

            override fun toString(): String {
                return type
            }
        }
    }

    /**
     * Holds the "auth/signup" keys. The name is sent under "fio" and the login under "username".
     */
    object Registration{
        @JvmField
        val ENDPOINT = "auth/signup"

        @JvmField
        val PARAM_EMAIL = "email"

        @JvmField
        val PARAM_NAME = "fio"

        @JvmField
        val PARAM_LOGIN = "username"

        @JvmField
        val PARAM_PASSWORD = "password"


    }

    /**
     * Its username and password key strings equal Registration's PARAM_LOGIN and PARAM_PASSWORD.
     * Only the endpoint "auth/signin" tells the two requests apart.
     */
    object SingIn{

        @JvmField
        val ENDPOINT = "auth/signin"

        @JvmField
        val PARAM_USER_NAME = "username"

        @JvmField
        val PARAM_USER_PASSWORD = "password"

    }

    /**
     * The lat, lng, cat_id and subcat_id keys are the same strings as Map's. The search key
     * differs: "s" here, "search_query" in Map.
     */
    object Catalog {

        @JvmField
        val ENDPOINT = "catalog"

        @JvmField
        val PARAM_PALMA = "palma"

        @JvmField
        val PARAM_LAT = "lat"

        @JvmField
        val PARAM_LNG = "lng"

        @JvmField
        val PARAM_CAT = "cat_id"

        @JvmField
        val PARAM_SUB_CAT = "subcat_id"

        @JvmField
        val PARAM_SEARCH_QUERY = "s"

        /**
         * Holds the same four strings as Map.Palma but is a separate enum type, so a value of one
         * is not accepted where the other is expected.
         */
        enum class Palma(private val type: String) {
            NEAR("near"),
            SEARCH_NEAR("search_near"),
            SEARCH("search"),
            ALBUMS("albums");

            override fun toString(): String {
                return type
            }
        }

        /**
         * These are extra paths beside ENDPOINT and are used exactly as written.
         */
        @JvmField
        val ENDPOINT_GEO = "catalog/geo"
        /**
         * ENDPOINT_PUT_RATING ends in "/", while ENDPOINT_GET_RATING adds "list" after the same
         * "catalog-rates" stem.
         */
        @JvmField
        val ENDPOINT_PUT_RATING = "catalog-rates/"
        @JvmField
        val ENDPOINT_GET_RATING = "catalog-rates/list"
    }

    /**
     * Holds the "catalog/map" keys. Besides the Catalog-style position and category keys, it has
     * for_map, with_phones, with_photo and distance.
     */
    object Map {

        @JvmField
        val ENDPOINT = "catalog/map"

        @JvmField
        val PARAM_PALMA = "palma"

        @JvmField
        val PARAM_LAT = "lat"

        @JvmField
        val PARAM_LNG = "lng"

        @JvmField
        val PARAM_CAT = "cat_id"

        @JvmField
        val PARAM_SUB_CAT = "subcat_id"

        @JvmField
        val PARAM_SEARCH_QUERY = "search_query"

        @JvmField
        val PARAM_FOR_MAP = "for_map"

        @JvmField
        val PARAM_WITH_PHONE = "with_phones"

        @JvmField
        val PARAM_WITH_PHOTO = "with_photo"

        @JvmField
        val PARAM_DISTANCE = "distance"

        /**
         * Each constant's toString returns the lowercase string, so SEARCH_NEAR is sent as
         * "search_near".
         */
        enum class Palma(private val type: String) {
            NEAR("near"),
            SEARCH_NEAR("search_near"),
            SEARCH("search"),
            ALBUMS("albums");

            override fun toString(): String {
                return type
            }
        }
    }

    /**
     * The endpoint string "afisha" also appears in Comments.PageType.EVENTS,
     * Feedback.PageType.EVENTS and Offer.EVENTS_ENDPOINT.
     */
    object Events{

        @JvmField
        val ENDPOINT = "afisha"

        @JvmField
        val PARAM_DATE = "date"

        @JvmField
        val PARAM_CATEGORY_ID = "cat_id"

        @JvmField
        val PARAM_ID = "id"

        @JvmField
        val PARAM_SESSIONS = "sessions"

    }

    /**
     * Holds the "photo" endpoint with a place_id key. Its Palma enum has the single value
     * "places".
     */
    object Photo{

        @JvmField
        val ENDPOINT = "photo"

        @JvmField
        val PARAM_PALMA = "palma"

        @JvmField
        val PARAM_PLACE_ID = "place_id"

        enum class Palma(private val type: String){
            PLACES("places");
            override fun toString(): String {
                return type
            }
        }

    }

    /**
     * These keys carry no PARAM_ prefix. AREA_ID sends "area" and SEARCH_QUERY sends "s".
     */
    object Reference{

        @JvmField
        val ENDPOINT = "spravka"

        @JvmField
        val AREA_ID = "area"

        @JvmField
        val SEARCH_QUERY = "s"

    }

    /**
     * Search here uses the mark_id and model_id keys and from/to pairs for price and year.
     * Addition below sends different strings for the mark and model.
     */
    object Auto{

        @JvmField
        val ENDPOINT = "auto"

        @JvmField
        val PARAM_PALMA = "palma"

        @JvmField
        val PARAM_MARK_ID = "mark_id"

        @JvmField
        val PARAM_MODEL_ID = "model_id"

        @JvmField
        val PARAM_PRICE_FROM = "price_from"

        @JvmField
        val PARAM_PRICE_TO = "price_to"

        @JvmField
        val PARAM_YEAR_FROM = "year_from"

        @JvmField
        val PARAM_YEAR_TO = "year_to"

        @JvmField
        val PARAM_CURRENCY_ID = "currency_id"

        @JvmField
        val PARAM_ID = "id"

        /**
         * FILTER is the only constant, and its toString gives "filter".
         */
        enum class Palma(private val type: String){
            FILTER("filter");
            override fun toString(): String {
                return type
            }

        }

        object Addition {

            @JvmField
            val ENDPOINT = "auto/create"

            /**
             * Despite the constant names, PARAM_MARK_ID sends "mark_name" and PARAM_MODEL_ID sends
             * "model_name". These are not interchangeable with Auto.PARAM_MARK_ID ("mark_id") and
             * Auto.PARAM_MODEL_ID ("model_id").
             */
            @JvmField
            val PARAM_MARK_ID = "mark_name"

            @JvmField
            val PARAM_MODEL_ID = "model_name"

            @JvmField
            val PARAM_TRANSPORT_TYPE = "modelType"

            @JvmField
            val PARAM_OPERATION_TYPE = "operation"

            @JvmField
            val PARAM_YEAR = "year"

            @JvmField
            val PARAM_STEERING_TYPE = "steering_type"

            @JvmField
            val PARAM_BODY_TYPE = "body_type"

            @JvmField
            val PARAM_ENGINE_CAPACITY = "engVolume"

            @JvmField
            val PARAM_COLOR_ID = "color_id"

            @JvmField
            val PARAM_ENGINE_POWER = "horsepower"

            @JvmField
            val PARAM_FUEL = "fuel"

            @JvmField
            val PARAM_DRIVE_TYPE = "drive_type"

            @JvmField
            val PARAM_GEARBOX = "gearbox"

            @JvmField
            val PARAM_DOORS = "doors"

            @JvmField
            val PARAM_MILEAGE = "race"

            @JvmField
            val PARAM_CURRENCY_ID = "currency_id"

            @JvmField
            val PARAM_PRICE = "price"

            /**
             * The brackets are literal characters of the key, so "auto_options" without them would
             * be a different parameter.
             */
            @JvmField
            val PARAM_ADDITIONAL_OPTIONS = "auto_options[]"

            @JvmField
            val PARAM_NOTE = "note"

            @JvmField
            val PARAM_DESCRIPTION = "txt"

            @JvmField
            val PARAM_CONTACT = "contact"

            /**
             * Phone is "phone[]" here and in Estate.Addition, but plain "phone" in Board.Addition
             * and Job.Addition.
             */
            @JvmField
            val PARAM_PHONE = "phone[]"

            @JvmField
            val PARAM_EMAIL = "email"

            @JvmField
            val PARAM_HIDDEN_EMAIL = "hidden_email"

            @JvmField
            val PARAM_PHOTO = "photo[]"

        }
    }

    object Board{

        /**Список обыявлений*/

        @JvmField
        val ENDPOINT = "doska"

        /**
         * These are two more paths under "doska". The category, palma and s keys are declared once
         * in this object for all three paths.
         */
        @JvmField
        val ENDPOINT_FULL = "doska/full"

        @JvmField
        val ENDPOINT_TEASER = "doska/teaser"

        @JvmField
        val PARAM_CATEGORY = "cat_id"

        @JvmField
        val PARAM_PALMA = "palma"

        @JvmField
        val PARAM_SEARCH_QUERY = "s"

        /**
         * Ad creation uses the separate endpoint "boardadv". It declares session_id and a captcha
         * key pair alongside the ad fields.
         */
        object Addition{

            @JvmField
            val ENDPOINT = "boardadv"

            @JvmField
            val PARAM_SESSION_ID = "session_id"

            @JvmField
            val PARAM_CATEGORY_ID = "cat_id"

            @JvmField
            val PARAM_PERIOD = "period"

            /**
             * Both captcha keys share the "captcha[...]" form, so the id and the input travel as
             * two separate fields.
             */
            @JvmField
            val PARAM_CAPTCHA_ID = "captcha[id]"

            @JvmField
            val PARAM_CAPTCHA_INPUT = "captcha[input]"

            @JvmField
            val PARAM_NAME = "name"

            @JvmField
            val PARAM_TEXT = "txt"

            @JvmField
            val PARAM_CONTACT = "contact"

            @JvmField
            val PARAM_EMAIL = "email"

            @JvmField
            val PARAM_HIDDEN_EMAIL = "hidden_email"

            @JvmField
            val PARAM_PHONE = "phone"

            /**
             * The key is "photos1[]", with a digit, unlike "photos[]" in Feedback, FAQ and Offer.
             */
            @JvmField
            val PARAM_PHOTOS = "photos1[]"

            @JvmField
            val PARAM_ID = "id"

        }

    }

    object Job{

        @JvmField
        val ENDPOINT = "job"

        @JvmField
        val PARAM_JOB_TYPE = "job_type"

        @JvmField
        val PARAM_CATEGORY_ID = "cat_id"

        @JvmField
        val PARAM_PAID = "paid"

        @JvmField
        val PARAM_PALMA = "palma"

        @JvmField
        val PARAM_SEARCH_QUERY = "s"

        /**
         * toString gives "vacancy" or "resume", the same values already written into the Addition
         * endpoint paths.
         */
        enum class JobType(private val type: String){
            VACANCY("vacancy"),
            RESUME("resume");

            override fun toString(): String {
                return type
            }
        }

        /**
         * LAST_FREE sends "0" and PAID sends "1". These come from the constructor strings, not the
         * ordinals, so reordering the constants would not change what is sent.
         */
        enum class SectionType(private val type: String){
            LAST_FREE("0"),
            PAID("1");

            override fun toString(): String {
                return type
            }
        }

        object Addition{

            /**
             * Both create paths already carry a "?job_type=" query, so any further query parameter
             * added to the URL must start with "&". The job_type key is the same string as
             * Job.PARAM_JOB_TYPE.
             */
            @JvmField
            val ENDPOINT_ADD_VACANCY = "job/create?job_type=vacancy"

            @JvmField
            val ENDPOINT_ADD_RESUME = "job/create?job_type=resume"

            @JvmField
            val ENDPOINT_ADDING_FORM = "job/form-options"

            @JvmField
            val PARAM_DESCRIPTION = "txt"

            @JvmField
            val PARAM_POSITION = "post"

            /**
             * The category key here is bracketed ("cat_id[]"), while Job.PARAM_CATEGORY_ID is
             * plain "cat_id", so they are different keys.
             */
            @JvmField
            val PARAM_CATEGORY = "cat_id[]"

            @JvmField
            val PARAM_ADDRESS = "address"

            @JvmField
            val PARAM_FULL_NAME = "fio"

            @JvmField
            val PARAM_BIRTHDAY = "birthday"

            @JvmField
            val PARAM_SALARY = "payment"

            @JvmField
            val PARAM_SALARY_FROM = "priceFrom"

            @JvmField
            val PARAM_SALARY_TO = "priceTo"

            @JvmField
            val PARAM_CURRENCY = "currency_id"

            @JvmField
            val PARAM_EMPLOYMENT = "graph_job"

            @JvmField
            val PARAM_EDUCATION = "education"

            @JvmField
            val PARAM_EXPERIENCE = "experience"

            @JvmField
            val PARAM_CONTACT = "contact"

            @JvmField
            val PARAM_NAME = "name"

            @JvmField
            val PARAM_PHONE = "phone"

            @JvmField
            val PARAM_EMAIL = "email"

            @JvmField
            val PARAM_HIDDEN_EMAIL = "hidden_email"

            @JvmField
            val PARAM_PHOTO = "photo[]"

        }

    }

    /**
     * Declares both a date key and a timestamp key side by side. Nothing here prefers one over the
     * other.
     */
    object Weather{

        @JvmField
        val ENDPOINT = "pogoda"

        @JvmField
        val PARAM_DATE = "date"

        @JvmField
        val PARAM_TIMESTAMP = "timestamp"

    }

    object Estate{

        @JvmField
        val ENDPOINT = "estate"

        @JvmField
        val PARAM_PALMA = "palma"

        /**
         * Area bounds are sent as "area_from" and "area_to". Estate.Addition sends a single "area"
         * instead.
         */
        @JvmField
        val PARAM_SQUARE_FROM = "area_from"

        @JvmField
        val PARAM_SQUARE_TO = "area_to"

        @JvmField
        val PARAM_PRICE_FROM = "price_from"

        @JvmField
        val PARAM_PRICE_TO = "price_to"

        @JvmField
        val PARAM_TYPE_NAME = "typename"

        @JvmField
        val PARAM_ROOMS_COUNT = "komnat"

        @JvmField
        val PARAM_OPERATION_ID = "operation"

        @JvmField
        val PARAM_ID = "id"

        @JvmField
        val PARAM_CURRENCY_ID = "currency_id"

        @JvmField
        val PARAM_FLOOR = "level"

        @JvmField
        val PARAM_AREA_ID = "rayon_id"

        /**
         * Shares "cars_count" with Addition.PARAM_NUMBER_OF_CARS, just as "level" and "operation"
         * also repeat in Addition.
         */
        @JvmField
        val PARAM_AUTO_PLACES_COUNT = "cars_count"

        enum class Palma(private val type: String){
            FILTER("filter");

            override fun toString(): String {
                return type
            }

        }

        /**
         * All is the only constant not in upper case. It sends "all", but name() returns "All".
         */
        enum class Type(private val type: String){
            All("all"),
            APARTMENT("apartment"),
            HOUSE("house"),
            OFFICE("office"),
            LANDPLOT("landplot"),
            GARAGE("garage"),
            COMMERCIAL("commercial"),
            NEW_BUILD("newbuild");

            override fun toString(): String {
                return type
            }
        }

        /**
         * Holds the "estate/create" keys. Type and subtype are sent as ids, and price, rent and
         * location details each have their own key.
         */
        object Addition{

            @JvmField
            val ENDPOINT = "estate/create"

            @JvmField
            val PARAM_ESTATE_TYPE = "estate_type_id"

            @JvmField
            val PARAM_ESTATE_SUBTYPE = "estate_subtype_id"

            @JvmField
            val PARAM_OPERATION = "operation"

            @JvmField
            val PARAM_CURRENCY = "currency_id"

            @JvmField
            val PARAM_PRICE_NEGOTIABLE = "negotiable_price"

            @JvmField
            val PARAM_BARGAIN_POSSIBLE = "bargain_possible"

            @JvmField
            val PARAM_WITHOUT_BROKER = "without_broker"

            @JvmField
            val PARAM_ADDRESS = "address"

            @JvmField
            val PARAM_AREA = "area"

            @JvmField
            val PARAM_BUILDING = "building"

            @JvmField
            val PARAM_ROOMS = "rooms"

            @JvmField
            val PARAM_FLOOR = "level"

            @JvmField
            val PARAM_YEAR_OF_CONSTRUCTION = "year_first_rent"

            @JvmField
            val PARAM_STATE = "condition_id"

            @JvmField
            val PARAM_WITH_PETS = "with_pet"

            @JvmField
            val PARAM_WITH_CHILDREN = "with_child"

            @JvmField
            val PARAM_NUMBER_OF_TENANT = "people_count"

            /**
             * This is the only bracketed location key, unlike address, area and building.
             */
            @JvmField
            val PARAM_DISTRICT = "district_id[]"

            @JvmField
            val PARAM_CREDIT_POSSIBLE = "credit_possible"

            @JvmField
            val PARAM_PRICE_FROM = "price_from"

            @JvmField
            val PARAM_PRICE_TO = "price_to"

            @JvmField
            val PARAM_PRICE = "price"

            @JvmField
            val PARAM_KITCHEN_AREA = "kitchen_area"

            @JvmField
            val PARAM_LIVING_AREA = "living_area"

            @JvmField
            val PARAM_COMPLEX = "complex_id"

            @JvmField
            val PARAM_NUMBER_OF_FLOORS = "number_of_levels"

            @JvmField
            val PARAM_HOUSE_TYPE = "house_type_id"

            @JvmField
            val PARAM_NUMBER_OF_CARS = "cars_count"

            @JvmField
            val PARAM_LAND_PLOT_AREA_UNIT = "area_unit"

            @JvmField
            val PARAM_LAND_PLOT = "area_land_plot"

            @JvmField
            val PARAM_DESCRIPTION = "txt"

            @JvmField
            val PARAM_CONTACT = "contact"

            @JvmField
            val PARAM_PHONE = "phone[]"

            @JvmField
            val PARAM_EMAIL = "email"

            @JvmField
            val PARAM_HIDDEN_EMAIL = "hidden_email"

            @JvmField
            val PARAM_PHOTO = "photo[]"

            @JvmField
            val PARAM_APPOINTMENT = "appointment"

            /**
             * Captcha here is one plain key, unlike the captcha[id] and captcha[input] pair in
             * Board.Addition.
             */
            @JvmField
            val PARAM_CAPTCHA = "captcha"
        }
    }

    object Lenta{

        @JvmField
        val ENDPOINT = "lenta"

        @JvmField
        val PARAM_PALMA = "palma"

        @JvmField
        val PARAM_PICTURE = "pic"

        /**
         * The text key here is "text", not the "txt" used by Comments, Feedback and FAQ.
         * PARAM_PICTURE sends "pic".
         */
        @JvmField
        val PARAM_TEXT = "text"

        @JvmField
        val PARAM_HORSE = "horse"

        @JvmField
        val PARAM_ID = "id"
    }

    /**
     * Holds only an endpoint path, with no parameter keys declared for it.
     */
    object Push{

        @JvmField
        val ENDPOINT = "push"

    }

    /**
     * There is no single ENDPOINT. NEWS_ENDPOINT and EVENTS_ENDPOINT equal News.ENDPOINT and
     * Events.ENDPOINT, and "contacts" is plural here, while other objects use "contact".
     */
    object Offer{

        @JvmField
        val PARAM_NAME = "name"

        @JvmField
        val PARAM_CONTACTS = "contacts"

        @JvmField
        val PARAM_TEXT = "text"

        @JvmField
        val PARAM_FILES = "files"

        @JvmField
        val PARAM_PHOTOS = "photos[]"

        @JvmField
        val NEWS_ENDPOINT = "news"

        @JvmField
        val EVENTS_ENDPOINT = "afisha"
    }

    /**
     * Holds the "search" endpoint with query, type and page keys. Its PARAM_PAGE equals the
     * top-level PARAM_PAGE.
     */
    object MainSearch{

        @JvmField
        val ENDPOINT = "search"

        @JvmField
        val PARAM_QUERY = "query"

        @JvmField
        val PARAM_TYPE = "type"

        @JvmField
        val PARAM_PAGE = "page"

    }

    /**
     * Its lat, lng and distance keys repeat Map's strings exactly.
     */
    object Main{

        @JvmField
        val ENDPOINT = "main"

        @JvmField
        val PARAM_LAT = "lat"

        @JvmField
        val PARAM_LNG = "lng"

        @JvmField
        val PARAM_DISTANCE = "distance"
    }

    /**
     * Holds only the "banners" path.
     */
    object Banners{

        @JvmField
        val ENDPOINT = "banners"
    }

    /**
     * Questions and answers have separate endpoints. categoryId, questionId and answerId are
     * camelCase, unlike the snake_case keys in most other objects.
     */
    object FAQ{
        @JvmField
        val ENDPOINT = "faq-questions"

        @JvmField
        val ENDPOINT_ANSWER = "faq-answers"

        @JvmField
        val PARAM_ID = "id"

        @JvmField
        val PARAM_CATEGORY = "categoryId"

        @JvmField
        val PARAM_RUBRIC = "rubric"

        @JvmField
        val PARAM_TEXT = "txt"

        @JvmField
        val PARAM_PHOTOS = "photos[]"

        @JvmField
        val PARAM_HORSE = "horse"

        /**
         * Although named PARAM_USER, this sends "subs", the same string as Comments.PARAM_SUBS and
         * Feedback.PARAM_SUBS.
         */
        @JvmField
        val PARAM_USER = "subs"

        @JvmField
        val PARAM_QUESTION_ID = "questionId"

        @JvmField
        val PARAM_ANSWER_ID = "answerId"
    }

    /**
     * All four endpoints share the "author" stem. The keys below carry no PARAM_ prefix.
     */
    object Author{
        @JvmField
        val ENDPOINT_LIST = "author"

        @JvmField
        val ENDPOINT_DETAILS = "author/view"

        @JvmField
        val ENDPOINT_SEND_RATING = "author/add-comment-and-rating"

        @JvmField
        val ENDPOINT_RATING_PARAMS = "author/get-ratings-params"


        /**
         * PAGE is the same "page" string as the top-level PARAM_PAGE.
         */
        @JvmField
        val PAGE = "page"

        @JvmField
        val SECTION = "section"

        @JvmField
        val ID = "id"

    }
}
