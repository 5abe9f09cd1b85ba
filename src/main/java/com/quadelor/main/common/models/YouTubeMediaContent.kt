/*
 * Builds a preview image URL from a YouTube video id.
 */
package com.quadelor.main.common.models

class YouTubeMediaContent(val youTubeId: String) :
    MediaContent {
    override val mediaImgUrl: String
        get() = "http://img.youtube.com/vi/$youTubeId/0.jpg"
}
