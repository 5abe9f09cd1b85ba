/*
 * Gives subclasses typed property delegates backed by one `SharedPreferences` file, named by the
 * subclass's `filename`. Each delegate binds a property to a key and a default: reads return the
 * stored value or the default, and writes store the value and commit with `apply()`.
 * `TransformingDelegate` stores any type as a string through a `Transformer`.
 */
package com.quadelor.main.common

import android.content.Context
import android.content.SharedPreferences
import com.quadelor.main.common.delegates.VarDelegate
import kotlin.reflect.KProperty

abstract class BasePreferences(context: Context) {
	/**
	 * The lazy lookup matters because `filename` is abstract and is set by the subclass only after
	 * this constructor has run. Reading it during base construction would find it not yet set.
	 */
	protected val prefs: SharedPreferences by lazy { context.getSharedPreferences(filename, Context.MODE_PRIVATE) }
	protected abstract val filename: String
	
	/**
	 * `to` turns a property value into its stored form, and `from` turns the stored form back into
	 * a property value.
	 */
	interface Transformer<From, To> {
		fun from(data: To): From
		fun to(data: From): To
	}
	
	inner class StringDelegate(val key: String, val default: String): VarDelegate<String> {
		/**
		 * `getString` can return null, so the elvis operator keeps the property non-null by using
		 * the default.
		 */
		override fun getValue(thisRef: Any?, property: KProperty<*>) = prefs.getString(key, default) ?: default
		override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) {
			prefs.edit().apply {
				putString(key, value)
				// `apply()` updates the in-memory values at once and writes to disk in the
				// background, so a read right after a write sees the new value.
				apply()
			}
		}
	}
	
	inner class IntDelegate(val key: String, val default: Int): VarDelegate<Int> {
		override fun getValue(thisRef: Any?, property: KProperty<*>) = prefs.getInt(key, default)
		override fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) {
			prefs.edit().apply {
				putInt(key, value)
				apply()
			}
		}
	}
	
	/**
	 * Unlike the other delegates, this one is protected, so only subclasses can create it.
	 */
	protected inner class FloatDelegate(val key: String, val default: Float): VarDelegate<Float> {
		override fun getValue(thisRef: Any?, property: KProperty<*>) = prefs.getFloat(key, default)
		override fun setValue(thisRef: Any?, property: KProperty<*>, value: Float) {
			prefs.edit().apply {
				putFloat(key, value)
				apply()
			}
		}
	}
	
	inner class LongDelegate(val key: String, val default: Long): VarDelegate<Long> {
		override fun getValue(thisRef: Any?, property: KProperty<*>) = prefs.getLong(key, default)
		override fun setValue(thisRef: Any?, property: KProperty<*>, value: Long) {
			prefs.edit().apply {
				putLong(key, value)
				apply()
			}
		}
	}
	
	inner class BooleanDelegate(val key: String, val default: Boolean): VarDelegate<Boolean> {
		override fun getValue(thisRef: Any?, property: KProperty<*>) = prefs.getBoolean(key, default)
		override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
			prefs.edit().apply{
				putBoolean(key, value)
				apply()
			}
		}
	}
	
	inner class TransformingDelegate<T>(val key: String, val default: T, val transformer: Transformer<T, String>): VarDelegate<T> {
		override fun getValue(thisRef: Any?, property: KProperty<*>): T {
			// A missing key returns `default` without calling the transformer. Only a stored
			// string goes through `transformer.from`.
			val string = prefs.getString(key, null) ?: return default
			return transformer.from(string)
		}
		
		override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
			prefs.edit().apply {
				putString(key, transformer.to(value))
				apply()
			}
		}
		
		
	}
}
