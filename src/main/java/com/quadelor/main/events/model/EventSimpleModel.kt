/*
 * Base event model with fields mapped from JSON by Gson, exposed through the main-block, promo and
 * view model interfaces it implements. Identity is the id alone: equals and hashCode ignore every
 * other field. Parcelling writes eleven values in a fixed order that the parcel constructor reads
 * back. Subclasses such as CinemaEventModel append their own fields after these.
 */
package com.quadelor.main.events.model

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.framework.base.AbstractModel
import com.quadelor.main.framework.base.ViewModel
import com.quadelor.main.main.models.IMainBlockItem
import com.quadelor.main.main.models.IPromoBlockAssignedObject
import com.google.gson.annotations.SerializedName

open class EventSimpleModel : AbstractModel, IMainBlockItem, IPromoBlockAssignedObject, ViewModel {

    var id: String = ""
    var name: String = ""
    var icon: String = ""

    @SerializedName("summary")
    var resume: String = ""

    var type: String = ""

    @SerializedName("video")
    var videoId: String = ""

    var place: String = ""
    var url: String = ""

    @SerializedName("start")
    var startDate: String = ""

    @SerializedName("buy_tickets_url")
    var ticketsUrl: String = ""
        protected set

    var commentCount = 0
        protected set

    /**
     * Name and link on two lines; for example, name "Film" and url "u" give "Film\nu".
     */
    val shareText: String
        get() = name + "\n" + url

    constructor() : super()

    /**
     * Reads ten strings and one int in writeToParcel's order. commentCount sits between startDate
     * and ticketsUrl, so moving either side shifts every later read, including a subclass's
     * fields.
     */
    protected constructor(parcel: Parcel) : super() {
        id = parcel.readString() ?: ""
        name = parcel.readString() ?: ""
        icon = parcel.readString() ?: ""
        resume = parcel.readString() ?: ""
        type = parcel.readString() ?: ""
        videoId = parcel.readString() ?: ""
        place = parcel.readString() ?: ""
        url = parcel.readString() ?: ""
        startDate = parcel.readString() ?: ""
        commentCount = parcel.readInt()
        ticketsUrl = parcel.readString() ?: ""
    }

    /**
     * Runtime type check, so it is also true for a CinemaEventModel held as an EventSimpleModel.
     */
    val isCinemaModel: Boolean get() = this is CinemaEventModel

    /**
     * Any EventSimpleModel with the same id is equal, even of a different subclass or with other
     * fields changed, so sets and list lookups treat such objects as one.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) true else if (other is EventSimpleModel)
            this.id == other.id
        else
            false
    }

    /**
     * Uses id only, which keeps it consistent with equals.
     */
    override fun hashCode(): Int = this.id.hashCode()

    fun hasComments(): Boolean = commentCount > 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.id)
        dest.writeString(this.name)
        dest.writeString(this.icon)
        dest.writeString(this.resume)
        dest.writeString(this.type)
        dest.writeString(this.videoId)
        dest.writeString(this.place)
        dest.writeString(this.url)
        dest.writeString(this.startDate)
        dest.writeInt(this.commentCount)
        dest.writeString(ticketsUrl)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EventSimpleModel> {
            // Always builds a plain EventSimpleModel; a CinemaEventModel's parcel needs
            // CinemaEventModel.CREATOR to keep its extra fields.
            override fun createFromParcel(source: Parcel): EventSimpleModel = EventSimpleModel(source)
            override fun newArray(size: Int): Array<EventSimpleModel?> = arrayOfNulls(size)
        }
    }
}
