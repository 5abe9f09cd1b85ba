/*
 * Describes the options the server offers for the add-advert form: categories and publication
 * periods as id/name pairs, limits on categories and images, a session id and optional payment
 * services. Screens show the names in list dialogs and map a picked name back to its id, and the
 * model can be written to a Parcel and restored from it.
 */
package com.quadelor.main.board.model

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.board.model.payments.PaymentServicesModel
import com.quadelor.main.common.models.StringPair
import com.quadelor.main.framework.base.AbstractModel
import com.google.gson.annotations.SerializedName

/**
 * This is a model object for setting up a form of adding an advert
 */
class BoardAddFormModel() : AbstractModel() {

	// Gson may leave these fields null, so the getters fall back to empty values
	var categories: List<StringPair> = emptyList()
		get() = field ?: emptyList()
	var publicationPeriod:List<StringPair> = emptyList()
		get() = field ?: emptyList()
	var categoryLimit: Int = 0
	var imagesLimit: Int = 0
	@SerializedName("session_id")
	var sessionId: String = ""
		get() = field ?: ""
		private set
	var paymentService: PaymentServicesModel? = null

	/**
	 * Returns the display names, the second value of each pair, or null when there are no
	 * categories, so a caller can skip the dialog.
	 */
	val categoriesForListDialog: Array<String>? get() {
		return if (withCategories()) {
			this.categories.map { it.second }.toTypedArray()
		} else {
			null
		}
	}

	val publicationPeriodForListDialog: Array<String>? get() {
		return if (withPublicationPeriod()) {
			this.publicationPeriod.map { it.second }.toTypedArray()
		} else {
			null
		}
	}

	fun withCategories() = categories.isNotEmpty()

	fun withPublicationPeriod() = publicationPeriod.isNotEmpty()

	/**
	 * True only when the server offered exactly one period.
	 */
	fun withSinglePublicationPeriod() = withPublicationPeriod() && publicationPeriod.count() == 1 && publicationPeriod[0] != null


	/**
	 * Names match without case and the id of the first match is returned, so "Cars" finds a
	 * category named "cars"; returns null when nothing matches.
	 */
	fun findCategoryIdByName(name: String): String? {
		this.categories.forEach {
			if (it.second.equals(name, true)) {
				return it.first
			}
		}
		return null
	}

	fun findPeriodIdByName(name: String): String? {
		this.publicationPeriod.forEach {
			if (it.second.equals(name, true)) {
				return it.first
			}
		}
		return null
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<BoardAddFormModel> = object : Parcelable.Creator<BoardAddFormModel> {
			override fun createFromParcel(source: Parcel): BoardAddFormModel = BoardAddFormModel(source)
			override fun newArray(size: Int): Array<BoardAddFormModel?> = arrayOfNulls(size)
		}
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeTypedList(categories)
		dest.writeTypedList(publicationPeriod)
		dest.writeInt(categoryLimit)
		dest.writeInt(imagesLimit)
		dest.writeString(sessionId)
		dest.writeParcelable(paymentService, flags)
	}

	override fun describeContents() = 0

	/**
	 * Must read in writeToParcel's order; the class loader lets the nested payment model be
	 * rebuilt, and a null one that was written comes back null.
	 */
	protected constructor(parcel: Parcel) : this() {
		categories = parcel.createTypedArrayList(StringPair.CREATOR) ?: emptyList()
		publicationPeriod = parcel.createTypedArrayList(StringPair.CREATOR) ?: emptyList()
		categoryLimit = parcel.readInt()
		imagesLimit = parcel.readInt()
		sessionId = parcel.readString() ?: ""
		paymentService = parcel.readParcelable(PaymentServicesModel::class.java.classLoader)
	}
}
