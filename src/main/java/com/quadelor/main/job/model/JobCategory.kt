/*
 * Parcelable pair of an integer id and a name. writeToParcel writes the id and then the name, and
 * the Parcel constructor reads them back in that same order.
 */
package com.quadelor.main.job.model

import android.os.Parcel
import android.os.Parcelable

class JobCategory(val id: Int, val name: String): Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JobCategory> = object : Parcelable.Creator<JobCategory> {
            override fun createFromParcel(`in`: Parcel): JobCategory {
                return JobCategory(`in`)
            }

            override fun newArray(size: Int): Array<JobCategory?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
    }

    /**
     * readInt has to run before readString to match the write order, and a null name is read back
     * as an empty string.
     */
    protected constructor(`in`: Parcel) : this(`in`.readInt(), `in`.readString() ?: "")

    override fun describeContents(): Int {
        return 0
    }
}
