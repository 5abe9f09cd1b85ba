/*
 * Maps a message's type string to a constant; null or any unmatched string yields UNKNOWN.
 */
package com.quadelor.main.cloudmessages

enum class MessageType(private val value: String?) {
    TOP_NEWS("top_news"),
    UNKNOWN(null);

    companion object {
        fun getByValue(value: String?): MessageType {
            for (type in values())
                if (type.value == value) return type
            return UNKNOWN
        }
    }
}
