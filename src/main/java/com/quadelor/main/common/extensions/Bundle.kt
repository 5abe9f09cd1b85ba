package com.quadelor.main.common.extensions

import android.os.Bundle
import android.os.Parcel

/**
 * Returns the size in bytes this bundle takes when written to a [Parcel].
 */
fun Bundle.dataSize(): Int {
    val parcel = Parcel.obtain()
    // Serialises the whole bundle, so the cost grows with its contents.
    parcel.writeBundle(this)
    val size = parcel.dataSize()
    parcel.recycle()
    return size
}
