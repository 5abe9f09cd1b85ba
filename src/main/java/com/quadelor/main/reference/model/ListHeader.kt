/*
 * Describes a section header among reference list items, holding a display name and the position
 * where its section starts. It is Parcelable so it can be passed between components.
 */
package com.quadelor.main.reference.model

import android.os.Parcel
import android.os.Parcelable

internal class ListHeader : ReferenceItem, Parcelable {

  override var itemName = ""
    protected set
  /**
   * A header has no id of its own, so this is always empty.
   */
  override val itemId: String = ""
  var sectionFirstPosition = 0

  constructor()

  /**
   * The read order must match writeToParcel: the name first, then the position; a null name is
   * read back as "".
   */
  protected constructor(input: Parcel) {
    itemName = input.readString() ?: ""
    sectionFirstPosition = input.readInt()
  }

  constructor(name: String, groupId: Int) {
    this.itemName = name
    this.sectionFirstPosition = groupId
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(itemName)
    dest.writeInt(sectionFirstPosition)
  }

  companion object {

    /**
     * Android finds this CREATOR by reflection to rebuild headers from a Parcel.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<ListHeader> = object : Parcelable.Creator<ListHeader> {
      override fun createFromParcel(source: Parcel): ListHeader {
        return ListHeader(source)
      }

      override fun newArray(size: Int): Array<ListHeader?> {
        return arrayOfNulls(size)
      }
    }
  }
}
