/*
 * scan finds a fragment's annotated fields and methods by walking its class chain, once per class,
 * and keeps the result in a shared cache. Each injector holds the MetaData of the first fragment
 * it sees. The inject and save methods move each @Arg or @State field between the fragment and a
 * Bundle by its FieldType and extra key. The cache methods invoke the no-argument @SaveCache and
 * @RestoreCache methods. The layout lookups are separate: they walk the chain for the nearest
 * class annotation.
 */
package com.quadelor.main.framework.injector

import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.SparseArray
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import java.io.Serializable
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.ArrayList

/**
 * Reads a fragment's annotations: @Arg fields from its arguments, @State fields to and from the
 * saved state, @SaveCache/@RestoreCache methods, and the @InjectLayout/@InjectContent layouts.
 * Fields are written directly, so custom setters are bypassed.
 */
class FragmentInjector {

    private class MetaData(
        val args: List<Pair<Field, Arg.MetaData>>,
        val states: List<Pair<Field, State.MetaData>>,
        val saveCache: List<Method>,
        val restoreCache: List<Method>
    )

    /**
     * Loaded lazily by meta on first use. Once set, meta does not reload it for a fragment of
     * another class; only loadFragmentMetaData replaces it.
     */
    private var metaData: MetaData? = null

    /**
     * Scans the class and its superclasses up to Fragment, once per class.
     */
    fun loadFragmentMetaData(fragment: Fragment) {
        // getOrPut scans a class only the first time it is seen, and later fragments of that class
        // reuse the same lists.
        metaData = cache.getOrPut(fragment.javaClass) { scan(fragment.javaClass) }
    }

    fun injectArgs(fragment: Fragment, args: Bundle) {
        // A field whose key is absent from the bundle keeps its current value.
        meta(fragment).args.forEach { (field, data) -> readField(fragment, field, data.type, data.extra, args) }
    }

    fun injectSavedState(fragment: Fragment, state: Bundle) {
        meta(fragment).states.forEach { (field, data) -> readField(fragment, field, data.type, data.extra, state) }
    }

    fun saveState(fragment: Fragment, out: Bundle) {
        // Writes under the same keys that injectSavedState reads, so each @State field round-trips
        // through the bundle.
        meta(fragment).states.forEach { (field, data) -> writeField(fragment, field, data.type, data.extra, out) }
    }

    fun saveCache(fragment: Fragment) {
        // The methods run in scan order: the fragment's own class first, then its superclasses.
        meta(fragment).saveCache.forEach { it.invoke(fragment) }
    }

    fun restoreCache(fragment: Fragment) {
        meta(fragment).restoreCache.forEach { it.invoke(fragment) }
    }

    /**
     * The nearest @InjectLayout in the class chain; throws when there is none.
     */
    @LayoutRes
    fun injectLayout(fragment: Any): Int =
        findAnnotation(fragment.javaClass, InjectLayout::class.java)?.value
            ?: throw IllegalStateException("No @InjectLayout on ${fragment.javaClass.name}")

    /**
     * The nearest @InjectContent in the class chain; throws when there is none.
     */
    @LayoutRes
    fun injectContent(fragment: Any): Int =
        findAnnotation(fragment.javaClass, InjectContent::class.java)?.value
            ?: throw IllegalStateException("No @InjectContent on ${fragment.javaClass.name}")

    private fun meta(fragment: Fragment): MetaData {
        if (metaData == null) loadFragmentMetaData(fragment)
        return metaData!!
    }

    private fun <A : Annotation> findAnnotation(start: Class<*>, type: Class<A>): A? {
        var c: Class<*>? = start
        // Any::class.java is Object on the JVM. Unlike scan, this walk also checks Fragment
        // itself.
        while (c != null && c != Any::class.java) {
            c.getAnnotation(type)?.let { return it }
            c = c.superclass
        }
        return null
    }

    private fun readField(target: Any, field: Field, type: FieldType?, key: String, bundle: Bundle) {
        // A null type or a missing key leaves the field untouched instead of setting it to null or
        // a default.
        if (type == null || !bundle.containsKey(key)) return
        // Four kinds are read with their typed getter or a conversion. Every other kind uses the
        // untyped Bundle.get.
        val value: Any? = when (type) {
            FieldType.ParcelableArray -> bundle.getParcelableArray(key)?.let { array ->
                // The stored array is Parcelable[]; copy it into the field's own array type.
                val copy = java.lang.reflect.Array.newInstance(field.type.componentType, array.size)
                array.forEachIndexed { i, p -> java.lang.reflect.Array.set(copy, i, p) }
                copy
            }
            FieldType.CharSequenceArray -> bundle.getCharSequenceArray(key)
            FieldType.SparseParcelableArray -> bundle.getSparseParcelableArray<Parcelable>(key)
            FieldType.IBinder -> bundle.getBinder(key)
            else -> bundle.get(key)
        }
        // field.set throws IllegalArgumentException when the value's class does not fit the field.
        field.set(target, value)
    }

