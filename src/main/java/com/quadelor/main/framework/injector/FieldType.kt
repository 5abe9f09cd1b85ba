package com.quadelor.main.framework.injector

/**
 * The Bundle value kinds that @Arg and @State fields resolve to; FragmentInjector puts and gets
 * each with the matching Bundle method.
 */
enum class FieldType {
    String, StringArray, Int, IntArray, ParcelableArray, Parcelable, Boolean, BooleanArray, Bundle,
    Byte, ByteArray, Char, CharArray, CharSequence, CharSequenceArray, Double, DoubleArray, Float,
    FloatArray, IBinder, ArrayListInteger, ArrayListString, ArrayListParcelable, Long, LongArray,
    Serializable, Short, ShortArray, SparseParcelableArray
}
