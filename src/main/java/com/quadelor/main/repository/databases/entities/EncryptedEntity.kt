/*
 * Pairs a string key with a byte payload. primaryId starts at 0 and is set outside the
 * constructor.
 */
package com.quadelor.main.repository.databases.entities

class EncryptedEntity(val key: String, val data: ByteArray) {
    var primaryId: Long = 0
}
