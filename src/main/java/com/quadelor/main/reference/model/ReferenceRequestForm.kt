/*
 * Describes a reference-section request that turns either a model class plus an item id, or a
 * free-text search query, into a relative URL path, and can be passed between Android components
 * as a Parcelable. The constructor used decides which fields are set, and getUrl later builds the
 * path from whichever of them is present.
 */
package com.quadelor.main.reference.model

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.repository.net.models.BaseRequestForm
import com.quadelor.main.splash.models.ReferenceArea
import com.quadelor.main.splash.models.ReferenceCategory

class ReferenceRequestForm : BaseRequestForm {

    protected var mModelClass: Class<*>? = null
    protected var mItemId: String? = null
    var searchQuery: String? = null

    constructor()

    constructor(modelClass: Class<*>, id: String) {
        mModelClass = modelClass
        mItemId = id
    }

    constructor(searchQuery: String) {
        this.searchQuery = searchQuery
    }

    /**
     * The checks run in order: a ReferenceArea class wins over a ReferenceCategory class, and both
     * win over searchQuery. So an area form with id 7 yields spravka/area/7, a search for bar
     * yields spravka/s/bar, and a form with nothing set yields null.
     */
    fun getUrl(): String? {
        return when {
            mModelClass?.equals(ReferenceArea::class.java) == true -> String.format(
                "%s/%s/%s",
                "spravka",
                "area",
                mItemId
            )

            mModelClass?.equals(ReferenceCategory::class.java) == true -> String.format(
                "%s/%s",
                "spravka",
                mItemId
            )

            searchQuery.isNotNullOrEmpty() -> String.format(
                "%s/%s/%s",
                "spravka",
                "s",
                searchQuery
            )
            else -> null
        }
    }

    /**
     * The write order must match the read order in the Parcel constructor below, because Parcel
     * values are read back by position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(mModelClass)
        dest.writeString(mItemId)
        dest.writeString(searchQuery)
    }

    protected constructor(`in`: Parcel) {
        mModelClass = `in`.readSerializable() as Class<*>?
        mItemId = `in`.readString()
        searchQuery = `in`.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReferenceRequestForm> =
            object : Parcelable.Creator<ReferenceRequestForm> {
                override fun createFromParcel(source: Parcel): ReferenceRequestForm {
                    return ReferenceRequestForm(source)
                }

                override fun newArray(size: Int): Array<ReferenceRequestForm?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
