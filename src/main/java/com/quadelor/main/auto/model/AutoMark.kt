/*
 * Holds one vehicle mark with its id, display name and optional list of models, and can be written
 * to and rebuilt from a Parcel. The public constructor leaves models null, so withAutoModels stays
 * false until a list with at least one entry is assigned.
 */
package com.quadelor.main.auto.model

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.framework.base.AbstractModel

class AutoMark : AbstractModel {

    var name: String? = null

    var id: String? = null

    var models: ArrayList<AutoModel>? = null

    constructor(name: String, id: String) {
        this.name = name
        this.id = id
    }

    fun withAutoModels(): Boolean {
        return models != null && !models!!.isEmpty()
    }

    /** Parcelable methods **/

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields go out as name, id, models and are read back in that order; a null models list is
     * written as a null marker and comes back null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.name)
        dest.writeString(this.id)
        dest.writeTypedList(this.models)
    }

    protected constructor(`in`: Parcel) {
        this.name = `in`.readString()
        this.id = `in`.readString()
        this.models = `in`.createTypedArrayList(AutoModel.CREATOR)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AutoMark> = object : Parcelable.Creator<AutoMark> {
            override fun createFromParcel(source: Parcel): AutoMark {
                return AutoMark(source)
            }

            override fun newArray(size: Int): Array<AutoMark?> {
                return arrayOfNulls(size)
            }
        }
    }
}
