package com.quadelor.main.common.extensions

fun <E> Collection<E?>?.isNotNullOrEmpty() = !(this == null || isEmpty())

/**
 * Returns false for negative positions and for position equal to size.
 */
fun <E> Collection<E?>.isSafePosition(position: Int): Boolean {
    return position in 0 until size
}

/**
 * @param data contains new data so it cannot be null. If you want to clear existing collection you should use just [clear] method
 */
fun <E> MutableCollection<E>.replace(data: Collection<E>) {
    clear()
    addAll(data)
}

/**
 * Each item is checked against the growing collection, so duplicates inside data are skipped too.
 */
fun <E> MutableCollection<E>.addUnique(data: Collection<E>) {
    data.forEach { item ->
        if (item !in this) add(item)
    }
}
