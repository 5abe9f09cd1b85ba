/*
 * Contract for parcelable subcategories linked to a parent by id.
 */
package com.quadelor.main.splash.models

import android.os.Parcelable

interface ISubCategory : Parcelable {

    val categoryId: String
    val categoryName: String
    val parentId: String
}
