/*
 * Holds one comment as Gson reads it from the comments reply, with HTML text, a display date and
 * an optional nested parent comment. It is Parcelable, so writeToParcel and the parcel constructor
 * must keep the same field order. Equality and hashing use only id, pageId and pageType, so two
 * copies with different text or votes compare equal.
 */
package com.quadelor.main.comments.models

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.Html
import com.quadelor.main.R
import com.quadelor.main.framework.base.AbstractModel
import com.quadelor.main.framework.utils.DateFormatter
import com.google.gson.annotations.SerializedName

/**
 * Model for a comment object.
 */
open class CommentModel : AbstractModel {

    // Gson may set the fields to null, so getters fall back to ""
    var id: String = ""
        get() = field ?: ""
    @SerializedName("page_id")
    var pageId: String = ""
        get() = field ?: ""
    @SerializedName("page_type")
    var pageType: String = ""
        get() = field ?: ""
    @SerializedName("subs")
    var userName: String = ""
        get() = field ?: ""
    @SerializedName("txt")
    var text: String = ""
        get() = field ?: ""
    var votes: String = ""
        get() = field ?: ""
    @SerializedName("date_time")
    var date: String = ""
        get() = field ?: ""
    /**
     * Unlike the string fields above, this one has no empty-string fallback and may stay null.
     */
    @SerializedName("uphoto")
    var photoUrl: String? = null
    @SerializedName("parent")
    var parentComment: CommentModel? = null
        /**
         * Outside code can only read it, while Gson fills the backing field by reflection.
         */
        protected set

    constructor() {}
    protected constructor(parcel: Parcel) {
        // The ?: "" guards match the getters, since readString can return null.
        id = parcel.readString() ?: ""
        pageId = parcel.readString() ?: ""
        pageType = parcel.readString() ?: ""
        userName = parcel.readString() ?: ""
        text = parcel.readString() ?: ""
        votes = parcel.readString() ?: ""
        date = parcel.readString() ?: ""
        photoUrl = parcel.readString()
        // Reads back whatever writeParcelable stored, which is null when there was no parent. A
        // chain of parents is rebuilt one level at a time.
        parentComment = parcel.readParcelable(CommentModel::class.java.classLoader)
    }

    val formattedText: CharSequence? get() {
        return if (text.isNotEmpty()) {
            // Turns the markup into styled text. Empty text yields null rather than an empty span.
            Html.fromHtml(text)
        } else {
            null
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(pageId)
        dest.writeString(pageType)
        dest.writeString(userName)
        dest.writeString(text)
        dest.writeString(votes)
        dest.writeString(date)
        dest.writeString(photoUrl)
        dest.writeParcelable(parentComment, flags)
    }

    fun hasParentComment(): Boolean {
        return parentComment != null
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommentModel) return false
        // The getters never return null, so these comparisons cannot fail on a null field.
        if (!id.equals(other.id)) return false
        return pageId.equals(other.pageId) && pageType.equals(other.pageType)

    }

    /**
     * Uses the same three fields as equals, so equal comments get equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + pageId.hashCode()
        result = 31 * result + pageType.hashCode()
        return result
    }

    /**
     * Falls back to the raw date string when DateFormatter cannot parse it. Otherwise the words
     * for today and yesterday come from string resources.
     */
    fun formattedDate(context: Context): String {
        val dateStr = DateFormatter.parseLocaleDate(this.date)
        return if (dateStr != null) {
            DateFormatter.formatHumanDate(
                dateStr, null, context.getString(R.string.today), context.getString(R.string.yesterday)
            )
        } else {
            this.date
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable lookup requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CommentModel> = object : Parcelable.Creator<CommentModel> {
            override fun createFromParcel(parcel: Parcel): CommentModel {
                return CommentModel(parcel)
            }

            override fun newArray(size: Int): Array<CommentModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
