/*
 * A menu option with an id, a title and an icon resource id that can go through a Parcel. This
 * lets BottomSheetDialog carry a list of options in its arguments Bundle. Writing and reading
 * follow the same field order, id, title, icon, and any new field must go into both at the same
 * position.
 */
package com.quadelor.main.common.view.dialog.BottomSheetDialog

import android.os.Parcel
import android.os.Parcelable

class DialogElement : Parcelable {

    val id: Int
    val icon: Int
    var title: String

    constructor(id: Int, title: String, icon: Int) {
        this.id = id
        this.icon = icon
        this.title = title
    }

    protected constructor(parcel: Parcel) {
        this.id = parcel.readInt()
        // A null title in the parcel throws, because title is declared non-null.
        this.title = parcel.readString()!!
        this.icon = parcel.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.id)
        dest.writeString(this.title)
        dest.writeInt(this.icon)
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<DialogElement> = object : Parcelable.Creator<DialogElement> {
            override fun createFromParcel(`in`: Parcel): DialogElement? {
                return DialogElement(`in`)
            }

            override fun newArray(size: Int): Array<DialogElement?> {
                return arrayOfNulls(size)
            }
        }
    }

}
