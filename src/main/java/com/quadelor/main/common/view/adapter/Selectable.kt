/*
 * Contract for tracking, querying and clearing which items of type T are selected.
 */
package com.quadelor.main.common.view.adapter

interface Selectable<T> {

    fun getSelected(): List<T>

    fun clear()

    fun selectionCount(): Int

    fun setSelected(item: T)

    fun setUnselected(item: T)

    fun isSelected(item: T): Boolean

}
