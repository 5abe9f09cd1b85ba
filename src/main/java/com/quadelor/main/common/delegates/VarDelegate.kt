package com.quadelor.main.common.delegates

import kotlin.reflect.KProperty

/**
 * Интерфейс делегата свойства с чтением и записью
 * Значение может быть null
 */
interface VarDelegate<T> {

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T)
}
