/*
 * Extracts a numeric news id from a URI path and uses it to judge whether the URI points to a news
 * item.
 */
package com.quadelor.main.news.utils

import android.net.Uri

import com.quadelor.main.Config
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.log.log

import java.util.regex.Pattern

object NewsUriParser {
    private val NUMERIC_PATTERN = Pattern.compile("[0-9\\+]+", Pattern.CASE_INSENSITIVE)
    fun isValidUri(newsUri: Uri): Boolean {
        val newsId = parse(newsUri)
        val uriSegments = newsUri.pathSegments
        if (Config.DEBUG) log("presumably id $newsId")
        // Valid only when the path has a news or article segment, has no story segment, and parse
        // found an id of digits or plus signs.
        return uriSegments != null &&
                (uriSegments.contains("news") || uriSegments.contains("article")) &&
                !uriSegments.contains("story") &&
                newsId.isNotNullOrEmpty() &&
                NUMERIC_PATTERN.matcher(newsId).matches()
    }

    fun parse(newsUri: Uri): String {
        val uriSegments = newsUri.pathSegments
        if (uriSegments.isEmpty()) return ""
        // Scans from the last segment backwards but stops before index 0, so the first segment is
        // never the id: /news/123 yields "123", while /123 yields an empty string.
        var pos = uriSegments.size - 1
        while (pos >= 1) {
            val possible = uriSegments[pos]
            if (possible.isNotNullOrEmpty() && NUMERIC_PATTERN.matcher(possible).matches()) return possible
            pos--
        }
        return ""
    }
}
