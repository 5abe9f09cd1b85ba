/*
 * Represents one reference entry. Gson fills name, workTime and id, and ReferenceParser sets the
 * address map and the phone list. Helpers build phone strings for a dialog and a map point for a
 * chosen address key, checking the same conditions as isValidDataForMap. The class is Parcelable,
 * and its read and write orders mirror each other.
 */
package com.quadelor.main.reference.model

import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.models.GeoPoint
import com.quadelor.main.common.models.GeoPointUIBindingOptions
import com.quadelor.main.common.models.StringPair
import com.quadelor.main.framework.base.AbstractModel
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

class ReferenceModel : AbstractModel {

  @Expose var name: String = ""
    get() = field ?: ""
  /**
   * Keys are address names, and values are (longitude, latitude) pairs as the parser fills them.
   * The getter replaces a null backing value with an empty map, so callers never see null.
   */
  var addressMap: Map<String, StringPair> = emptyMap()
    get() {
      if (field == null) field = emptyMap()
      return field
    }

  var phonesList: List<StringPair> = emptyList()
    get() {
      if (field == null) field = emptyList()
      return field
    }
  @Expose
  @SerializedName("time_work")
  var workTime: String = ""
    get() = field ?: ""
  /**
   * Stays 0 when the JSON has no "id".
   */
  @Expose
  @SerializedName("id")
  var id: Int = 0

  constructor()

  /**
   * Для создания из Parcelable
   */
  @Suppress("UNCHECKED_CAST")
  protected constructor(input: Parcel) : this() {
    name = input.readString() ?: ""
    // Pairs with writeSerializable(HashMap) in writeToParcel; if the value read is not a map, the
    // field falls back to an empty map.
    val readHashMap = input.readSerializable() as? Map<String, StringPair>
    addressMap = readHashMap ?: emptyMap()
    phonesList = input.createTypedArrayList(StringPair.CREATOR) ?: emptyList()
    workTime = input.readString() ?: ""
    id = input.readInt()
  }

  /**
   * Shows each phone as "number\ncomment" when both are present, as the number alone when there is
   * no comment, and as "" when there is no number. For example, ("123","office") gives
   * "123\noffice", and ("","office") gives "".
   */
  val phonesForDialog: Array<String> get() {
    val size = phonesList.size
    val data = arrayOfNulls<String>(size)

    for (i in 0 until size) {
      data[i] = when {
        isNotNullOrEmpty(phonesList[i].first) && isNotNullOrEmpty(phonesList[i].second) -> {
          String.format("%s\n%s", phonesList[i].first, phonesList[i].second)
        }

        isNotNullOrEmpty(phonesList[i].first) -> phonesList[i].first

        else -> ""
      }
    }

    // The cast holds because the loop fills every slot with a non-null string.
    @Suppress("UNCHECKED_CAST")
    return data as Array<String>
  }

  fun withPhones(): Boolean {
    return phonesList.isNotEmpty()
  }

  fun withAddress(): Boolean {
    return addressMap.isNotEmpty()
  }

  /**
   * Returns null unless the address exists with both coordinates non-empty and the name is
   * non-empty. The pair's first value is passed first, and UI options with the phones and work
   * time are attached.
   */
  fun createDataForMap(address: String): GeoPoint<*>? {
    val stringPair = addressMap[address]
    if (stringPair != null && isNotNullOrEmpty(stringPair.first) && isNotNullOrEmpty(stringPair.second) && isNotNullOrEmpty(name))
      return GeoPoint.from(stringPair.first, stringPair.second, name, address, this, false)
              .addUIOptions(buildUIOptions())
    return null
  }

  private fun buildUIOptions(): GeoPointUIBindingOptions {
    val builder = GeoPointUIBindingOptions.Builder()

    val phones = phonesForDialog
    builder.withPhones(phones.asList())
    builder.withWorkingTimes(workTime)

    return builder.build()
  }

  /**
   * Uses the same condition as the guard in createDataForMap, so callers can check an address
   * before building a point from it.
   */
  fun isValidDataForMap(address: String): Boolean {
    val stringPair = addressMap[address]
    return stringPair != null && isNotNullOrEmpty(stringPair.first) && isNotNullOrEmpty(stringPair.second) && isNotNullOrEmpty(name)
  }

  override fun toString(): String {
    return "ReferenceModel{" +
            ", name='" + name + '\''.toString() +
            ", addressMap=" + addressMap +
            ", phonesList=" + phonesList +
            ", workTime='" + workTime + '\''.toString() +
            '}'.toString()
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(name)
    // The map is copied into a HashMap because writeSerializable needs a Serializable instance.
    dest.writeSerializable(HashMap(addressMap))
    dest.writeTypedList(phonesList)
    dest.writeString(workTime)
    dest.writeInt(id)
  }

  companion object {

    private val GSON = Gson()
    private val TYPE_PHONES = object : TypeToken<ArrayList<StringPair>>() {}.type
    private val TYPE_ADDRESS = object : TypeToken<HashMap<String, StringPair>>() {}.type

    @JvmField
    val CREATOR: Parcelable.Creator<ReferenceModel> = object : Parcelable.Creator<ReferenceModel> {
      override fun createFromParcel(source: Parcel): ReferenceModel {
        return ReferenceModel(source)
      }

      override fun newArray(size: Int): Array<ReferenceModel?> {
        return arrayOfNulls(size)
      }
    }
  }
}
