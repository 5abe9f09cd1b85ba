package com.quadelor.main.common.extensions

fun <E> Collection<E?>?.isNotNullOrEmpty() = !(this == null || isEmpty())

/**
 * Plain-call form of Collection?.isNotNullOrEmpty.
 */
@JvmName("isNotNullOrEmptyCollection")
fun <E> isNotNullOrEmpty(collection: Collection<E?>?): Boolean = collection.isNotNullOrEmpty()

/**
 * Returns false for negative positions and for position equal to size.
 */
fun <E> Collection<E?>.isSafePosition(position: Int): Boolean {
    return position in 0 until size
}

/**
 * Plain-call form of Collection.isSafePosition.
 */
@JvmName("isSafePositionPlain")
fun <E> isSafePosition(collection: Collection<E?>?, position: Int): Boolean = collection?.isSafePosition(position) == true

/**
 * @param data contains new data so it cannot be null. If you want to clear existing collection you should use just [clear] method
 */
fun <E> MutableCollection<E>.replace(data: Collection<E>) {
    clear()
    addAll(data)
}

/**
 * Plain-call form of MutableCollection.replace.
 */
@JvmName("replacePlain")
fun <E> replace(collection: MutableCollection<E>, data: Collection<E>) = collection.replace(data)

/**
 * Each item is checked against the growing collection, so duplicates inside data are skipped too.
 */
fun <E> MutableCollection<E>.addUnique(data: Collection<E>) {
    data.forEach { item ->
        if (item !in this) add(item)
    }
}

/**
 * Plain-call form of MutableCollection.addUnique.
 */
@JvmName("addUniquePlain")
fun <E> addUnique(collection: MutableCollection<E>, data: Collection<E>) = collection.addUnique(data)
