/*
 * Keeps the signed-in user's session data in preferences through property delegates, and sends the
 * token and email to the encrypted storage instead. The encrypted delegates pass the current salt
 * on every read and write. For that reason, saveUserData stores a fresh random salt before writing
 * any field. clearUserData removes every key in this preferences file, the salt included. It does
 * not touch the encrypted storage.
 */
package com.quadelor.main.repository.preferences

import android.content.Context
import com.quadelor.main.authorization.models.AuthorizedUserInfo
import com.quadelor.main.common.BasePreferences
import com.quadelor.main.common.delegates.VarDelegate
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.repository.AuthSettings
import com.quadelor.main.repository.EncryptedStorage
import kotlin.random.Random
import kotlin.reflect.KProperty

class AuthManager(
    val context: Context,
    val analyticsManager: FAManager,
    val encryptedStorage: EncryptedStorage
) : BasePreferences(context), AuthSettings {


    override val filename: String
        get() = "AuthManager"

    /**
     * Holds a random double rendered as text. It is stored as plain preferences, not encrypted.
     */
    private var salt by StringDelegate("salt", "")

    override var isUserAuth
            by BooleanDelegate(SIGNINGIN, false)

    override var userToken
            by EncryptedStringDelegate(USER_TOKEN, "")

    override var userName
            by StringDelegate(USER_NAME, "")

    override var userEmail
            by EncryptedStringDelegate(USER_EMAIL, "")

    override var userPic
            by StringDelegate(USER_PIC, "")

    override var userId
            by StringDelegate(USER_ID, "")




    override fun clearUserData() {
        prefs.edit().apply {
            clear()
        }.apply()

    }

    override fun saveUserData(userInfo: AuthorizedUserInfo) {
        // Must come before the token and email writes so they are saved under the new salt.
        this.salt = Random.nextDouble().toString()
        this.isUserAuth = true
        // Missing values from the server model are stored as empty strings.
        this.userName = userInfo.name ?: ""
        this.userPic = userInfo.picture ?: ""
        this.userToken = userInfo.authToken ?: ""
        this.userId = userInfo.userId ?: ""
        this.userEmail = userInfo.email ?: ""
        analyticsManager.refreshUserIdAndParameters()
    }

    // Stores the value in the encrypted storage, keyed with the current salt
    private inner class EncryptedStringDelegate(
        val key: String,
        val default: String
    ) : VarDelegate<String> {

        override fun getValue(thisRef: Any?, property: KProperty<*>): String {
            // Returns "" when storage returns null. The delegate's default argument is never used.
            return encryptedStorage.getString(key, salt) ?: ""
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) {
            encryptedStorage.save(key, value, salt)
        }
    }

    companion object {

        /**
         * The stored key text is "singing_in". Changing it would leave previously saved sign-in
         * flags unread.
         */
        private var SIGNINGIN = "singing_in"

        private var USER_TOKEN = "user_token"
        private var USER_NAME = "user_name"
        private var USER_PIC = "user_pic"
        private var USER_EMAIL = "user_email"
        private var USER_ID = "user_id"
        private const val USER_REG_TYPE = "user_reg_type"
    }
}
