/*
 * Describes one social network profile by a type tag and an endpoint path. It turns the tag into a
 * profile address, a logo drawable id and a title string id. Every lookup compares type with the
 * TAG constants ignoring case, in the same fixed order. The three getters fall back to the
 * Instagram values when no tag matches. needToCreateVeiw is the only check that matches Instagram
 * explicitly, so it returns false for unknown tags that the getters still present as Instagram.
 * Parceling writes type and then endpoint, and the parcel constructor reads them back in that
 * order.
 */
package com.quadelor.main.catalog.model

import android.os.Parcel
import android.os.Parcelable

import com.quadelor.main.R
import com.quadelor.main.framework.base.AbstractModel

/**
 * Профиль в соц. сетях.
 * <p>
 * Класс предназначен для представления модели данных профиля в соц. сетях
 * (VK, FB ...).
 */
class CatalogSocialNetwork :AbstractModel {

    /**
     * Compared with the TAG_COMPANY_SOCIAL_* values ignoring case, so "YouTube" and "youtube"
     * select the same network.
     */
    var type: String = ""

    var endpoint: String = ""

    /**
     * Reads in the order writeToParcel writes. A null string from the parcel becomes empty.
     */
    protected constructor(parcel: Parcel) {
        this.type = parcel.readString() ?: ""
        this.endpoint = parcel.readString() ?: ""
    }

    constructor()

    constructor(type: String, endpoint: String) {
        this.type = type
        this.endpoint = endpoint
    }

    /**
     * Получить url на соц. сеть.
     *
     * @return адрес на соц. сеть
     */
    val socialUrl: String get() {
        // Appends endpoint unchanged to the base address of the matched network. For type
        // "VK_GROUP" and endpoint "club1", the result is the VK base followed by "club1".
        // TAG_COMPANY_SOCIAL_INST is never tested here, so it and every unknown type reach the
        // final branch and get the Instagram base.
        return if (type.equals(TAG_COMPANY_SOCIAL_VK, true)) {
            "http://www.vk.com/" + endpoint
        } else if (type.equals(TAG_COMPANY_SOCIAL_FB, true)) {
            "http://www.facebook.com/" + endpoint
        } else if (type.equals(TAG_COMPANY_SOCIAL_TWITTER, true)) {
            "http://www.twitter.com/" + endpoint
        } else if (type.equals(TAG_COMPANY_SOCIAL_OK, true)) {
            "http://odnoklassniki.ru/" + endpoint
        } else if (type.equals(TAG_COMPANY_SOCIAL_YT, true)) {
            "http://www.youtube.com/" + endpoint
        } else if (type.equals(TAG_COMPANY_SOCIAL_MM, true)) {
            "http://www.my.mail.ru/" + endpoint
        } else if (type.equals(TAG_COMPANY_SOCIAL_FS, true)) {
            "https://foursquare.com/" + endpoint
        } else if (type.equals(TAG_COMPANY_SOCIAL_G_PLUS, true)) {
            "https://plus.google.com/" + endpoint
        } else {
            "http://instagram.com/" + endpoint
        }
    }

    /**
     * Получить иконку соц. сети.
     *
     * @return иконку соц. сети
     */
    val socialLogo: Int
        get() = if (type.equals(TAG_COMPANY_SOCIAL_VK, true)) {
            // Uses the same comparison order as socialUrl, and unknown types get INST_LOGO. A
            // given type therefore gets a matching logo, address and title.
            VK_LOGO
        } else if (type.equals(TAG_COMPANY_SOCIAL_FB, true)) {
            FB_LOGO
        } else if (type.equals(TAG_COMPANY_SOCIAL_TWITTER, true)) {
            TW_LOGO
        } else if (type.equals(TAG_COMPANY_SOCIAL_OK, true)) {
            OK_LOGO
        } else if (type.equals(TAG_COMPANY_SOCIAL_YT, true)) {
            YT_LOGO
        } else if (type.equals(TAG_COMPANY_SOCIAL_MM, true)) {
            MM_LOGO
        } else if (type.equals(TAG_COMPANY_SOCIAL_FS, true)) {
            FS_LOGO
        } else if (type.equals(TAG_COMPANY_SOCIAL_G_PLUS, true)) {
            G_PLUS_LOGO
        } else {
            INST_LOGO
        }

