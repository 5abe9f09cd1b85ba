/*
 * Adds film details to EventSimpleModel, taking them from the JSON keys named in the Gson
 * annotations and keeping their setters protected. Parcelling writes the base fields first through
 * the superclass and then these fields. The parcel constructor reads them back in the same order,
 * so CREATOR can rebuild a whole CinemaEventModel. The IEventModel search properties reuse the
 * base name, summary and icon.
 */
package com.quadelor.main.events.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.R
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.extensions.log
import com.google.gson.annotations.SerializedName

class CinemaEventModel : EventSimpleModel, IEventModel {

    var description: String = ""
        protected set

    @SerializedName("icon_blur")
    var iconForBlur: String = ""
        protected set

    @SerializedName("rezhisser")
    var producer: String = ""
        protected set

    @SerializedName("actery")
    var actors: String = ""
        protected set

    var budget: String = ""
        protected set

    @SerializedName("time")
    protected var filmDuration: String = ""

    @SerializedName("whatisit")
    var genre: String = ""
        protected set

    @SerializedName("photos")
    var photos: List<String> = listOf()
        protected set

    /**
     * Built from videoId even when it is empty, so hasVideo() is the check for whether a preview
     * exists.
     */
    val videoPreviewUrl: String
        get() = "http://img.youtube.com/vi/${videoId}/0.jpg"

    constructor() : super()

    /**
     * Fields must be read in exactly the order writeToParcel writes them, after super(parcel) has
     * consumed the base fields; adding a field means editing both methods.
     */
    protected constructor(parcel: Parcel) : super(parcel) {
        description = parcel.readString() ?: ""
        iconForBlur = parcel.readString() ?: ""
        producer = parcel.readString() ?: ""
        actors = parcel.readString() ?: ""
        budget = parcel.readString() ?: ""
        filmDuration = parcel.readString() ?: ""
        genre = parcel.readString() ?: ""
        photos = parcel.createStringArrayList() ?: listOf()
    }

    /**
     * Only a value of 1 to 3 characters is treated as a minute count. "95" becomes the min_mask
     * string formatted with 95. "abc" fails to parse, is logged and is returned as is. An empty
     * value or one such as "1h 35m" is returned unchanged.
     */
    fun getFilmDuration(context: Context): String {
        if (filmDuration.length > 0 && filmDuration.length <= 3) {
            try {
                return context.getString(R.string.min_mask, filmDuration.toInt())
            } catch (e: NumberFormatException) {
                e.log()
            }
        }
        return filmDuration
    }

    fun hasVideo(): Boolean = videoId.length > 0

    fun hasPhotos(): Boolean = photos.isNotEmpty()

    /**
     * Tests the blurred icon field, not the base icon.
     */
    fun hasImage(): Boolean = this.iconForBlur.isNotNullOrEmpty()

    override val searchTitle: String get() = this.name

    override val searchSummary: String get() = this.resume

    override val searchIconUrl: String get() = this.icon

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(description)
        dest.writeString(iconForBlur)
        dest.writeString(producer)
        dest.writeString(actors)
        dest.writeString(budget)
        dest.writeString(filmDuration)
        dest.writeString(genre)
        dest.writeStringList(photos)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CinemaEventModel> {
            override fun createFromParcel(source: Parcel): CinemaEventModel = CinemaEventModel(source)
            override fun newArray(size: Int): Array<CinemaEventModel?> = arrayOfNulls(size)
        }
    }
}
