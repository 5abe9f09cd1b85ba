/*
 * Writes Booleans to a Parcel as the Int 1 or 0, and reads any nonzero Int back as true.
 */
package com.quadelor.main.common.extensions

import android.os.Parcel

inline fun Parcel.writeBool(value: Boolean) {
    this.writeInt(if (value) 1 else 0);
}

inline fun Parcel.readBool() = this.readInt() != 0;
