/*
 * Contract for parcelable categories exposing an icon, id and name.
 */
package com.quadelor.main.splash.models

import android.os.Parcelable

interface ICategory : Parcelable {

    val icon: String
    val categoryId: String
    val categoryName: String
}
