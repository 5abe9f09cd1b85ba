/*
 * Ties a string key to a field and, through MetaData, classifies that field's declared Java class
 * as a FieldType using reflection. MetaData is built from the annotation instance together with
 * its Field. Its constructor stores the key and resolves the type in a single call. resolveType
 * walks an ordered when chain and keeps the first branch that matches, so earlier branches win for
 * classes that satisfy several tests. A null type marks a class, or generic element type, that
 * none of the branches recognise.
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
 * With no retention given, Kotlin keeps the annotation at run time, where reflection can see it.
 */
@Target(AnnotationTarget.FIELD)
annotation class State(val value: String) {

    class MetaData(extra: State, field: Field) {

        /**
         * The annotation's string value, stored as given.
         */
        val extra: String
        /**
         * Null if resolveType found no matching branch; otherwise the category of the field's
         * declared class.
         */
        var type: FieldType? = null

        init {
            this.extra = extra.value
            this.type = this.resolveType(field)
        }

        /**
         * Determines state field type.
         * Maybe should make it to be stateless function...
         */
        private fun resolveType(field: Field): FieldType? {
            // Class literals such as Boolean::class.java or Long::class.java here are primitive
            // classes, like Integer.TYPE. A boxed or nullable field skips them; a boxed Long, for
            // example, ends up in the Serializable branch.
            val clazz = field.type
            return when {
                clazz == String::class.java -> FieldType.String
                clazz == Array<String>::class.java -> FieldType.StringArray
                clazz == Integer.TYPE -> FieldType.Int
                clazz == IntArray::class.java -> FieldType.IntArray
                // Because Java arrays are covariant, a field declared as an array of any
                // Parcelable subclass matches this branch.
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

                // Requires the declared type to be exactly ArrayList, not List or a subclass. The
                // result stays null for a raw ArrayList or for elements that are not Integer,
                // String or Parcelable.
                clazz == ArrayList::class.java -> {

                    val genericFieldType = field.genericType
                    var foundType: FieldType? = null

                    if (genericFieldType is ParameterizedType) {

                        if (genericFieldType.actualTypeArguments.isNotEmpty()) {

                            // The cast throws ClassCastException when the type argument is a
                            // wildcard or another parameterized type rather than a plain Class.
                            val componentType = genericFieldType.actualTypeArguments[0] as Class<*>

                            when (componentType) {

                                Int::class.javaObjectType -> foundType = FieldType.ArrayListInteger

                                String::class.java -> foundType = FieldType.ArrayListString

                                else -> if (Parcelable::class.java.isAssignableFrom(componentType))
                                    foundType = FieldType.ArrayListParcelable

                            }

                        }
                    }
                    // Leaves resolveType directly instead of handing a value back to the when.
                    return foundType
                }

                clazz == Long::class.java -> FieldType.Long
                clazz == LongArray::class.java -> FieldType.LongArray
                // Reached only after the earlier branches, so String, ArrayList and other classes
                // matched above keep their specific type despite also being Serializable.
                Serializable::class.java.isAssignableFrom(clazz) -> FieldType.Serializable
                clazz == Short::class.java -> FieldType.Short
                clazz == ShortArray::class.java -> FieldType.ShortArray

                // Accepts only Parcelable elements; a raw SparseArray or any other element type
                // gives null.
                clazz == SparseArray::class.java -> {
                    val genericFieldType = field.genericType
                    var foundType: FieldType? = null

                    if (genericFieldType is ParameterizedType) {

                        if (genericFieldType.actualTypeArguments.isNotEmpty()) {

                            val componentType = genericFieldType.actualTypeArguments[0] as Class<*>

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
