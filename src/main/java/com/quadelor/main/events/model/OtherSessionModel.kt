/*
 * Describes one session of an event at a place, filled by Gson under the SerializedName keys. Each
 * getter turns a null backing field into an empty string, because Gson can store null despite the
 * non-null types. Parceling writes the seven strings in a fixed order that the Parcel constructor
 * reads back in the same order.
 */
package com.quadelor.main.events.model

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.framework.base.AbstractModel
import com.google.gson.annotations.SerializedName

class OtherSessionModel() : AbstractModel() {

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<OtherSessionModel> = object : Parcelable.Creator<OtherSessionModel> {
			override fun createFromParcel(source: Parcel): OtherSessionModel {
				return OtherSessionModel(source)
			}

			override fun newArray(size: Int): Array<OtherSessionModel?> {
				return arrayOfNulls(size)
			}
		}
	}

	@SerializedName("place_id")
	var placeId = ""
		get() = field.orEmpty()
		protected set

	@SerializedName("place_icon")
	var placeIcon = ""
		get() = field.orEmpty()
		protected set

	/**
	 * OtherEventModel groups and looks up sessions by this value, so its contents shape those
	 * results.
	 */
	@SerializedName("place_name")
	var placeName = ""
		get() = field.orEmpty()

	@SerializedName("place_url")
	var placeUrl = ""
		get() = field.orEmpty()
		protected set


	@SerializedName("place_is_commented")
	var commented = ""
		get() = field.orEmpty()
		protected set

	@SerializedName("when")
	var date = ""
		get() = field.orEmpty()

	@SerializedName("price")
	var price = ""
		get() = field.orEmpty()

	/**
	 * Each readString result passes through orEmpty, so a null that was written comes back as an
	 * empty string.
	 */
	protected constructor(parcel: Parcel) : this() {
		this.placeId = parcel.readString().orEmpty()
		this.placeIcon = parcel.readString().orEmpty()
		this.placeName = parcel.readString().orEmpty()
		this.placeUrl = parcel.readString().orEmpty()
		this.commented = parcel.readString().orEmpty()
		this.date = parcel.readString().orEmpty()
		this.price = parcel.readString().orEmpty()
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(placeId)
		dest.writeString(placeIcon)
		dest.writeString(placeName)
		dest.writeString(placeUrl)
		dest.writeString(commented)
		dest.writeString(date)
		dest.writeString(price)
	}

	override fun describeContents(): Int {
		return 0
	}
}
