/*
 * Holds optional extras for showing a map point: an icon given as an image URL or a drawable
 * resource id, working times, phone numbers and social network entries. Instances are made only
 * through the Builder, whose setters each return the builder. Instances can be sent through
 * Parcels, and the parcel constructor reads in the exact order that writeToParcel writes.
 */
package com.quadelor.main.common.models

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.catalog.model.CatalogSocialNetwork
import com.quadelor.main.framework.base.AbstractModel

class GeoPointUIBindingOptions private constructor(
    val imageUrl: String?,
    val imageResource: Int,
    val workingTimes: String?,
    val phones: List<String>?,
    val socialNetworks: List<CatalogSocialNetwork>?
) : AbstractModel(), Parcelable {

    /**
     * Both list fields are rebuilt as new lists when read. Social networks are read with the
     * CatalogSocialNetwork creator, so each entry must have been written as that type.
     */
    protected constructor(`in`: Parcel) : this(
        `in`.readString(),
        `in`.readInt(),
        `in`.readString(),
        `in`.createStringArrayList(),
        `in`.createTypedArrayList(CatalogSocialNetwork.CREATOR)
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(imageUrl)
        dest.writeInt(imageResource)
        dest.writeString(workingTimes)
        dest.writeStringList(phones)
        dest.writeTypedList(socialNetworks)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Builder {
        /**
         * Starts at 0 and is passed to build unchanged when withIconDrawable is never called.
         */
        private var iconDrawableResource = 0
        private var iconImageUrl: String? = null
        private var workingTimes: String? = null
        private var phones: List<String>? = null
        private var socialNetworks: List<CatalogSocialNetwork>? = null

        fun withIconImageUrl(url: String): Builder {
            this.iconImageUrl = url
            return this
        }

        fun withIconDrawable(iconDrawable: Int): Builder {
            iconDrawableResource = iconDrawable
            return this
        }

        fun withWorkingTimes(workingTimes: String): Builder {
            this.workingTimes = workingTimes
            return this
        }

        fun withPhones(phones: List<String>): Builder {
            this.phones = phones
            return this
        }

        fun withSocialNetworks(networks: List<CatalogSocialNetwork>): Builder {
            this.socialNetworks = networks
            return this
        }

        /**
         * Setters may be called in any order and more than once. build uses the last value given
         * to each and leaves unset fields null.
         */
        fun build(): GeoPointUIBindingOptions {
            return GeoPointUIBindingOptions(
                iconImageUrl,
                iconDrawableResource,
                workingTimes,
                phones,
                socialNetworks
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GeoPointUIBindingOptions> =
            object : Parcelable.Creator<GeoPointUIBindingOptions> {
                override fun createFromParcel(`in`: Parcel): GeoPointUIBindingOptions {
                    return GeoPointUIBindingOptions(`in`)
                }

                override fun newArray(size: Int): Array<GeoPointUIBindingOptions?> {
                    return arrayOfNulls<GeoPointUIBindingOptions>(size)
                }
            }
    }
}
