/*
 * A data class holding one Long id, so equality and hashing depend on that id alone.
 */
package com.quadelor.main.repository.databases.entities

data class ReceivedTopNews(val id: Long)
