/*
 * Holds one vehicle model: its id, its display name and the id of its mark, taken from the JSON
 * key mark_id, with setters kept protected. It is rebuilt from a Parcel through CREATOR and the
 * protected Parcel constructor, which must read markId, id and name in the same order that
 * writeToParcel writes them.
 */
package com.quadelor.main.auto.model

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.framework.base.AbstractModel
import com.quadelor.main.main.models.IPromoBlockAssignedObject
import com.google.gson.annotations.SerializedName

class AutoModel : AbstractModel, IPromoBlockAssignedObject {

    @SerializedName("mark_id")
    protected var markId: String? = null

    var id: String? = null
        protected set

    var name: String? = null
        protected set

    /** Parcelable methods **/

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.markId)
        dest.writeString(this.id)
        dest.writeString(this.name)
    }

    protected constructor(`in`: Parcel) {
        this.markId = `in`.readString()
        this.id = `in`.readString()
        this.name = `in`.readString()
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AutoModel> = object : Parcelable.Creator<AutoModel> {
            override fun createFromParcel(source: Parcel): AutoModel {
                return AutoModel(source)
            }

            override fun newArray(size: Int): Array<AutoModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