    @Suppress("UNCHECKED_CAST")
    private fun writeField(target: Any, field: Field, type: FieldType?, key: String, bundle: Bundle) {
        if (type == null) return
        // A null field is skipped, so its key is absent and readField later leaves that field as
        // it is.
        val value = field.get(target) ?: return
        // Each cast must match the field's real class. A FieldType that disagrees with the value
        // throws ClassCastException here.
        when (type) {
            FieldType.String -> bundle.putString(key, value as String)
            FieldType.StringArray -> bundle.putStringArray(key, value as Array<String>)
            FieldType.Int -> bundle.putInt(key, value as Int)
            FieldType.IntArray -> bundle.putIntArray(key, value as IntArray)
            // The cast checks only for a Parcelable[]; a MyItem[] passes because Java arrays are
            // covariant.
            FieldType.ParcelableArray -> bundle.putParcelableArray(key, value as Array<Parcelable>)
            FieldType.Parcelable -> bundle.putParcelable(key, value as Parcelable)
            FieldType.Boolean -> bundle.putBoolean(key, value as Boolean)
            FieldType.BooleanArray -> bundle.putBooleanArray(key, value as BooleanArray)
            FieldType.Bundle -> bundle.putBundle(key, value as Bundle)
            FieldType.Byte -> bundle.putByte(key, value as Byte)
            FieldType.ByteArray -> bundle.putByteArray(key, value as ByteArray)
            FieldType.Char -> bundle.putChar(key, value as Char)
            FieldType.CharArray -> bundle.putCharArray(key, value as CharArray)
            FieldType.CharSequence -> bundle.putCharSequence(key, value as CharSequence)
            FieldType.CharSequenceArray -> bundle.putCharSequenceArray(key, value as Array<CharSequence>)
            FieldType.Double -> bundle.putDouble(key, value as Double)
            FieldType.DoubleArray -> bundle.putDoubleArray(key, value as DoubleArray)
            FieldType.Float -> bundle.putFloat(key, value as Float)
            FieldType.FloatArray -> bundle.putFloatArray(key, value as FloatArray)
            FieldType.IBinder -> bundle.putBinder(key, value as IBinder)
            FieldType.ArrayListInteger -> bundle.putIntegerArrayList(key, value as ArrayList<Int>)
            FieldType.ArrayListString -> bundle.putStringArrayList(key, value as ArrayList<String>)
            FieldType.ArrayListParcelable -> bundle.putParcelableArrayList(key, value as ArrayList<Parcelable>)
            FieldType.Long -> bundle.putLong(key, value as Long)
            FieldType.LongArray -> bundle.putLongArray(key, value as LongArray)
            FieldType.Serializable -> bundle.putSerializable(key, value as Serializable)
            FieldType.Short -> bundle.putShort(key, value as Short)
            FieldType.ShortArray -> bundle.putShortArray(key, value as ShortArray)
            FieldType.SparseParcelableArray -> bundle.putSparseParcelableArray(key, value as SparseArray<out Parcelable>)
        }
    }

    companion object {
        /**
         * Shared by every injector and every fragment instance, and entries are never removed.
         */
        private val cache = HashMap<Class<*>, MetaData>()

        private fun scan(start: Class<*>): MetaData {
            val args = ArrayList<Pair<Field, Arg.MetaData>>()
            val states = ArrayList<Pair<Field, State.MetaData>>()
            val save = LinkedHashMap<String, Method>()
            val restore = LinkedHashMap<String, Method>()
            var c: Class<*>? = start
            // The walk stops at Fragment, so members of Fragment and Object are not scanned.
            while (c != null && c != Fragment::class.java && c != Any::class.java) {
                // declaredFields includes the private fields of each level, hence setAccessible. A
                // field carrying both @Arg and @State is listed in both.
                for (field in c.declaredFields) {
                    field.getAnnotation(Arg::class.java)?.let {
                        field.isAccessible = true
                        args.add(field to Arg.MetaData(it, field))
                    }
                    field.getAnnotation(State::class.java)?.let {
                        field.isAccessible = true
                        states.add(field to State.MetaData(it, field))
                    }
                }
                for (method in c.declaredMethods) {
                    // Only no-argument methods qualify, since they are invoked with the fragment
                    // alone.
                    if (method.parameterTypes.isNotEmpty()) continue
                    // Keyed by name: an overridden method is found in the subclass first and runs once.
                    if (method.isAnnotationPresent(SaveCache::class.java) && !save.containsKey(method.name)) {
                        method.isAccessible = true
                        save[method.name] = method
                    }
                    if (method.isAnnotationPresent(RestoreCache::class.java) && !restore.containsKey(method.name)) {
                        method.isAccessible = true
                        restore[method.name] = method
                    }
                }
                c = c.superclass
            }
            // LinkedHashMap keeps discovery order, so subclass methods come before superclass ones
            // in the lists.
            return MetaData(args, states, save.values.toList(), restore.values.toList())
        }
    }
}
