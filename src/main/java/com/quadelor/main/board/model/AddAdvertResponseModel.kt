/*
 * Holds the server's reply to an add-advert request, a success flag and three URLs, and travels
 * between Android components as a Parcelable. The URLs drive both the paid-or-free check and the
 * Bundle handed to a payment screen.
 */
package com.quadelor.main.board.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.framework.base.AbstractModel
import com.google.gson.annotations.SerializedName

class AddAdvertResponseModel(
		@SerializedName("success")
		val isSuccess: Boolean,
		failUrl: String,
		successUrl: String,
		paymentUrl: String
) : AbstractModel() {

	// Gson may leave these fields null, so the getters fall back to an empty string
	val failUrl: String = failUrl
		get() = field ?: ""

	val successUrl: String = successUrl
		get() = field ?: ""

	val paymentUrl: String = paymentUrl
		get() = field ?: ""

	/**
	 * Paid only when a payment URL came back; an empty string, including a null that the getter
	 * turns into "", means a free advert.
	 */
	val isPaidAdvert get() = paymentUrl.isNotEmpty()

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<AddAdvertResponseModel> = object : Parcelable.Creator<AddAdvertResponseModel> {
			override fun createFromParcel(source: Parcel): AddAdvertResponseModel = AddAdvertResponseModel(source)
			override fun newArray(size: Int): Array<AddAdvertResponseModel?> = arrayOfNulls(size)
		}
	}

	/**
	 * The write order here must match the read order in the Parcel constructor below.
	 */
	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeByte((if (isSuccess) 1 else 0).toByte())
		dest.writeString(failUrl)
		dest.writeString(successUrl)
		dest.writeString(paymentUrl)
	}

	override fun describeContents() = 0

	protected constructor(parcel: Parcel) : this(
			parcel.readByte() != 0.toByte(),
			parcel.readString() ?: "",
			parcel.readString() ?: "",
			parcel.readString() ?: ""
	)

	/**
	 * The keys are plain strings, so whatever reads this Bundle must use the same three names.
	 */
	fun toPaymentBundle(): Bundle {
		return Bundle().apply {
			putString("extra_payment_url", paymentUrl)
			putString("extra_fail_url", failUrl)
			putString("extra_success_url", successUrl)
		}
	}
}
