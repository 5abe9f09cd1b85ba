/*
 * Implements EncryptedStorage by encrypting byte data with AES and storing it as an
 * EncryptedEntity row keyed by string. Each save and read derives the key from salt plus mainkey
 * through SHA-256, so data reads back only with the same salt and mainkey. One cipher and one
 * digest instance are shared and reinitialized on every call.
 */
package com.quadelor.main.repository.databases.dao

import com.quadelor.main.common.attempt
import com.quadelor.main.repository.EncryptedStorage
import com.quadelor.main.repository.databases.entities.EncryptedEntity
import java.security.Key
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

abstract class EncryptedDataController : BaseDataController(), EncryptedStorage {

    protected abstract fun add(data: EncryptedEntity)

    protected abstract fun find(key: String): EncryptedEntity?

    protected abstract fun remove(key: String)

    /**
     * Changing mainkey changes every derived key, so rows saved earlier no longer decrypt under
     * the new key.
     */
    var mainkey = "mainKey"

    private val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")

    override fun save(key: String, data: ByteArray, salt: String) {
        // Deleting first replaces any earlier row stored under the same key.
        delete(key)
        cipher.init(Cipher.ENCRYPT_MODE, getEncryptionKey(salt))
        val encrypted = cipher.doFinal(data)
        add(EncryptedEntity(key, encrypted))
    }

    override fun save(key: String, data: String, salt: String) = save(key, data.toByteArray(), salt)

    override operator fun get(key: String, salt: String): ByteArray? {
        cipher.init(Cipher.DECRYPT_MODE, getEncryptionKey(salt))
        // The cipher is initialized before the lookup, and a missing row gives null.
        return find(key)?.let { result ->
            attempt { cipher.doFinal(result.data) }
        }
    }

    override fun getString(key: String, salt: String): String? =
        get(key, salt)?.let { String(it) }

    override fun delete(key: String) = this.remove(key)

    // MARK: Private methods

    private fun getEncryptionKey(salt: String): Key {
        // Putting the salt first means salt "a" hashes the bytes of "a" followed by mainkey. The
        // 32-byte SHA-256 digest gives a 256-bit AES key.
        val bytes = (salt + mainkey).toByteArray()
        val hash = digest.digest(bytes)
        return SecretKeySpec(hash, "AES")
    }


    /**
     * This is initialized with the instance, before any method can reach getEncryptionKey.
     */
    private val digest = MessageDigest.getInstance("SHA-256")

}
