package com.quadelor.main.common.delegates

import kotlin.reflect.KProperty

/**
 * Интерфейс делегата свойства с чтением и записью
 * Значение может быть null
 */
interface VarDelegate<T> {

    /**
     * Returns T?, so a delegated property must be declared nullable and may read null.
     */
    fun getValue(thisRef: Any?, property: KProperty<*>): T?

    fun setValue(thisRef: Any?, property: KProperty<*>, value: T?)
}
