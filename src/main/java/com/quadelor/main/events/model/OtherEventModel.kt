/*
 * Extends the simple event model with a description, a blur icon and a list of sessions, and
 * groups those sessions by place. formattedSessions rebuilds sessionsMap from sessions whenever
 * the list is non-empty. Otherwise it returns the map already held, such as one restored from a
 * Parcel. The search properties expose the inherited name, resume and icon, and parceling appends
 * this class's fields after the parent's.
 */
package com.quadelor.main.events.model

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.models.StringPair
import com.google.gson.annotations.SerializedName

class OtherEventModel : EventSimpleModel, IEventModel {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OtherEventModel> = object : Parcelable.Creator<OtherEventModel> {
            override fun createFromParcel(source: Parcel): OtherEventModel {
                return OtherEventModel(source)
            }

            override fun newArray(size: Int): Array<OtherEventModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    var description = ""
        get() = field.orEmpty()
        protected set

    @SerializedName("icon_blur")
    var iconForBlur = ""
        get() = field.orEmpty()
        protected set

    @SerializedName("seanses")
    var sessions: List<OtherSessionModel> = emptyList()
        get() = field.orEmpty()

    var sessionsMap: MutableMap<String, MutableList<StringPair>> = LinkedHashMap()

    constructor() : super()

    /**
     * Each call replaces sessionsMap, drops sessions without a place name, and makes each pair
     * from a session's date and price. For example, two sessions at place A and one at B give A
     * two pairs in list order and B one pair.
     */
    val formattedSessions: Map<String, List<StringPair>> get() {
        if (sessions.isNotEmpty()) {
            sessionsMap = hashMapOf()
            sessions.forEach {
                val placeName = it.placeName
                if (placeName.isNotNullOrEmpty()) {
                    if (sessionsMap.isNotEmpty() && sessionsMap.containsKey(placeName)) {
                        sessionsMap[placeName]!!.add(StringPair(it.date, it.price))
                    } else {
                        val list = ArrayList<StringPair>().apply {
                            add(StringPair(it.date, it.price))
                        }
                        sessionsMap[placeName] = list
                    }
                }
            }
        }
        return sessionsMap
    }

    fun hasImage() = iconForBlur.isNotNullOrEmpty()

    /**
     * Returns the first session whose place name matches while ignoring case, or null if none
     * does.
     */
    fun getSessionByName(name: String): OtherSessionModel? {
        if (sessions.isNotEmpty()) {
            sessions.forEach {
                if (it.placeName.equals(name, true)) {
                    return it
                }
            }
        }
        return null
    }

    override val searchTitle: String get() {
        return name
    }

    override val searchSummary: String get() {
        return resume
    }

    override val searchIconUrl: String get() {
        return icon
    }

    /**
     * Reads the fields after the parent's, in the same order that writeToParcel writes them.
     */
    protected constructor(parcel: Parcel) : super(parcel) {
        this.description = parcel.readString().orEmpty()
        this.iconForBlur = parcel.readString().orEmpty()
        this.sessions = parcel.createTypedArrayList(OtherSessionModel.CREATOR) ?: emptyList()
        // A missing map, or one of the wrong type, falls back to an empty ordered map.
        this.sessionsMap = (parcel.readSerializable() as? HashMap<String, MutableList<StringPair>>)
                ?: linkedMapOf()
    }


    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(description)
        dest.writeString(iconForBlur)
        dest.writeTypedList(sessions)
        dest.writeSerializable(HashMap(sessionsMap))
    }

    override fun describeContents(): Int {
        return 0
    }
}
