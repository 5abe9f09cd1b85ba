/*
 * Attaches a string key to a field and, through MetaData, works out by reflection which FieldType
 * the field's declared Java class falls into. Callers build MetaData from the annotation instance
 * and the Field it sits on. The constructor copies the key into extra and runs resolveType once.
 * resolveType tests the class against an ordered chain of checks and takes the first match, so
 * branch order decides the result for classes that fit several checks. A null type means neither
 * the class nor its generic element type was recognised.
 */
package com.quadelor.main.framework.injector

import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.SparseArray
import java.io.Serializable
import java.lang.reflect.Field
import java.lang.reflect.ParameterizedType
import java.util.ArrayList

/**
 * No retention is declared, so Kotlin's default runtime retention applies and reflection can read
 * the annotation.
 */
@Target(AnnotationTarget.FIELD)
annotation class Arg(val value: String) {

    class MetaData(extra: Arg, field: Field) {

        /**
         * The string passed to the annotation, copied unchanged.
         */
        val extra: String
        /**
         * Null when resolveType matched nothing; otherwise the category of the field's declared
         * class.
         */
        var type: FieldType? = null

        init {
            this.extra = extra.value
            this.type = this.resolveType(field)
        }

        /**
         * Determines argument field type.
         * Maybe should make it to be stateless function...
         */
        private fun resolveType(field: Field): FieldType? {
            // The Boolean, Byte, Char, Double, Float, Long and Short class literals below are the
            // primitive JVM classes, as Integer.TYPE is. Boxed or nullable fields therefore miss
            // those branches; a boxed Integer, for example, falls through to the Serializable
            // check.
            val clazz = field.type
            return when {
                clazz == String::class.java -> FieldType.String
                clazz == Array<String>::class.java -> FieldType.StringArray
                clazz == Integer.TYPE -> FieldType.Int
                clazz == IntArray::class.java -> FieldType.IntArray
                // Java arrays are covariant, so an array of any Parcelable subclass matches here,
                // before the single Parcelable check.
                Array<Parcelable>::class.java.isAssignableFrom(clazz) -> FieldType.ParcelableArray
                Parcelable::class.java.isAssignableFrom(clazz) -> FieldType.Parcelable
                clazz == Boolean::class.java -> FieldType.Boolean
                clazz == BooleanArray::class.java -> FieldType.BooleanArray
                clazz == Bundle::class.java -> FieldType.Bundle
                clazz == Byte::class.java -> FieldType.Byte
                clazz == ByteArray::class.java -> FieldType.ByteArray
                clazz == Char::class.java -> FieldType.Char
                clazz == CharArray::class.java -> FieldType.CharArray
                clazz == CharSequence::class.java -> FieldType.CharSequence
                clazz == Array<CharSequence>::class.java -> FieldType.CharSequenceArray
                clazz == Double::class.java -> FieldType.Double
                clazz == DoubleArray::class.java -> FieldType.DoubleArray
                clazz == Float::class.java -> FieldType.Float
                clazz == FloatArray::class.java -> FieldType.FloatArray
                IBinder::class.java.isAssignableFrom(clazz) -> FieldType.IBinder
                // Only a field declared exactly as ArrayList gets here; List or an ArrayList
                // subclass does not. A raw ArrayList, or an element type other than Integer,
                // String or a Parcelable, leaves the result null.
                clazz == ArrayList::class.java -> {
                    val genericFieldType = field.genericType
                    var foundType: FieldType? = null
                    if (genericFieldType is ParameterizedType) {
                        if (genericFieldType.actualTypeArguments.isNotEmpty()) {
                            // A type argument that is not a plain Class, such as a wildcard or a
                            // nested generic, makes this cast throw ClassCastException.
                            val componentType: Class<*> = genericFieldType.actualTypeArguments[0] as Class<*>
                            when (componentType) {

                                Int::class.javaObjectType -> foundType = FieldType.ArrayListInteger

                                String::class.java -> foundType = FieldType.ArrayListString

                                else -> if (Parcelable::class.java.isAssignableFrom(componentType))
                                    foundType = FieldType.ArrayListParcelable

                            }
                        }
                    }
                    // Returns from resolveType itself rather than yielding a value to the when.
                    return foundType
                }
                clazz == Long::class.java -> FieldType.Long
                clazz == LongArray::class.java -> FieldType.LongArray
                // This sits after the earlier branches, so classes matched above keep their
                // specific type even though many of them, such as String and ArrayList, are also
                // Serializable.
                Serializable::class.java.isAssignableFrom(clazz) -> FieldType.Serializable
                clazz == Short::class.java -> FieldType.Short
                clazz == ShortArray::class.java -> FieldType.ShortArray
                // Only Parcelable elements are accepted; a raw SparseArray or any other element
                // type yields null.
                clazz == SparseArray::class.java -> {
                    val genericFieldType = field.genericType
                    var foundType: FieldType? = null
                    if (genericFieldType is ParameterizedType) {
                        if (genericFieldType.actualTypeArguments.isNotEmpty()) {
                            val componentType: Class<*> = genericFieldType.actualTypeArguments[0] as Class<*>
                            if (Parcelable::class.java.isAssignableFrom(componentType))
                                foundType = FieldType.SparseParcelableArray

                        }
                    }
                    return foundType
                }
                else -> null
            }
        }

    }

}
