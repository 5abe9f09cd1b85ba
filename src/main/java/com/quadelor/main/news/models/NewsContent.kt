package com.quadelor.main.news.models

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.banners.models.BannerPack
import com.quadelor.main.framework.base.AbstractModel
import com.quadelor.main.framework.base.AbstractParser

/**
  * This abstract class is used to describe different kind of contents in news.
  */
sealed class NewsContent : AbstractModel() {

    /**
     * Describe type of the news content
     */
    enum class Type(val typeName: String) {
        /**
         * News description
         */
        DESCRIPTION("description"),

        /**
         * Description text
         */
        TEXT("text"),

        /**
         * Quote text
         */
        QUOTE("quote"),

        /**
         * Url of image that appears in a content
         */
        IMAGE("image"),

        /**
         * Url of external video
         */
        EXTERNAL_VIDEO("external_video"),

        /**
         * Url of web page that appears in a content
         */
        WEB("web"),

        /**
         * Comments count of news
         */
        COMMENTS("comments"),

        /**
         * Type of unsupported content
         */
        UNKNOWN("no"),

        /**
         * Content of banner type
         */
        BANNER("banner"),

        /**
         * Html content
         */
        HTML("html"),

        /**
         * A list of hashtags of news content
         */
        HASH_TAG("hashtag"),

        /**
         * News subjects
         */
        SUBJECTS("subjects"),
        HEADER("header"),

        /**
         * Link to open the news in a browser
         */
        VIEW_IN_BROWSER("view_in_browser"),

        /**
         * Video content
         */
        VIDEO("video");

        companion object {

            /**
             * Find type by given [name], ignoring case.
             *
             * @param name Name of the type that will be found
             * @return One of enum values. [Type.UNKNOWN] in case type was not presented
             */
            fun forName(name: String?): Type {
                // The first value whose typeName matches wins, ignoring case, so "TEXT" and "text"
                // both give TEXT. A null name matches nothing and gives UNKNOWN, as does "no".
                for (type in Type.values()) {
                    if (type.typeName.equals(name, true))
                        return type
                }
                return UNKNOWN
            }
        }
    }

    /**
     * Json wrapper that contains type and object data.
     * Used to parse any [NewsContent] from it data.
     */
    class JsonWrapper(
            /**
             * Type of [NewsContent].
             */
            val type: String,

            /**
             * Json of [NewsContent].
             */
            val content: String
    ) {
        /**
         * Get [java.lang.reflect.Type] of [NewsContent].
         *
         * @return [java.lang.reflect.Type] by [type] field.
         */
        val javaType: java.lang.reflect.Type
            get() {
                // Matches the stored class simple name, not Type.typeName, against the nested
                // classes of NewsContent. If no nested class has that name, including an empty
                // name, first() throws NoSuchElementException. Renaming a subclass therefore makes
                // JSON written under the old name unreadable.
                return NewsContent::class.nestedClasses.first {
                    it.simpleName == type
                }.java
            }
    }

    /**
     * News container that contains inner items.
     */
    class Container(val data: List<NewsContent> = listOf()) : Parcelable, List<NewsContent> by data {

        /**
         * No file descriptors are written, so no flags are reported.
         */
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Writes each element through NewsContent.writeToParcel.
            dest?.writeTypedList(this)
        }

