/*
 * Media item whose preview URL is simply the image URL it was given.
 */
package com.quadelor.main.common.models

class PhotoMediaContent(private val imgUrl: String) :
    MediaContent {
    override val mediaImgUrl: String
        get() = imgUrl
}
