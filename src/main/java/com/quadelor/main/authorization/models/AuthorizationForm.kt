/*
 * Collects social-login data into the request parameters regtype, photo, name, id and email for a
 * BaseRequestForm, and carries that data across Android parcels. The email and photo parameters
 * name rules whose @RuleField booleans, emailExists and isPhotoExist, track whether those values
 * are non-empty. The email setter and initSocialAuthForm keep those flags in step with the fields.
 * isAuthValid checks for the minimum data: a name and an id. Parcel writing and reading must keep
 * the same seven-field order.
 */
package com.quadelor.main.authorization.models

import android.os.Parcel
import android.os.Parcelable

import com.quadelor.main.ApiManager
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.repository.net.models.BaseRequestForm
import com.quadelor.main.repository.net.models.annotations.RequestParameter
import com.quadelor.main.repository.net.models.annotations.RuleField

/**
 * Форма авторизации
 */
class AuthorizationForm(): BaseRequestForm() {

    /**
     * Тип регистрации
     */
    @RequestParameter(name = "regtype")
    var regType: String? = null

    /**
     * Ссылка на фото пользователя
     */
    @RequestParameter(name = "photo", rules = ["isPhotoExist"])
    var userPhoto: String? = null

    /**
     * Имя пользователя
     */
    @RequestParameter(name = "name")
    var userName: String? = null

    /**
     * Sent as the id parameter; isAuthValid requires it to be non-empty.
     */
    @RequestParameter(name = "id")
    var userId: String? = null

    /**
     * E-mail пользователя
     */
    @RequestParameter(name = "email", rules = ["isEmailExist"])
    var email: String? = null
    set(value) {
        field = value
        // Recomputes the flag on every assignment, so a null or empty email turns it off and any
        // other value turns it on.
        emailExists = isHasEmail()
    }

    /**
     * Flag tied to the isEmailExist rule named on the email parameter; it is private, so only the
     * email setter, initSocialAuthForm and the Parcel constructor change it.
     */
    @RuleField(rule = "isEmailExist")
    private var emailExists: Boolean = false

    /**
     * Flag tied to the isPhotoExist rule; no setter updates it, so it changes only in
     * initSocialAuthForm and the Parcel constructor.
     */
    @RuleField(rule = "isPhotoExist")
    private var isPhotoExist: Boolean = false

    /**
     * Проверка того, что в форму авторизации переданы данные в формате,
     * подходящем для авторизации
     */
    val isAuthValid: Boolean get() {
        return userName.isNotNullOrEmpty() && userId.isNotNullOrEmpty()
    }

    /**
     * Проверка наличия почты
     */
    fun isHasEmail(): Boolean {
        return email.isNotNullOrEmpty()
    }

    constructor(parcel: Parcel) : this() {
        regType = parcel.readString()
        // Assigning email runs its setter, which sets emailExists, but the flag read from the
        // parcel further down then replaces that value.
        email = parcel.readString()
        userPhoto = parcel.readString()
        userName = parcel.readString()
        userId = parcel.readString()
        // Flags travel as the strings "true" or "false"; parseBoolean turns null or any other text
        // into false.
        emailExists = java.lang.Boolean.parseBoolean(parcel.readString())
        isPhotoExist = java.lang.Boolean.parseBoolean(parcel.readString())
    }

    /**
     * The field order here must match the Parcel constructor exactly, or values land in the wrong
     * properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(regType)
        parcel.writeString(email)
        parcel.writeString(userPhoto)
        parcel.writeString(userName)
        parcel.writeString(userId)
        parcel.writeString(emailExists.toString())
        parcel.writeString(isPhotoExist.toString())
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fills the form from a social provider's profile. A null or empty email or photo does not
     * overwrite an existing value: a form already holding email "a@b" that is called with email ""
     * keeps "a@b", and emailExists stays true. Name and id are always overwritten, even with null.
     */
    fun initSocialAuthForm(regType: ApiManager.Auth.RegType?,
                           userName: String?,
                           userPhoto: String?,
                           email: String?,
                           userId: String?) {
        this.regType = regType.toString()
        this.userName = userName
        if(email.isNotNullOrEmpty()) {
            this.email = email
        }
        if(userPhoto.isNotNullOrEmpty()) {
            this.userPhoto = userPhoto
        }
        // Both flags are recomputed from the stored fields rather than the arguments, so an
        // earlier value that was kept still counts.
        this.emailExists = this.email.isNotNullOrEmpty()
        this.isPhotoExist = this.userPhoto.isNotNullOrEmpty()
        this.userId = userId
    }

    fun isEmailExist(): Boolean {
        return email?.length == 0 || email==null
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AuthorizationForm> = object : Parcelable.Creator<AuthorizationForm> {
            override fun createFromParcel(parcel: Parcel): AuthorizationForm {
                return AuthorizationForm(parcel)
            }

            override fun newArray(size: Int): Array<AuthorizationForm?> {
                return arrayOfNulls(size)
            }
        }
    }
}