        companion object {
            /**
             * Android looks up a static CREATOR field on Parcelable classes. JvmField exposes this
             * value as that field instead of a companion getter.
             */
            @JvmField
            val CREATOR = object : Parcelable.Creator<Container> {
                override fun createFromParcel(parcel: Parcel): Container {
                    // Each element is read through NewsContent.CREATOR, the counterpart of
                    // writeTypedList. If the parcel holds a null list, the result is an empty
                    // Container.
                    return Container(parcel.createTypedArrayList(NewsContent.CREATOR) ?: listOf())
                }

                override fun newArray(size: Int): Array<Container?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Description of news
     */
    data class Description(

            /**
             * News description
             */
            val data: String

    ) : NewsContent()

    /**
     * Text of the news.
     */
    data class Text(
            /**
             * Text data of the news
             */
            val data: String
    ) : NewsContent() {
        /**
         * Concatenates with no separator, so "ab" appended with "cd" gives "abcd". Neither operand
         * is changed.
         */
        fun append(other: Text): Text {
            return Text(this.data + other.data)
        }
    }

    /**
     * Quote text of the news
     */
    data class Quote(
            /**
             * Text data of the quote
             */
            val data: String
    ) : NewsContent()

    /**
     * Image from news
     */
    data class Image(
            /**
             * Url data of an image
             */
            val imageUrl: String,

            /**
             * Width of an image
             */
            val width: Int,

            /**
             * Height of an image
             */
            val height: Int,

            /**
             * Link data of an image
             */
            val link: String?
    ) : NewsContent()

    /**
     * GIF from news
     */
    data class GIF(
            /**
             * Url data of an image
             */
            val url: String,

            /**
             * Width of an image
             */
            val width: Int,

            /**
             * Height of an image
             */
            val height: Int,

            /**
             * Link data of an image
             */
            val link: String?
    ) : NewsContent()

    /**
     * Video from news
     */
    @Deprecated("Used for old API")
    data class Video(

            /**
             * Id of video
             */
            val id: String
    ) : NewsContent()

    /**
     * Link to external video from news.
     */
    data class ExternalVideo(

            /**
             * Url of the external video.
             */
            val url: String,

            /**
             * Optional thumbnail url of the external video.
             */
            val thumbnail: String?
    ) : NewsContent()

    /**
     * Web page from news
     */
    data class Web(
            /**
             * URL to web page
             */
            val url: String
    ) : NewsContent()

    data class Html(
            /**
             * Html data of an text
             */
            val data: String
    ) : NewsContent()

    data class HashTag(val tags: List<String>) : NewsContent()
    data class Header(
            val data: String,
            val size: String
    ) : NewsContent()

    /**
     * Link to open the article in a browser
     */
    data class ViewInBrowser(
            /**
             * Browser url of article
             */
            val url: String
    ) : NewsContent()

    /**
     * News subjects
     */
    data class Subjects(
            /**
             * Subjects data
             */
            val data: List<String>
    ) : NewsContent()

    /**
     * News source quality and rates
     *
     * @property sourceQuality The quality of source
     * @property commentsCount News comments count
     * @property ratingEnabled Availability of rates
     */
    data class QualityAndRates(
            val sourceQuality: News.SourceQuality,
            val commentsCount: Int,
            val ratingEnabled: Boolean
    ) : NewsContent()

    /**
     * Unsupported item of content
     */
    object Unknown : NewsContent()

    /**
     * Banner content with a pack of banners inside.
     */
    data class Banner(
            /**
             * Pack of banners
             */
            val data: BannerPack
    ) : NewsContent()

    /**
     * News comments count
     */
    data class Comments(
            /**
             * Comments count
             */
            val count: Int
    ) : NewsContent()

    data class Author(

            /**
             * Parsed json author object
             */
            val author: com.quadelor.main.authors.Author
    ) : NewsContent()

    /**
     * Serializes this object together with its type name into a JSON string.
     *
     * @return JSON-like string that represents this object
     */
    fun toJson(): String {
        // The type is the Kotlin simple name, for example "Text" or "Image", so that javaType can
        // find the class again. A class with no simple name is stored as "", which javaType cannot
        // resolve.
        val wrapper = JsonWrapper(
                type = this::class.simpleName ?: "",
                content = AbstractParser.toJson(this)
        )
        // The content is already a JSON string, so it is encoded a second time as a string field
        // of the wrapper. fromJson undoes the two steps in reverse order.
        return AbstractParser.toJson(wrapper)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The whole item goes into the parcel as one string. CREATOR.createFromParcel must read it
        // back with a single readString in the same position.
        dest?.writeString(toJson())
    }

    /**
     * The parcel holds only a string, so no special content flags apply.
     */
    override fun describeContents(): Int = 0

    companion object {

        /**
         * Creates instance of [NewsContent] by formatted string.
         *
         * @param json String formatted in json.
         * @return Up-casted instance of [NewsContent].
         * @see [NewsContent.toJson]
         */
        fun fromJson(json: String?): NewsContent? = json?.let { AbstractParser.fromJson<JsonWrapper>(it) }?.let { data ->
            AbstractParser.fromJson(data.content, data.javaType)
        }

        /**
         * Parcelable creator.
         *
         * @see [NewsContent.fromJson]
         * @see [Parcelable.Creator]
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<NewsContent> {
            override fun createFromParcel(source: Parcel?): NewsContent? {
                // Rebuilds the item from the single string written by writeToParcel.
                return fromJson(source?.readString())
            }

            override fun newArray(size: Int): Array<NewsContent?> {
                return arrayOfNulls(size)
            }

        }
    }
}
