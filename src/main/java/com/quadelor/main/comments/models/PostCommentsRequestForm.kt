/*
 * Builds the form for posting a comment on a page, with each field tied to a request parameter
 * name through its annotation. The two `create` factories fill the page fields and copy the user's
 * token and name from `AuthSettings` only when the user is signed in; otherwise those fields stay
 * empty strings. The reply variant also sets `parentComment`, whose setter copies the comment's id
 * into `parentCommnetId`. The form is Parcelable: the parcel constructor must read fields in
 * exactly the order `writeToParcel` writes them.
 */
package com.quadelor.main.comments.models

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.repository.AuthSettings
import com.quadelor.main.repository.net.models.BaseRequestForm
import com.quadelor.main.repository.net.models.annotations.RequestParameter

class PostCommentsRequestForm() :
    BaseRequestForm() {

    @RequestParameter(name = "horse")
    var userToken = ""

    @RequestParameter(name = "page_id")
    var pageId = ""

    @RequestParameter(name = "page_type")
    var pageType = ""

    @RequestParameter(name = "subs")
    var userName = ""

    @RequestParameter(name = "txt")
    var commentText = ""

    @RequestParameter(name = "replyTo")
    var parentCommnetId: String = ""

    // Setting a parent comment also takes over its id as the reply target
    var parentComment: CommentModel? = null
        set(value) {
            field = value
            value?.let { parentCommnetId = value.id }
        }

    /**
     * Each `readString` falls back to an empty string on null, so restored fields keep the same
     * non-null defaults as a new form.
     */
    protected constructor(parcel: Parcel) : this() {
        userToken = parcel.readString() ?: ""
        pageId = parcel.readString() ?: ""
        pageType = parcel.readString() ?: ""
        userName = parcel.readString() ?: ""
        commentText = parcel.readString() ?: ""
        parentCommnetId = parcel.readString() ?: ""
        // This assignment runs the custom setter, so a non-null restored comment overwrites the
        // `parentCommnetId` read just above with that comment's id; a null comment leaves the read
        // id as it is.
        parentComment = parcel.readParcelable(CommentModel::class.java.classLoader)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userToken)
        dest.writeString(pageId)
        dest.writeString(pageType)
        dest.writeString(userName)
        dest.writeString(commentText)
        dest.writeString(parentCommnetId)
        dest.writeParcelable(parentComment, flags)
    }

    override fun describeContents(): Int {
        // Zero means the parcel carries no file descriptors.
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PostCommentsRequestForm> = object : Parcelable.Creator<PostCommentsRequestForm> {
            override fun createFromParcel(source: Parcel): PostCommentsRequestForm {
                return PostCommentsRequestForm(source)
            }

            override fun newArray(size: Int): Array<PostCommentsRequestForm?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * If `isUserAuth` is false, `userToken` and `userName` remain empty strings.
         */
        fun create(
            pageId: String,
            pageType: String,
            authManager: AuthSettings
            ): PostCommentsRequestForm {

            val form = PostCommentsRequestForm()
            form.pageId = pageId
            form.pageType = pageType
            if (authManager.isUserAuth) {
                form.userToken = authManager.userToken
                form.userName = authManager.userName
            }

            return form
        }

        fun create(
            pageId: String,
            pageType: String,
            authManager: AuthSettings,
            parentComment: CommentModel): PostCommentsRequestForm {
            val form = PostCommentsRequestForm()
            form.pageId = pageId
            form.pageType = pageType
            // Going through the setter here is what fills `parentCommnetId`, so the form carries
            // the reply target without setting the id separately.
            form.parentComment = parentComment
            if (authManager.isUserAuth) {
                form.userToken = authManager.userToken
                form.userName = authManager.userName
            }

            return form
        }
    }
}
