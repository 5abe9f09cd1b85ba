/*
 * Holds one board listing as parsed from JSON by Gson field names and passed between Android
 * components as a Parcelable. Its String and list getters turn nulls left by reflective parsing
 * into empty values, and the emails and phones lists are derived on first read from the
 * comma-separated email and phone strings. Display helpers build the HTML-rendered text, share
 * text, details line and search fields from these same properties. writeToParcel and the Parcel
 * constructor must keep the same field order, since values are read back purely by position.
 */
package com.quadelor.main.board.model

import android.os.Parcel
import android.os.Parcelable
import android.text.Html
import com.quadelor.main.banners.models.BannerInfo
import com.quadelor.main.common.extensions.isNotLast
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.framework.base.AbstractModel
import com.quadelor.main.framework.base.ViewModel
import com.quadelor.main.main.models.IMainBlockItem
import com.quadelor.main.main.models.IPromoBlockAssignedObject
import com.quadelor.main.main.search.models.Searchable
import com.google.gson.annotations.SerializedName

class BoardModel(): AbstractModel(), BannerInfo, ViewModel, IMainBlockItem, Searchable, IPromoBlockAssignedObject {

    companion object {
        val COLUMN_TEASER     = "is_teaser"
        @JvmField
        val CREATOR = object : Parcelable.Creator<BoardModel> {
            override fun createFromParcel(source: Parcel): BoardModel = BoardModel(source)
            override fun newArray(size: Int): Array<BoardModel?> = arrayOfNulls(size)
        }
    }

    /**
     * Gson sets fields by reflection, so a JSON null can reach these non-null properties; each
     * getter then returns an empty value instead of null.
     */
    @SerializedName("id")
    var id: String = ""
        get() = if (field != null) field!! else ""
    @SerializedName("name")
    var title: String = ""
        get() = if (field != null) field!! else ""
    @SerializedName("contact")
    var contact: String = ""
        get() = if (field != null) field!! else ""
    @SerializedName("phone")
    var phone: String = ""
        get() = if (field != null) field!! else ""
    @SerializedName("email")
    var email: String = ""
        get() = if (field != null) field!! else ""
    @SerializedName("txt")
    var text: String = ""
        get() = if (field != null) field!! else ""
    @SerializedName("date_time_from")
    var date: String = ""
        get() = if (field != null) field!! else ""
    @SerializedName("date")
    var time: String = ""
        get() = if (field != null) field!! else ""
    var mediumPhotos: List<String> = listOf()
        get() = if (field != null) field!! else listOf()
    var categories: List<String> = listOf()
        get() = if (field != null) field!! else listOf()
    @SerializedName("url")
    var url: String = ""
        get() = if (field != null) field!! else ""
    /**
     * These flags default to false and travel through the parcel as single bytes.
     */
    var isTop: Boolean = false
    var isHighlight: Boolean = false
    var isUrgent: Boolean = false

    var isTeaser: Boolean = false

    // When empty, filled from the matching comma-separated field
    var emails: List<String> = listOf()
        get() {
            if (field.isNullOrEmpty()) {
                field = if (email.isNotEmpty()) email.split(",").dropLastWhile { it.isEmpty() } else listOf()
            }
            return field
        }
    var phones: MutableList<String> = mutableListOf()
        get() {
            if (field.isNullOrEmpty()) {
                // Same split and caching as emails, but the result is a mutable list.
                field = if (phone.isNotEmpty()) phone.split(",").dropLastWhile { it.isEmpty() }.toMutableList() else mutableListOf()
            }
            return field
        }

    val formattedText: CharSequence
        get() = if (text.isNotNullOrEmpty()) Html.fromHtml(text) else ""

    val shareText: String
        get() = "$title\n$url"

    fun withPhoto(): Boolean {
        return mediumPhotos.isNotEmpty()
    }

    fun generateDetailsInfo(): String {
        val builder = StringBuilder()
        // The header appears only when both date and id are non-empty, e.g. date "12.03" and id
        // "55" give "12.03 | №55". The newline is appended either way, so the categories always
        // start on the second line.
        if (date.isNotNullOrEmpty() && id.isNotNullOrEmpty()) {
            builder.append(String.format("%s | №%s", date, id))
        }
        builder.append("\n")
        categories.forEach {
            // Empty category names are skipped; ", " follows a name whenever isNotLast reports
            // that name.
            if (it.isNotNullOrEmpty()) {
                builder.append(it)
                if (categories.isNotLast(it)) {
                    builder.append(", ")
                }
            }
        }
        return builder.toString()
    }

    override fun toString(): String {
        return "BoardModel{" +
                "id='" + id + '\''.toString() +
                ", title='" + title + '\''.toString() +
                '}'.toString()
    }

    /*
    * SEARCHABLE OBJECT
    * */
    override val searchTitle: String get() =
            title

    /**
     * The HTML-rendered text flattened back to plain characters, so tags don't show in search
     * results.
     */
    override val searchSummary: String get() =
            formattedText.toString()

    /**
     * The first photo URL, or an empty string when there are no photos.
     */
    override val searchIconUrl: String get() =
            mediumPhotos.let { if (it.isNotEmpty()) it[0] else "" }

    /**
     * Field order here is the wire format: the Parcel constructor reads the same 17 values in the
     * same order. Reading emails and phones goes through their getters, so the derived lists are
     * filled before being written.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(contact)
        dest.writeString(phone)
        dest.writeString(email)
        dest.writeString(text)
        dest.writeString(date)
        dest.writeString(time)
        dest.writeStringList(mediumPhotos)
        dest.writeStringList(categories)
        dest.writeString(url)
        dest.writeStringList(emails)
        dest.writeStringList(phones)
        // Written as 1 or 0; the constructor treats any non-zero byte as true.
        dest.writeByte(if (isTop) 1.toByte() else 0.toByte())
        dest.writeByte(if (isHighlight) 1.toByte() else 0.toByte())
        dest.writeByte(if (isUrgent) 1.toByte() else 0.toByte())
        dest.writeByte(if (isTeaser) 1.toByte() else 0.toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    protected constructor(parcel: Parcel) : this() {
        // Each nullable read falls back to an empty value, so the non-null properties never hold
        // null after restore.
        id = parcel.readString() ?: ""
        title = parcel.readString() ?: ""
        contact = parcel.readString() ?: ""
        phone = parcel.readString() ?: ""
        email = parcel.readString() ?: ""
        text = parcel.readString() ?: ""
        date = parcel.readString() ?: ""
        time = parcel.readString() ?: ""

        mediumPhotos = parcel.createStringArrayList() ?: listOf()
        categories = parcel.createStringArrayList() ?: listOf()
        url = parcel.readString() ?: ""
        emails = parcel.createStringArrayList() ?: listOf()
        phones = parcel.createStringArrayList() ?: mutableListOf()

        isTop = parcel.readByte() != 0.toByte()
        isHighlight = parcel.readByte() != 0.toByte()
        isUrgent = parcel.readByte() != 0.toByte()
        isTeaser = parcel.readByte() != 0.toByte()
    }

}
