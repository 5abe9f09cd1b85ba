/*
 * Gives a preview image URL for a media item, which may be null.
 */
package com.quadelor.main.common.models

interface MediaContent {
    val mediaImgUrl: String?
}
