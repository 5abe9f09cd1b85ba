/*
 * Wraps an optional Uri as an item of the board photo list and tags each instance with a random
 * eight-character id. Because equality and hash use both the id and the Uri, two wrappers of the
 * same Uri remain distinct items.
 */
package com.quadelor.main.board.model

import android.net.Uri
import java.security.SecureRandom

class BoardPhoto(val uri: Uri?) : IBoardPhotoAdapterItem {

    /**
     * Generated once per instance during construction.
     */
    val id: String = generateId(8)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is BoardPhoto) {
            return id == other.id && uri == other.uri
        }
        return false
    }

    override fun hashCode(): Int {
        var result = uri?.hashCode() ?: 0
        result = 31 * result + id.hashCode()
        return result
    }

    override fun toString(): String {
        return "BoardPhoto{uri=$uri, id='$id'}"
    }

    fun generateId(length: Int): String {
        // Each of the length characters is drawn independently from 36 uppercase letters and
        // digits, giving 36^8 possible ids for length 8.
        val allowedChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray()
        val random = SecureRandom()
        val result = CharArray(length)
        for (i in result.indices)
            result[i] = allowedChars[random.nextInt(allowedChars.size)]
        return String(result)
    }
}
