/*
 * Collects everything needed to post a board advert: text fields sent as named request parameters,
 * category ids, bitmaps keyed by tag, and the chosen paid services with their tariff ids. create
 * fills in the user token for a signed-in user, and screens then fill fields, add or remove images
 * and rebuild the payment map. The whole form, images and payments included, can be written to a
 * Parcel and restored from it.
 */
package com.quadelor.main.board.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.board.model.payments.AdsService
import com.quadelor.main.common.models.BitmapTagPair
import com.quadelor.main.repository.AuthSettings
import com.quadelor.main.repository.net.models.BaseRequestForm
import com.quadelor.main.repository.net.models.annotations.RequestParameter
import java.util.ArrayList
import java.util.HashMap

/**
 * Request form for adding a board advert
 */
class BoardAddAdvertRequestForm() : BaseRequestForm() {
	@RequestParameter(name = "name")
	var advertTitle: String = ""
		get() = field ?: ""
	@RequestParameter(name = "txt")
	var advertText: String = ""
		get() = field ?: ""
	@RequestParameter(name = "phone")
	var contactPhone: String = ""
		get() = field ?: ""
	@RequestParameter(name = "contact")
	var contactName: String = ""
		get() = field ?: ""
	@RequestParameter(name = "email")
	var contactEmail: String = ""
		get() = field ?: ""
	@RequestParameter(name = "hidden_email")
	var isHideEmail: String = ""
		get() = field ?: ""
	@RequestParameter(name = "period")
	var publicationPeriod: String = ""
		get() = field ?: ""
	@RequestParameter(name = "session_id")
	var sessionId: String = ""
		get() = field ?: ""
	/**
	 * Set only by create, and left empty for a user who is not signed in.
	 */
	@RequestParameter(name = "horse")
	var userToken: String = ""
		get() = field ?: ""
		private set
	/**
	 * A null list is written to the Parcel as null and read back as null, not as an empty list.
	 */
	var categoriesId: ArrayList<String>? = null

	private val images = ArrayList<BitmapTagPair>()

	private val paymentServicesMap = HashMap<AdsService, Int>()

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<BoardAddAdvertRequestForm> = object : Parcelable.Creator<BoardAddAdvertRequestForm> {
			override fun createFromParcel(source: Parcel): BoardAddAdvertRequestForm = BoardAddAdvertRequestForm(source)
			override fun newArray(size: Int): Array<BoardAddAdvertRequestForm?> = arrayOfNulls(size)
		}

		fun create(authManager: AuthSettings): BoardAddAdvertRequestForm {
			return BoardAddAdvertRequestForm().apply {
				if (authManager.isUserAuth) {
					userToken = authManager.userToken
				}
			}
		}
	}

	val isPaidAds get() = paymentServicesMap.isNotEmpty()

	/**
	 * Call this before adding the current selection, so services dropped since the last pass don't
	 * linger and keep isPaidAds true.
	 */
	fun preparePaymentMap() {
		paymentServicesMap.clear()
	}

	/**
	 * Adding a service that is already in the map replaces its tariff id rather than adding a
	 * second entry.
	 */
	fun addPaymentType(adsService: AdsService, adsTariffId: Int) {
		paymentServicesMap[adsService] = adsTariffId
	}

	/**
	 * Returns the live map behind a read-only type, so later adds or clears show through it.
	 */
	fun getPaymentServicesMap(): Map<AdsService, Int> = paymentServicesMap

	val imagesCount: Int
		get() = images.size

	/**
	 * Tags are compared without case, so adding "Photo" after "photo" is ignored and the first
	 * bitmap stays.
	 */
	fun addImage(tag: String, source: Bitmap) {
		if (!containsImage(tag)) {
			this.images.add(BitmapTagPair(source, tag))
		}
	}

	private fun containsImage(tag: String): Boolean {
		if (images.isNotEmpty()) {
			this.images.forEach {
				if (it.tag.equals(tag, true)) {
					return true
				}
			}
		}
		return false
	}

	/**
	 * A function for deleting a image by tag from current list
	 *
	 * @param tag a tag by which a image to be deleted
	 */
	fun deleteImage(tag: String) {
		if (images.isNotEmpty()) {
			this.images.forEach {
				if (it.tag.equals(tag, true)) {
					// Returning right after the removal ends the iteration before it can continue
					// over the changed list, and only the first matching tag is removed.
					images.remove(it)
					return
				}
			}
		}
	}


	/**
	 * Builds a fresh list of the bitmaps in the order they were added, without their tags.
	 */
	fun getImages(): ArrayList<Bitmap> {
		return ArrayList<Bitmap>().apply {
			images.forEach {
				add(it.image)
			}
		}
	}

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(advertTitle)
		dest.writeString(advertText)
		dest.writeString(contactPhone)
		dest.writeString(contactName)
		dest.writeString(contactEmail)
		dest.writeString(isHideEmail)
		dest.writeString(publicationPeriod)
		dest.writeString(sessionId)
		dest.writeString(userToken)
		dest.writeStringList(categoriesId)
		dest.writeTypedList(images)
		dest.writeSerializable(paymentServicesMap)
	}

	/**
	 * Reads in exactly the order writeToParcel writes; a missing image list, or a value that is
	 * not a map, is restored as empty.
	 */
	protected constructor(parcel: Parcel) : this() {
		advertTitle = parcel.readString() ?: ""
		advertText = parcel.readString() ?: ""
		contactPhone = parcel.readString() ?: ""
		contactName = parcel.readString() ?: ""
		contactEmail = parcel.readString() ?: ""
		isHideEmail = parcel.readString() ?: ""
		publicationPeriod = parcel.readString() ?: ""
		sessionId = parcel.readString() ?: ""
		userToken = parcel.readString() ?: ""
		categoriesId = parcel.createStringArrayList()
		images.addAll(parcel.createTypedArrayList(BitmapTagPair.CREATOR) ?: emptyList())
		paymentServicesMap.putAll(parcel.readSerializable() as? Map<AdsService, Int> ?: emptyMap())
	}
}
