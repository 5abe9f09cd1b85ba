/*
 * Holds one social-network link as a page string and a type tag, and can be passed through a
 * Parcel. socialLogo matches type against the tag constants to pick a drawable. page and type are
 * written to a Parcel in that order. The Parcel constructor, which CREATOR calls, reads them back
 * in the same order.
 */
package com.quadelor.main.main.models

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.R
import com.quadelor.main.framework.base.AbstractModel

class SocialNetwork : AbstractModel, IMainBlockItem {

    companion object {

        private val VK_LOGO = R.drawable.ic_vk_c
        private val FB_LOGO = R.drawable.ic_fb
        private val TW_LOGO = R.drawable.ic_tw
        private val OK_LOGO = R.drawable.ic_ok
        private val YT_LOGO = R.drawable.ic_yt
        private val MM_LOGO = R.drawable.ic_mm
        private val FS_LOGO = R.drawable.ic_fs
        private val INST_LOGO = R.drawable.ic_inst
        private val G_PLUS_LOGO = R.drawable.ic_g_plus
        private val TELEGRAM_LOGO = R.drawable.ic_telegram

        /**
         * Tags are compared to type ignoring case, so "YouTube" selects YT_LOGO just as "youtube"
         * does.
         */
        val TAG_COMPANY_SOCIAL_VK = "vk_group"
        val TAG_COMPANY_SOCIAL_FB = "facebook"
        val TAG_COMPANY_SOCIAL_TWITTER = "twitter"
        val TAG_COMPANY_SOCIAL_OK = "odnoklassniki"
        val TAG_COMPANY_SOCIAL_YT = "youtube"
        val TAG_COMPANY_SOCIAL_MM = "moimir"
        val TAG_COMPANY_SOCIAL_FS = "foursquare"
        val TAG_COMPANY_SOCIAL_G_PLUS = "gplus"
        val TAG_COMPANY_SOCIAL_INST = "instagram"
        val TAG_COMPANY_SOCIAL_TELEGRAM = "telegram"


        @JvmField
        val CREATOR: Parcelable.Creator<SocialNetwork> = object : Parcelable.Creator<SocialNetwork> {
            override fun createFromParcel(source: Parcel): SocialNetwork {
                return SocialNetwork(source)
            }

            override fun newArray(size: Int): Array<SocialNetwork?> {
                // Returns an array of the requested size with every slot null.
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * page can only be set inside the class, by the Parcel constructor; the empty default gives an
     * instance from the no-argument constructor a non-null page.
     */
    var page: String = ""
        get() = field ?: ""
        private set
    var type: String = ""
        get() = field ?: ""

    /**
     * Checks the tags one by one and returns the drawable id of the first match; a type that
     * matches no tag, including the empty default, gives 0.
     */
    val socialLogo: Int
        get() = when {
            type.equals(TAG_COMPANY_SOCIAL_VK, true) -> VK_LOGO
            type.equals(TAG_COMPANY_SOCIAL_FB, true) -> FB_LOGO
            type.equals(TAG_COMPANY_SOCIAL_TWITTER, true) -> TW_LOGO
            type.equals(TAG_COMPANY_SOCIAL_OK, true) -> OK_LOGO
            type.equals(TAG_COMPANY_SOCIAL_YT, true) -> YT_LOGO
            type.equals(TAG_COMPANY_SOCIAL_MM, true) -> MM_LOGO
            type.equals(TAG_COMPANY_SOCIAL_FS, true) -> FS_LOGO
            type.equals(TAG_COMPANY_SOCIAL_G_PLUS, true) -> G_PLUS_LOGO
            type.equals(TAG_COMPANY_SOCIAL_INST, true) -> INST_LOGO
            type.equals(TAG_COMPANY_SOCIAL_TELEGRAM, true) -> TELEGRAM_LOGO
            else -> 0
        }

    constructor()

    /**
     * Reads exactly what writeToParcel writes, a string for page and then one for type. Any new field must be
     * written and read in the same order.
     */
    protected constructor(parcel: Parcel) {
        // A null string from the parcel becomes empty, so both fields stay non-null.
        page = parcel.readString() ?: ""
        type = parcel.readString() ?: ""
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(page)
        dest.writeString(type)
    }

    /**
     * Returns 0 because the object holds only strings and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