    /**
     * Получить строковое название соц. сети.
     *
     * @return строковое название соц. сети
     */
    val socialTitle: Int
        get() = if (type.equals(TAG_COMPANY_SOCIAL_VK, true)) {
            // Returns a string resource id, not text, so the caller has to resolve it through
            // resources. Unknown types get R.string.title_inst.
            R.string.title_vk
        } else if (type.equals(TAG_COMPANY_SOCIAL_FB, true)) {
            R.string.title_fb
        } else if (type.equals(TAG_COMPANY_SOCIAL_TWITTER, true)) {
            R.string.title_tw
        } else if (type.equals(TAG_COMPANY_SOCIAL_OK, true)) {
            R.string.title_ok
        } else if (type.equals(TAG_COMPANY_SOCIAL_YT, true)) {
            R.string.title_yt
        } else if (type.equals(TAG_COMPANY_SOCIAL_MM, true)) {
            R.string.title_mm
        } else if (type.equals(TAG_COMPANY_SOCIAL_FS, true)) {
            R.string.title_fs
        } else if (type.equals(TAG_COMPANY_SOCIAL_G_PLUS, true)) {
            R.string.title_g
        } else {
            R.string.title_inst
        }

    /**
     * Является ли тип профиля одной из известных соц. сетей.
     */
    fun needToCreateVeiw(): Boolean {
        // Returns true only for the nine known tags. Type "telegram" gives false here, although
        // socialUrl, socialLogo and socialTitle would treat it as Instagram.
        if (type.equals(TAG_COMPANY_SOCIAL_VK, true)) {
            return true
        } else if (type.equals(TAG_COMPANY_SOCIAL_FB, true)) {
            return true
        } else if (type.equals(TAG_COMPANY_SOCIAL_TWITTER, true)) {
            return true
        } else if (type.equals(TAG_COMPANY_SOCIAL_OK, true)) {
            return true
        } else if (type.equals(TAG_COMPANY_SOCIAL_YT, true)) {
            return true
        } else if (type.equals(TAG_COMPANY_SOCIAL_MM, true)) {
            return true
        } else if (type.equals(TAG_COMPANY_SOCIAL_FS, true)) {
            return true
        } else if (type.equals(TAG_COMPANY_SOCIAL_G_PLUS, true)) {
            return true
        } else if (type.equals(TAG_COMPANY_SOCIAL_INST, true)) {
            return true
        } else {
            return false
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.type)
        dest.writeString(this.endpoint)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        /**
         * Drawable ids read only by socialLogo.
         */
        private val VK_LOGO = R.drawable.ic_vk_c
        private val FB_LOGO = R.drawable.ic_fb
        private val TW_LOGO = R.drawable.ic_tw
        private val OK_LOGO = R.drawable.ic_ok
        private val YT_LOGO = R.drawable.ic_yt
        private val MM_LOGO = R.drawable.ic_mm
        private val FS_LOGO = R.drawable.ic_fs
        private val INST_LOGO = R.drawable.ic_inst
        private val G_PLUS_LOGO = R.drawable.ic_g_plus

        /**
         * The public tag values that type is matched against. Changing one changes which profiles
         * every lookup in this class recognises.
         */
        val TAG_COMPANY_SOCIAL_VK = "vk_group"
        val TAG_COMPANY_SOCIAL_FB = "fb_group"
        val TAG_COMPANY_SOCIAL_TWITTER = "twitter"
        val TAG_COMPANY_SOCIAL_OK = "odnoklassniki"
        val TAG_COMPANY_SOCIAL_YT = "youtube"
        val TAG_COMPANY_SOCIAL_MM = "moimir"
        val TAG_COMPANY_SOCIAL_FS = "foursquare"
        val TAG_COMPANY_SOCIAL_G_PLUS = "gplus"
        val TAG_COMPANY_SOCIAL_INST = "instagram"

        @JvmField
        val CREATOR: Parcelable.Creator<CatalogSocialNetwork> = object : Parcelable.Creator<CatalogSocialNetwork> {
            override fun createFromParcel(source: Parcel): CatalogSocialNetwork {
                return CatalogSocialNetwork(source)
            }

            override fun newArray(size: Int): Array<CatalogSocialNetwork?> {
                return arrayOfNulls(size)
            }
        }
    }
}
