/*
 * Models a single news item: its fields, the reading-order content list built for display, and its
 * Parcel round trip. fullContent combines the raw content container with metadata into one ordered
 * list. The companion helpers turn such lists into image URLs or plain text and format stored text
 * as styled HTML. writeToParcel and fromParcel must handle the fields in the same order, because
 * reading relies only on position.
 */
package com.quadelor.main.news.models

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.Html
import android.text.Spanned
import androidx.annotation.ColorRes
import com.quadelor.main.R
import com.quadelor.main.authors.Author
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.extensions.readBool
import com.quadelor.main.common.extensions.writeBool
import com.quadelor.main.common.span.CompatHtmlListTagHandler
import com.quadelor.main.common.span.SpanUtils
import com.quadelor.main.framework.base.AbstractModel
import com.quadelor.main.main.models.IMainBlockItem
import com.quadelor.main.main.models.IPromoBlockAssignedObject
import com.quadelor.main.main.search.models.Searchable

class News(
    val palma: String,
    val id: String,
    val categoryId: String,
    val formattedDate: String,
    val name: String,
    val author: Author?,
    val isCommented: Boolean,
    val fishka: String,
    val isTopNews: Boolean,
    val categoryName: String,
    val description: String,
    val icon: String,
    val commentsCount: Int,
    /**
     * Unix-время
     */
    val dateUnix: Long,
    val videoId: String,
    /**
     * Ссылка на страницу новости
     */
    val url: String,
    val isAdvertising: Boolean,
    val isCompanyNews: Boolean,
    val isDeleted: Boolean,
    val content: NewsContent.Container,
    val subjectsList: List<String>,
    val sourceQuality: SourceQuality,
    val hasPhotoContent: Boolean,
    val hasVideoContent: Boolean
) : AbstractModel(), IMainBlockItem, IPromoBlockAssignedObject, Searchable {

    /**
     * Recomputed on every access. Order: a quality/rates header, then content with runs of
     * adjacent Text merged, then author, subjects and comments blocks. Ad and company items get no
     * header.
     */
    val fullContent: List<NewsContent>
        get() {
        val contentList = mutableListOf<NewsContent>()

        if (!isAdvertising && !isCompanyNews) {
            // The third argument is true only when an author is present with a positive id.
            contentList += NewsContent.QualityAndRates(sourceQuality, commentsCount, author != null && author.id > 0)
        }

        var currentTextChunk: NewsContent.Text? = null
        content.forEachIndexed { cIdx, c ->
            when (c) {
                is NewsContent.Text -> {
                    // Adjacent Text items are joined through append, so [Text a, Text b, Image]
                    // yields [Text a+b, Image].
                    currentTextChunk =
                            currentTextChunk?.append(c)
                                ?: c

                    // A run of Text that ends the container has no following item to flush it, so
                    // it is added here on the last index.
                    if (cIdx == content.size - 1 && currentTextChunk != null) {
                        contentList += currentTextChunk!!
                        currentTextChunk = null
                    }
                }
                else -> {
                    // A non-text item first closes any pending merged text, so the text stays
                    // before it.
                    currentTextChunk?.apply {
                        contentList += this
                        currentTextChunk = null
                    }

                    contentList += c
                }
            }
        }

        author?.let { ConstAuthor ->
            contentList += NewsContent.Author(ConstAuthor)
        }

        if (subjectsList.isNotEmpty()) {
            contentList += NewsContent.Subjects(subjectsList)
        }

        // Same condition as hasComments(): a commentable item with zero comments gets no block.
        if (isCommented && commentsCount > 0) {
            contentList += NewsContent.Comments(commentsCount)
        }

        // Only the last Text entry is trimmed. Every trailing "\r\n" is removed, so "abc\r\n\r\n"
        // becomes "abc". The trimmed copy replaces the entry at the position found by indexOf.
        contentList.findLast { it is NewsContent.Text }?.apply {
            val lastTextEntry = this as NewsContent.Text
            var dataNew = lastTextEntry.data
            while (dataNew.endsWith("\r\n")) {
                dataNew = dataNew.removeSuffix("\r\n")
            }
            contentList[contentList.indexOf(lastTextEntry)] =
                    NewsContent.Text(dataNew)
        }

        return contentList
    }

    val photoContent: List<NewsContent>
        get() =
            content.filterIsInstance<NewsContent.Image>()

    @get:ColorRes
    val topLabelColor: Int get() = when {
        // A non-empty fishka takes priority: an advertising item with a fishka is still green.
        fishka.isNotNullOrEmpty() -> R.color.green_primary
        isAdvertising || isCompanyNews -> R.color.gray_dark // ad

        else -> R.color.green_primary
    }

    val shareText: String get() = "$name\n$url"

    fun shouldShowTopLabel(): Boolean = fishka.isNotNullOrEmpty() || isAdvertising || isCompanyNews

    fun shouldShowAlphaLayer() = hasPhotoContent || hasVideoContent

    fun hasComments(): Boolean = isCommented && commentsCount > 0

    /**
     * Identity is the id alone, so two instances with the same id but different content count as
     * equal in sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is News) return false

        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Returns only the id, not a readable summary.
     */
    override fun toString(): String {
        return id
    }

    /**
     * Stored in a Parcel by ordinal, so the write and read sides must see the same constant order.
     */
    enum class SourceQuality {
        UNKNOWN, RELIABLE, NEED_CHECK, CANT_CHECK, LIE
    }

    override val searchTitle: String get() = name
    override val searchSummary: String get() = description
    override val searchIconUrl: String get() = icon

    /**
     * The field order here must exactly match the constructor argument order read in fromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(palma)
            writeString(id)
            writeString(categoryId)
            writeString(formattedDate)
            writeString(name)
            writeParcelable(author, 0)
            writeBool(isCommented)
            writeString(fishka)
            writeByte(if (isTopNews) 1 else 0)
            writeString(categoryName)
            writeString(description)
            writeString(icon)
            writeInt(commentsCount)
            writeLong(dateUnix)
            writeString(videoId)
            writeString(url)
            writeBool(isAdvertising)
            writeBool(isCompanyNews)
            writeBool(isDeleted)
            writeParcelable(content, 1)
            writeStringList(subjectsList)
            writeInt(sourceQuality.ordinal)
            writeBool(hasPhotoContent)
            writeBool(hasVideoContent)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        /**
         * Only this companion can reassign it.
         */
        var COLUMN_ID = "news_id"
            private set

        @JvmField
        val CREATOR: Parcelable.Creator<News> = object : Parcelable.Creator<News> {
            override fun createFromParcel(source: Parcel): News = fromParcel(source)

            override fun newArray(size: Int): Array<News?> = arrayOfNulls(size)
        }

        /**
         * Keeps the list order and skips every non-image entry.
         */
        fun imageContentToUrls(contentList: List<NewsContent>): List<String> =
                contentList.filterIsInstance<NewsContent.Image>().map { it.imageUrl }

        /**
         * Each Text is followed by "\n\n", so the result always ends with a blank line, and an
         * empty list gives "".
         */
        fun textContentToFullText(contents: List<NewsContent>): String {
            val stringBuilder =
                    StringBuilder()

            contents.filterIsInstance<NewsContent.Text>().forEach {
                stringBuilder.append(it.data)
                stringBuilder.append("\n\n")
            }

            return stringBuilder.toString()
        }

        /**
         * Each \r and each \n becomes its own <br/>, so "\r\n" yields two line breaks. The HTML is
         * then parsed with the list tag handler, and its bullet spans are restyled with
         * R.color.dark.
         */
        fun formatNewsText(context: Context, text: String): Spanned {
            var newsText = text
            newsText = newsText.replace("\\r".toRegex(), "<br/>")
            newsText = newsText.replace("\\n".toRegex(), "<br/>")

            val spannedText = Html.fromHtml(newsText, null, CompatHtmlListTagHandler())

            return SpanUtils.makeBulletSpanPretty(context, spannedText, R.color.dark)
        }

        fun formatYouTubeUrl(id: String): String =
                "http://img.youtube.com/vi/$id/0.jpg"

        /**
         * Null strings become "", a missing content parcelable becomes an empty Container, and a
         * null subject list becomes empty. An ordinal outside SourceQuality throws.
         */
        fun fromParcel(parcel: Parcel): News = with(parcel) {
            News(
                readString().orEmpty(),
                readString().orEmpty(),
                readString().orEmpty(),
                readString().orEmpty(),
                readString().orEmpty(),
                readParcelable<Author?>(Author::class.java.classLoader),
                readBool(),
                readString().orEmpty(),
                /* isTopNews = */ readBool(),
                readString().orEmpty(),
                readString().orEmpty(),
                readString().orEmpty(),
                readInt(),
                readLong(),
                readString().orEmpty(),
                readString().orEmpty(),
                readBool(),
                readBool(),
                readBool(),
                readParcelable(NewsContent.Container::class.java.classLoader) ?: NewsContent.Container(),
                createStringArrayList().orEmpty(),
                SourceQuality.values()[readInt()],
                readBool(),
                readBool()
            )
        }
    }
}
