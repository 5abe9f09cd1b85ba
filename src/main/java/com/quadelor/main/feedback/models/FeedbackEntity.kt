/*
 * Feedback item extending a comment model with rating categories, per-user rate values and photo
 * strings, carried across Android parcels. The parent's fields go first through the super calls,
 * then the three lists in a fixed order that the parcel constructor reads back in that same order.
 */
package com.quadelor.main.feedback.models

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.comments.models.CommentModel
import com.google.gson.annotations.SerializedName

class FeedbackEntity : CommentModel {
    var isFeedback: Boolean = false
    var rates = emptyList<RateEntity>()
    var photos = emptyList<String>()

    @SerializedName("user_rates")
    var userRateEntities = emptyList<UserRateEntity>()

    fun hasUserRates(): Boolean {
        return userRateEntities.isNotEmpty()
    }

    fun hasPhotos(): Boolean {
        return photos.isNotEmpty()
    }

    /**
     * The order rates, user rates, photos must match the reads in the parcel constructor; changing
     * one side alone misaligns every field after it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeTypedList(rates)
        dest.writeTypedList(userRateEntities)
        dest.writeStringList(photos)
    }

    override fun describeContents(): Int {
        return 0
    }

    protected constructor(src: Parcel) : super(src) {
        this.rates = src.createTypedArrayList(RateEntity.CREATOR) ?: emptyList()
        this.userRateEntities = src.createTypedArrayList(UserRateEntity.CREATOR) ?: emptyList()
        // readStringList fills the given list in place, so a fresh mutable list is created to
        // receive the strings.
        this.photos = mutableListOf<String>().also {
            src.readStringList(it)
        }
    }

    constructor() : super()

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeedbackEntity> = object : Parcelable.Creator<FeedbackEntity> {
            override fun createFromParcel(source: Parcel): FeedbackEntity {
                return FeedbackEntity(source)
            }

            override fun newArray(size: Int): Array<FeedbackEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
