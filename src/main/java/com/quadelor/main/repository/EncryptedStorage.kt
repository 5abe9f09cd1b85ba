/*
 * Declares key-addressed byte or string storage; the save and read calls take a salt with a shared
 * default, and delete takes none.
 */
package com.quadelor.main.repository

interface EncryptedStorage {

    fun save(key: String, data: ByteArray, salt: String = "salt")

    fun save(key: String, data: String, salt: String = "salt")

    fun get(key: String, salt: String = "salt"): ByteArray?

    fun getString(key: String, salt: String = "salt"): String?

    fun delete(key: String)

}
