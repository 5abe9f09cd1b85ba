/*
 * Callback receiving a photo list and the index of the tapped photo.
 */
package com.quadelor.main.common.view.adapter

interface OnImageClickListener {
    fun onImageClick(photos: List<String>, position: Int)
}
