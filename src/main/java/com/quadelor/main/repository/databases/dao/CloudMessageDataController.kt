/*
 * Records the ids of received top news and checks whether an id has already been recorded.
 */
package com.quadelor.main.repository.databases.dao

import com.quadelor.main.repository.databases.entities.ReceivedTopNews
import kotlin.io.use

abstract class CloudMessageDataController: BaseDataController() {

    abstract fun addReceivedTopNews(receivedTopNews: ReceivedTopNews)

    fun addReceivedTopNews(id: Long) = addReceivedTopNews(ReceivedTopNews(id))

    fun isNewsReceived(id: Long): Boolean = execQuery(
        "SELECT * FROM ${table<ReceivedTopNews>()} WHERE id = ? LIMIT 1", id
    ).use { cursor -> return@use cursor.count > 0 }
}
